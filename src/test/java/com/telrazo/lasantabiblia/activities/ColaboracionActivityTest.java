package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ColaboracionActivityTest {
    @Before
    public void startServer() {
        // The screen fetches its text from the server as it opens, so the server must be running
        // first.
        StandIn.start();
    }

    @Test
    public void showsTheServersTextAndStoresTheOptOut() {
        ColaboracionActivity activity = Robolectric.buildActivity(ColaboracionActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.textView_contenido_colaboracion);
        // The text arrives after setup, so the test waits until the view has any.
        Versions.idleUntil(() -> text.length() > 0);

        assertTrue(text.getText().toString().startsWith("Gracias por colaborar."));
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), 0);
        // The text is stored with its markup; the view shows it rendered, without the tags.
        assertTrue(prefs.getString("texto_colaboracion", "").startsWith("<B>Gracias por colaborar.</B>"));

        CheckBox collaborator = activity.findViewById(R.id.checkBox_usuario_colaborador);
        // Checked by default, so the click below opts out.
        assertTrue(collaborator.isChecked());
        collaborator.performClick();
        // The dialog's second action confirms the opt-out and closes the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout_dialog_informacion_accion_2).performClick();

        // The default passed is true, so false can only come from a stored value.
        assertFalse(prefs.getBoolean("usuario_colaborador", true));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
