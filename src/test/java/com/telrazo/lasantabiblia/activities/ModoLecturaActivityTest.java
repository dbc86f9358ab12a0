/*
 * Opens reading mode with an intent naming version 1, book 1 and chapter 1. The tests check the
 * shown chapter, moving to the next chapter, keeping the scroll speed across openings, and storing
 * a chapter marked read. Each test reinstalls through Versions.install(0, 0) before open() builds
 * the activity. open() idles the main looper so that posted work has run before any view is read.
 */
package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bible.tools.PreferencesHelper;
import app.bible.tools.ReadingProgress;
import app.database.DatabaseHelper;
import app.model.BookCatalog;

/** Reading mode as MainActivity opens it: the stand-in's RV1909 at Génesis 1. */
@RunWith(RobolectricTestRunner.class)
public class ModoLecturaActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ModoLecturaActivity activity;

    @Before
    public void install() {
        Versions.install(0, 0);
    }

    private void open() {
        Intent intent = new Intent(context, ModoLecturaActivity.class)
                .putExtra("id_biblia", 1).putExtra("id_libro", 1).putExtra("capitulo", 1);
        activity = Robolectric.buildActivity(ModoLecturaActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheChapterAndMovesToTheNext() {
        open();
        assertEquals("GÉNESIS", text(R.id.tv_modo_lectura_libro));
        assertEquals("Capítulo 1", text(R.id.tv_modo_lectura_capitulo));
        String verses = text(R.id.tv_modo_lectura_escritura);
        // The verse text starts with the section heading line, which comes before verse 1.
        assertTrue(verses, verses.startsWith("La creación\n1 EN el principio crió Dios los cielos y la tierra."));
        assertEquals("Génesis 2", text(R.id.textView_modo_lectura_capitulo_siguiente));

        activity.findViewById(R.id.linearLayout_modo_lectura_capitulo_siguiente).performClick();

        assertEquals("Capítulo 2", text(R.id.tv_modo_lectura_capitulo));
        assertTrue(text(R.id.tv_modo_lectura_escritura).contains("1 Y FUERON acabados los cielos y la tierra"));
        // After moving to chapter 2, the previous-chapter label points back to Génesis 1.
        assertEquals("Génesis 1", text(R.id.textView_modo_lectura_capitulo_anterior));
    }

    @Test
    public void theScrollSpeedIsKept() {
        open();
        SeekBar speed = activity.findViewById(R.id.seekBar_velocidad_scroll);
        // 40 is what the seek bar shows when no speed is stored.
        assertEquals(40, speed.getProgress());
        speed.setProgress(75);
        // setProgress alone reports fromUser as false, so the listener is called by hand with
        // true, as a user drag would.
        shadowOf(speed).getOnSeekBarChangeListener().onProgressChanged(speed, 75, true);
        activity.finish();

        // This is read after finish, so it passes whether the speed is stored in the listener or
        // while closing; -1 tells a missing key apart from a stored value.
        assertEquals(75, new PreferencesHelper(context).getInt("ModoLectura-VelocidadScroll", -1));
        open();
        assertEquals(75, ((SeekBar) activity.findViewById(R.id.seekBar_velocidad_scroll)).getProgress());
    }

    @Test
    public void aChapterMarkedReadIsStored() {
        open();
        activity.findViewById(R.id.linearLayout_modo_lectura_capitulo_leido).performClick();

        // getReadingProgress takes a map from version id to that version's loaded book catalog.
        // The result is looked up by the same key 1 that the intent's id_biblia uses.
        HashMap versions = new HashMap();
        versions.put(1, BookCatalog.loadBook(context, 1));
        DatabaseHelper db = new DatabaseHelper(context);
        ReadingProgress marks = (ReadingProgress) db.getReadingProgress(versions).get(1);
        db.close();
        assertTrue(marks.isMarked(1, 1));
        // The percentage label updates after a single chapter is marked and is shown with two
        // decimals.
        assertEquals("0.08%", text(R.id.TextView_porcentaje_biblia));
    }
}
