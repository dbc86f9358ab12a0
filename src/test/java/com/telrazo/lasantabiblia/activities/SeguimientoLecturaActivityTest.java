/*
 * Checks the reading-progress screen against chapters marked read. After Versions.install puts
 * version 1 in place, the test marks chapters through the ReadingProgress that DatabaseHelper
 * returns, and only then builds the activity with "id_biblia" set to 1. It reads the totals from
 * the tab pages and book rows. page selects a tab and idles the main looper so that tab's fragment
 * exists. bookRow builds a row straight from the list's adapter.
 */
package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.telrazo.lasantabiblia.R;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bible.tools.ReadingProgress;
import app.database.DatabaseHelper;
import app.model.BookCatalog;

/** Reading progress as MainActivity's menu opens it, for the stand-in's RV1909. */
@RunWith(RobolectricTestRunner.class)
public class SeguimientoLecturaActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by the test before page() is called; page() reads its tab layout and fragment manager.
     */
    private SeguimientoLecturaActivity activity;

    /**
     * Casts the found view to TextView, so the id must name a TextView inside parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The page of a tab, once the tab is chosen. */
    private View page(int tab) {
        ((TabLayout) activity.findViewById(R.id.TabLayout_seguimiento_lectura)).getTabAt(tab).select();
        // Selecting the tab only posts the fragment work, so running the main looper is what
        // creates the page before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Page fragments are tagged "f" followed by the tab index, so tab 3's page is found as
        // "f3".
        return activity.getSupportFragmentManager().findFragmentByTag("f" + tab).getView();
    }

    private static View bookRow(View page, int position) {
        ListView books = page.findViewById(R.id.ListView_seguimiento_libro);
        // Passing a null convertView makes the adapter inflate a fresh row, so the row reflects
        // the adapter's data for that position even though it is never attached to the list.
        return books.getAdapter().getView(position, null, books);
    }

    @Test
    public void chaptersMarkedReadShowInTheirBlockAndBook() {
        Versions.install(0, 0);
        // As the reader's read mark stores them.
        HashMap versions = new HashMap();
        // The map key is the version id, and the same id is used to pick that version's progress
        // out of the returned map.
        versions.put(1, BookCatalog.loadBook(context, 1));
        DatabaseHelper db = new DatabaseHelper(context);
        ReadingProgress marks = (ReadingProgress) db.getReadingProgress(versions).get(1);
        db.close();
        // Marks three chapters in all: chapters 1 and 2 of book 1 and chapter 3 of book 43. Every
        // fraction asserted below is derived from these three.
        marks.setMarked(1, 1, true);
        marks.setMarked(1, 2, true);
        marks.setMarked(43, 3, true);

        Intent intent = new Intent(context, SeguimientoLecturaActivity.class).putExtra("id_biblia", 1);
        activity = Robolectric.buildActivity(SeguimientoLecturaActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The subtitle sits in the action bar, so it is searched from the window's decor view
        // rather than the content view.
        assertEquals("Reina-Valera 1909", text(activity.getWindow().getDecorView(), R.id.action_bar_subtitulo_seguimiento_lectura));
        View total = page(0);
        assertEquals("3/1189", text(total, R.id.TextView_seguimiento_lectura_fraccion));
        // 3 / 1189 × 100 = 0.2523…, which is shown with two decimals as "0.25%".
        assertEquals("0.25%", text(total, R.id.TextView_seguimiento_lectura));

        View pentateuch = page(3);
        // Tab 3 counts 187 chapters, which is 50 + 40 + 27 + 36 + 34, and holds the two marks in
        // book 1.
        assertEquals("2/187", text(pentateuch, R.id.TextView_seguimiento_lectura_fraccion));
        View genesis = bookRow(pentateuch, 0);
        assertEquals("Génesis", text(genesis, R.id.TextView_libro_nombre));
        assertEquals("Capítulos 2/50", text(genesis, R.id.TextView_libro_fraccion));
        // 2 / 50 × 100 = 4, which a book row shows with one decimal as "4.0%", unlike the two
        // decimals of the total.
        assertEquals("4.0%", text(genesis, R.id.TextView_libro_porcentaje));

        View gospels = page(7);
        // Tab 7 counts 28 + 16 + 24 + 21 = 89 chapters, and only book 43's chapter 3 is marked
        // there.
        assertEquals("1/89", text(gospels, R.id.TextView_seguimiento_lectura_fraccion));
        // Row 3, the fourth book of the tab with its 21 chapters, carries the single mark.
        assertEquals("Capítulos 1/21", text(bookRow(gospels, 3), R.id.TextView_libro_fraccion));

        ListView versionsList = activity.findViewById(R.id.ListView_seguimiento_lectura);
        View version = versionsList.getAdapter().getView(0, null, versionsList);
        // The version list's row repeats the same whole-Bible percentage as tab 0.
        assertEquals("0.25%", text(version, R.id.TextView_biblia_porcentaje));
    }
}
