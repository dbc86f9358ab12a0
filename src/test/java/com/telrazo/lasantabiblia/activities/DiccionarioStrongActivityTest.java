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

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telrazo.lasantabiblia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.bible.tools.PreferencesHelper;

/** Strong's numbers of a verse, reached from the reader's verse options on the stand-in's Hebrew version. */
@RunWith(RobolectricTestRunner.class)
public class DiccionarioStrongActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theVerseOptionsOpenEachCodedWordOfTheVerseWithItsDefinition() {
        // The version and the reading position are stored before MainActivity is built, so setup()
        // opens the reader on them: id_libro 19 with capitulo 23 is what shows as "Salmos 23:1"
        // below.
        Versions.install(2, 0);
        PreferencesHelper prefs = new PreferencesHelper(context);
        prefs.putInt("pagina_actual", 1);
        prefs.putInt("id_libro", 19);
        prefs.putInt("capitulo", 23);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
        // Runs the work posted during setup, so that fragment "f1" and its verse list exist before
        // they are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // Tap verse 1 and pick "Buscar definiciones" (action 9) among its options.
        RecyclerView verses = main.getSupportFragmentManager().findFragmentByTag("f1").getView().findViewById(R.id.recyclerView_versiculos_biblia);
        // A RecyclerView that was never measured and laid out has no view holders, and
        // findViewHolderForAdapterPosition(0) would return null.
        verses.measure(0, 0);
        verses.layout(0, 0, 480, 4000);
        verses.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textView_texto_versiculo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivityTest.clickRowWithId(ShadowDialog.getLatestDialog().findViewById(R.id.listView_dialog_opciones_versiculos), 9);
        // Robolectric only records the started intent; the dictionary screen is built from it by
        // hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        DiccionarioStrongActivity activity = Robolectric.buildActivity(DiccionarioStrongActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Salmos 23:1", ((TextView) activity.findViewById(R.id.action_bar_subtitulo_diccionario_strong)).getText().toString());
        // The device language (es) has no Strong's files in this version: English is the one tab.
        TabLayout tabs = activity.findViewById(R.id.TabLayout_diccionario_strong);
        assertEquals(1, tabs.getTabCount());
        assertEquals("Inglés", tabs.getTabAt(0).getText().toString());

        ListView words = activity.findViewById(R.id.listview_diccionario_strong);
        ListAdapter adapter = words.getAdapter();
        // Five coded words in verse 1; position 3 is the fourth of them.
        assertEquals(5, adapter.getCount());
        TextView shepherd = adapter.getView(3, null, words).findViewById(R.id.TextView_definicion_diccionario_strong);
        assertTrue(shepherd.getText().toString().startsWith("רעה - H7462\nraw-aw': A primitive root; to tend a flock"));

        // Tapping a word marks it in the verse.
        words.performItemClick(null, 3, 0);
        Spanned verse = (Spanned) ((TextView) activity.findViewById(R.id.TextView_versiculo_diccionario_strong)).getText();
        // Indexing [0] throws rather than failing the assertion when no bold span was set.
        StyleSpan bold = verse.getSpans(0, verse.length(), StyleSpan.class)[0];
        assertEquals("רעה", verse.subSequence(verse.getSpanStart(bold), verse.getSpanEnd(bold)).toString());
    }
}
