package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.telrazo.lasantabiblia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Synoptic themes on the stand-in's Reina-Valera 1909, opened as the main screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class EvangeliosSinopticosActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Idling after setup lets the gospel pages attach their fragments before passage() looks them
     * up.
     */
    private EvangeliosSinopticosActivity open(Intent intent) {
        EvangeliosSinopticosActivity activity = Robolectric.buildActivity(EvangeliosSinopticosActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String passage(EvangeliosSinopticosActivity activity, int tab) {
        // Pages are tagged "f" plus their tab index: 0 is Matthew, 1 Mark, 2 Luke, as the
        // assertions below show.
        TextView text = activity.getSupportFragmentManager().findFragmentByTag("f" + tab).getView()
                .findViewById(R.id.TextView_contenido_versiculos_sinopticos);
        return text.getText().toString();
    }

    @Test
    public void aThemeShowsItsPassageInEachGospelAndAnotherThemeChangesThem() {
        Versions.install(0, 0);
        // With Bible 1, theme 5 is the one titled "El bautismo de Jesús".
        EvangeliosSinopticosActivity activity = open(new Intent(context, EvangeliosSinopticosActivity.class)
                .putExtra("id_biblia", 1).putExtra("tema_seleccionado", 5));

        assertEquals("El bautismo de Jesús", ((TextView) activity.findViewById(R.id.action_bar_titulo_evangelios)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.TabLayout_evangelios_sinopticos);
        assertEquals("Marcos", tabs.getTabAt(1).getText().toString());
        assertTrue(passage(activity, 0).contains("13 Entonces Jesús vino de Galilea á Juan al Jordán"));
        assertTrue(passage(activity, 1).contains("9 Y aconteció en aquellos días, que Jesús vino de Nazaret"));
        assertTrue(passage(activity, 2).contains("21 Y aconteció que, como todo el pueblo se bautizaba"));

        tabs.getTabAt(2).select();
        assertEquals("Según el evangelio de Lucas", ((TextView) activity.findViewById(R.id.action_bar_subtitulo_evangelios)).getText().toString());

        // The birth of Jesus: Matthew and Luke tell it, Mark does not.
        ListView themes = activity.findViewById(R.id.ListView_evangelios);
        // Picking another theme does not refresh this screen; it starts the activity again with
        // the new theme, which is opened by hand below.
        themes.performItemClick(null, 1, 1);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, restart.getIntExtra("tema_seleccionado", -1));
        EvangeliosSinopticosActivity birth = open(restart);
        assertTrue(passage(birth, 0).contains("18 Y el nacimiento de Jesucristo fué así"));
        // Compared whole: Mark's page holds only the notice and no verse text.
        assertEquals("Este evangelio no narra este pasaje.", passage(birth, 1));
        assertTrue(passage(birth, 2).contains("1 Y ACONTECIÓ en aquellos días que salió edicto"));
    }
}
