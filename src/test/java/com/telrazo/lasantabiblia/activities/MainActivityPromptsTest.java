/*
 * Launches MainActivity under Robolectric after presetting SharedPreferences keys to check which
 * prompt it shows and what each prompt's action stores or starts. The keys are the start count,
 * codes from the server and collaborator settings, written to the file named after the package.
 * Each stage clears the file first so earlier keys cannot steer the next launch. AdFill.fill
 * decides whether an ad loads; it is static, so it is reset after every test.
 */
package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.AdFill;
import com.telrazo.lasantabiblia.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StandIn;

/** PromoDecider, as MainActivity creates it, picks the prompt that the start count and server codes call for. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPromptsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE; the tests write the keys the activity reads into this file.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);

    @After
    public void noFill() {
        // AdFill.fill is static, so a test that sets it true would otherwise leak into the next
        // one.
        AdFill.fill = false;
    }

    private static MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_dialog_informacion_titulo)).getText().toString();
    }

    private static void tapSnackbarAction(Activity activity) {
        // The snackbar sits in the decor view, so its action is found there by the Material
        // library's id.
        activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startCountsAndServerCodesShowTheirPrompts() {
        // A start count of 5 alone is enough for the welcome dialog.
        prefs.edit().putInt("contador_inicios_app", 5).commit();
        launch();
        assertEquals("¡Bienvenido!", dialogTitle());

        // Count 50 with a server app version of 134 gives the update snackbar, and the update
        // notice counter is then 6.
        prefs.edit().clear().putInt("contador_inicios_app", 50).putInt("app_version_servidor", 134).commit();
        assertEquals("Hay una versión nueva de la aplicación", Versions.message(launch()));
        assertEquals(6, prefs.getInt("contador_avisos_update", 0));

        // Count 80, not a collaborator and a collaboration request from the server together give
        // the Colaboración dialog, whose accion_2 starts ColaboracionActivity.
        prefs.edit().clear().putInt("contador_inicios_app", 80).putBoolean("usuario_colaborador", false)
                .putInt("solicitar_colaboracion_version_servidor", 1).commit();
        MainActivity main = launch();
        assertEquals("Colaboración", dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout_dialog_informacion_accion_2).performClick();
        assertEquals(ColaboracionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theServersAnnouncementIsOfferedAndOpensTheBoard() {
        StandIn.start();
        // Count 70 with server announcement code 3; the snackbar comes after asynchronous work,
        // hence the wait.
        prefs.edit().putInt("contador_inicios_app", 70).putInt("codigo_anuncio_servidor", 3).commit();
        MainActivity main = launch();
        Versions.idleUntil(() -> Versions.message(main) != null);
        assertEquals("Hay novedades en el tablón de anuncios", Versions.message(main));

        tapSnackbarAction(main);
        assertEquals("Novedades", dialogTitle());
        // Opening the announcement copies the server's code into codigo_anuncio_app.
        assertEquals(3, prefs.getInt("codigo_anuncio_app", 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout_dialog_informacion_accion_2).performClick();
        assertEquals(TablonAnunciosActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCollaboratorsAdFailsCleanlyAndOneThatLoadsIsCountedAndThanked() {
        // The collaboration days key stays set for both launches below; with AdFill.fill false no
        // ad loads, no message appears and the activity keeps running.
        prefs.edit().putInt("contador_inicios_app", 1).putString("dias_semana_colaboracion", "SSSSSSS").commit();
        MainActivity main = launch();
        assertNull(Versions.message(main));
        assertFalse(main.isFinishing());

        // With a filled ad the snackbar offers it, and taking it counts one collaboration and
        // shows a thanks toast.
        AdFill.fill = true;
        main = launch();
        assertEquals("Estimado colaborador: hay un anuncio disponible", Versions.message(main));
        tapSnackbarAction(main);
        assertEquals(1, prefs.getInt("colaboraciones", 0));
        assertEquals("¡Gracias por su tiempo!", ShadowToast.getTextOfLatestToast());
    }
}
