/*
 * Checks verse topics fetched by VerseThemesSync. After Versions.install puts version 1 in place,
 * a sync run offline must fail and leave no groups. A sync run online gives two letter groups.
 * Expanding the first group and picking its topic lists five verses, and choosing a verse's first
 * option stores the reader's target in preferences and finishes the activity.
 */
package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.sync.VerseThemesSync;

@RunWith(RobolectricTestRunner.class)
public class TemasVersiculosActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static TemasVersiculosActivity open() {
        TemasVersiculosActivity activity = Robolectric.buildActivity(TemasVersiculosActivity.class).setup().get();
        // Running the main looper finishes the list's posted setup before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ExpandableListView topics(TemasVersiculosActivity activity) {
        return activity.findViewById(R.id.ExpandableListView_temas_versiculos);
    }

    @Test
    public void aTopicsVersesShowInTheChosenVersionAndAPickedOneGoesBackToTheReader() {
        Versions.install(0, 0);
        try (Offline offline = new Offline()) {
            assertFalse(StartSync.run(callback -> new VerseThemesSync(context, callback)));
        }
        // The failed offline sync leaves the expandable list with zero groups.
        assertEquals(0, topics(open()).getExpandableListAdapter().getGroupCount());

        assertTrue(StartSync.run(callback -> new VerseThemesSync(context, callback)));
        TemasVersiculosActivity activity = open();
        ExpandableListView topics = topics(activity);
        // Letters A and C; A holds "Amor de Dios".
        assertEquals(2, topics.getExpandableListAdapter().getGroupCount());
        topics.expandGroup(0);
        // With group 0 expanded, flat position 0 is the letter header and position 1 is its first
        // child, the topic.
        topics.performItemClick(null, 1, 0);

        ListView verses = activity.findViewById(R.id.ListView_versiculos_tema);
        // The chosen topic lists five verses; each row starts with its short citation.
        assertEquals(5, verses.getCount());
        TextView first = verses.getAdapter().getView(0, null, verses).findViewById(R.id.tv_versiculo_tema_versiculo);
        assertTrue(first.getText().toString().startsWith("Jn 3:16"));

        // Tapping a verse opens an options dialog whose list is taken from the latest dialog.
        verses.performItemClick(null, 0, 0);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.listView_dialog_lista);
        // The first option is clicked with its own adapter item id, because a handler may read the
        // id rather than the position.
        options.performItemClick(null, 0, options.getAdapter().getItemId(0));
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
        assertEquals(1, prefs.getInt("mostrar_versiculo_id_biblia", 0));
        assertEquals(43, prefs.getInt("mostrar_versiculo_id_libro", 0));
        assertEquals(3, prefs.getInt("mostrar_versiculo_capitulo", 0));
        // Version 1, book 43, chapter 3 and verse "16" are the values the reader is told to open,
        // and the activity finishes once they are stored.
        assertEquals("16", prefs.getString("mostrar_versiculo_versiculos", ""));
        assertTrue(activity.isFinishing());
    }
}
