package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sync.DictionarySync;
import sync.SyncCallback;

/** The dictionary opened from a verse, as the reader opens it, on the stand-in's dictionary. */
@RunWith(RobolectricTestRunner.class)
public class DiccionarioActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private DiccionarioActivity open(int dictionaryId, String verses) {
        // Book 40, chapter 3 with verses "13" is the heading "Mateo 3:13" checked below.
        Intent intent = new Intent(context, DiccionarioActivity.class)
                .putExtra("id_diccionario", dictionaryId).putExtra("id_biblia", 1)
                .putExtra("id_libro", 40).putExtra("capitulo", 3).putExtra("versiculos", verses);
        return Robolectric.buildActivity(DiccionarioActivity.class, intent).setup().get();
    }

    @Test
    public void downloadedOnFirstUseThenShowsTheEntriesOfTheVerseWords() {
        Versions.install(0, 0);
        // The dictionaries list comes with the start's update.
        boolean[] listed = new boolean[1];
        // The dictionaries list must be synced before the screen opens; on failure the flag stays
        // false and the wait runs out.
        new DictionarySync(context, new SyncCallback() {
            @Override public void onSuccess() { listed[0] = true; }
            @Override public void onFailure() { }
            @Override public void onProgress(int progress) { }
        }).execute();
        Versions.idleUntil(() -> listed[0]);

        DiccionarioActivity activity = open(1, "13");
        ListView verseEntries = activity.findViewById(R.id.ListView_diccionario_entradas);
        // The adapter is set only once the dictionary has been downloaded and read.
        Versions.idleUntil(() -> verseEntries.getAdapter() != null);

        assertTrue(new File(context.getFilesDir(), "diccionarios/diccionario_biblico.zip").exists());
        TextView verse = activity.findViewById(R.id.txtVersiculo_diccionario);
        assertTrue(verse.getText().toString().startsWith("Mateo 3:13 (Reina-Valera 1909)\nEntonces Jesús vino de Galilea"));
        // "Jesús", "vino" and the other words with no entry are left out.
        ListAdapter shown = verseEntries.getAdapter();
        // Four entries for the verse's words, in alphabetical order.
        assertEquals(4, shown.getCount());
        assertEquals("Bautismo", shown.getItem(0));
        assertEquals("Galilea", shown.getItem(1));
        assertEquals("Jordán", shown.getItem(2));
        assertEquals("Juan el Bautista", shown.getItem(3));

        ExpandableListAdapter all = ((ExpandableListView) activity.findViewById(R.id.ExpandableListView_diccionario)).getExpandableListAdapter();
        assertEquals(5, all.getGroupCount());
        assertEquals("J", all.getGroup(3));
        // Group 3 is "J", with two entries: Jordán and Juan el Bautista.
        assertEquals(2, all.getChildrenCount(3));
    }

    @Test
    public void anUnknownDictionaryClosesTheScreen() {
        // Dictionary 7 is not in the list, and this test syncs none, so the screen finishes at
        // once.
        assertTrue(open(7, "13").isFinishing());
    }
}
