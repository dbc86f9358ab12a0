package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.telrazo.lasantabiblia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Strong's numbers of a verse, opened as the reader opens them, from the stand-in's version. */
@RunWith(RobolectricTestRunner.class)
public class DiccionarioStrongActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachCodedWordOfTheVerseShowsWithItsDefinition() {
        Versions.install(0, 0);
        Intent intent = new Intent(context, DiccionarioStrongActivity.class).putExtra("id_biblia", 1)
                .putExtra("id_libro", 19).putExtra("capitulo", 23).putExtra("versiculos", "1");
        DiccionarioStrongActivity activity = Robolectric.buildActivity(DiccionarioStrongActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Salmos 23:1", ((TextView) activity.findViewById(R.id.action_bar_subtitulo_diccionario_strong)).getText().toString());
        // The device language (es) has no Strong's files in this version: English is the one tab.
        TabLayout tabs = activity.findViewById(R.id.TabLayout_diccionario_strong);
        assertEquals(1, tabs.getTabCount());
        assertEquals("Inglés", tabs.getTabAt(0).getText().toString());

        ListView words = activity.findViewById(R.id.listview_diccionario_strong);
        ListAdapter adapter = words.getAdapter();
        assertEquals(10, adapter.getCount());
        TextView pastor = adapter.getView(6, null, words).findViewById(R.id.TextView_definicion_diccionario_strong);
        assertTrue(pastor.getText().toString().startsWith("pastor; - H7462\nraw-aw': A primitive root; to tend a flock"));

        // Tapping a word marks it in the verse.
        words.performItemClick(null, 5, 0);
        Spanned verse = (Spanned) ((TextView) activity.findViewById(R.id.TextView_versiculo_diccionario_strong)).getText();
        StyleSpan bold = verse.getSpans(0, verse.length(), StyleSpan.class)[0];
        assertEquals("mi", verse.subSequence(verse.getSpanStart(bold), verse.getSpanEnd(bold)).toString());
    }
}
