/*
 * Drives BusquedaVersiculosActivity through its paged fragments, found by tag: "f0" is the form
 * and "f1" the results. A search types words on f0 and taps the icon, and a progress dialog shows
 * while it runs. When the search ends, the activity starts a new copy of itself; the tests open
 * that recorded intent to reach the tabs, results and filters. Results are checked on screen, in
 * SearchDatabase, and in the shared preferences a chosen verse writes.
 */
package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.telrazo.lasantabiblia.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.database.SearchDatabase;
import app.model.SearchResult;

/** Verse search over the stand-in's Reina-Valera 1909, installed through the catalogue. */
@RunWith(RobolectricTestRunner.class)
public class BusquedaVersiculosActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void installVersion() {
        Versions.install(0, 0);
    }

    /**
     * Runs the main looper, its clock moving on, until done holds: a whole-Bible search may take a
     * while on a busy machine, and a message waits until the last test's snackbar has gone.
     */
    static void await(BooleanSupplier done) {
        // At most 600 rounds. Each moves the clock 100 ms and sleeps 50 ms of real time for the
        // search thread, giving about a minute of clock and half a minute of wall time. After
        // that, the condition is handed to Versions.idleUntil.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        Versions.idleUntil(done);
    }

    /** The screen as MainActivity opens it, or as it restarts itself. */
    private BusquedaVersiculosActivity open(Intent intent) {
        BusquedaVersiculosActivity activity = Robolectric.buildActivity(BusquedaVersiculosActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private TextView page(BusquedaVersiculosActivity activity, int page, int id) {
        // The fragment is looked up by "f" plus the page number, so the page must already be
        // created; page 0 is the form and page 1 the results.
        return activity.getSupportFragmentManager().findFragmentByTag("f" + page).getView().findViewById(id);
    }

    /** Types the words on the form page and taps the search icon. */
    private BusquedaVersiculosActivity search(String words) {
        // id_biblia 1 is the version that installVersion puts in place.
        BusquedaVersiculosActivity activity = open(new Intent(app, BusquedaVersiculosActivity.class).putExtra("id_biblia", 1));
        ((EditText) page(activity, 0, R.id.editText_busqueda_versiculos)).setText(words);
        activity.getSupportFragmentManager().findFragmentByTag("f0").getView()
                .findViewById(R.id.ImageView_busqueda_versiculos).performClick();
        return activity;
    }

    /** Runs a search to its end and opens the screen it restarts into. */
    private BusquedaVersiculosActivity searchAndOpenResults(String words) {
        BusquedaVersiculosActivity form = search(words);
        // Taken straight after the tap, so it is the search's progress dialog. Once it stops
        // showing, the search has ended and its restart intent is recorded.
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        // getNextStartedActivity consumes the recorded intent. Opening it builds the restarted
        // screen, which holds the results.
        return open(shadowOf(form).getNextStartedActivity());
    }

    private ListView results(BusquedaVersiculosActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("f1").getView().findViewById(R.id.ListView_versiculos_encontrados);
    }

    private String row(ListView list, int position) {
        // getView with a null convertView builds the row afresh, so a row can be read whether or
        // not the list has laid it out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_versiculo_busqueda)).getText().toString();
    }

    /** Picks the row of the filter dialog whose filter code is given. */
    private void filter(BusquedaVersiculosActivity activity, int listId, long code) {
        // Tapping the filter bar on the results page opens the dialog. listId then picks the
        // general or the book list inside it.
        activity.getSupportFragmentManager().findFragmentByTag("f1").getView().findViewById(R.id.linearLayout_busqueda_filtros).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every row whose item id equals code is clicked, with that code as the click id; if
            // no row matches, nothing is clicked.
            if (adapter.getItemId(i) == code) list.performItemClick(adapter.getView(i, null, list), i, code);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSearchFindsEveryVerseWithTheWordMarkedAndIsStoredAsANewTab() {
        BusquedaVersiculosActivity activity = searchAndOpenResults("obra");

        TabLayout tabs = activity.findViewById(R.id.TabLayout_busquedas);
        // Tab 0 is the form and tab 1 this search, labelled with its words in brackets and
        // selected on arrival.
        assertEquals(2, tabs.getTabCount());
        assertEquals("[obra]", tabs.getTabAt(1).getText());
        assertTrue(tabs.getTabAt(1).isSelected());
        // A single row is stored, and getVerseIds returns the same "[obra]" that labels the tab.
        ArrayList searches = new SearchDatabase(app).getAllSearches();
        assertEquals(1, searches.size());
        assertEquals("[obra]", ((SearchResult) searches.get(0)).getVerseIds());

        ListView list = results(activity);
        // Five rows: Genesis 2:2 first, John 3:19 at position 2 and John 3:21 at position 4.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Génesis 2:2\nY acabó Dios en el día séptimo su obra que hizo, y reposó el día séptimo de toda su obra que había hecho.", row(list, 0));
        assertTrue(row(list, 2).startsWith("Juan 3:19\n"));
        assertTrue(row(list, 4).startsWith("Juan 3:21\n"));
        // Each found stretch is coloured: "obra" twice in Genesis 2:2, "obras" holds it in John.
        Spanned marked = (Spanned) ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_versiculo_busqueda)).getText();
        ForegroundColorSpan[] spans = marked.getSpans(0, marked.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        for (ForegroundColorSpan span : spans) {
            assertEquals("obra", marked.subSequence(marked.getSpanStart(span), marked.getSpanEnd(span)).toString());
        }
    }

    @Test
    public void exactWordAndBookFiltersNarrowTheResults() {
        BusquedaVersiculosActivity activity = searchAndOpenResults("obra");

        // General filter code 1004 cuts the five rows to three, John 3:21 last, and the filter bar
        // then reads "Filtros (3)".
        filter(activity, R.id.ListView_filtros_generales, 1004);
        ListView list = results(activity);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(row(list, 2).startsWith("Juan 3:21\n"));
        assertEquals("Filtros (3)", page(activity, 1, R.id.textView_busqueda_filtros).getText().toString());

        // Book filter code 1 leaves two rows, with Genesis 2:3 second.
        filter(activity, R.id.ListView_filtros_libros, 1);
        list = results(activity);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(row(list, 1).startsWith("Génesis 2:3\n"));
    }

    @Test
    public void pickingAResultSetsTheVerseForTheReader() {
        BusquedaVersiculosActivity activity = searchAndOpenResults("obra");
        ListView list = results(activity);
        // Row 3 lies between John 3:19 at row 2 and John 3:21 at row 4. The preferences below
        // record it as book 43, chapter 3, verse "20".
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.listView_dialog_lista);
        // Option 2 is "go to the verse".
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, options.getAdapter().getItemId(1));

        // Mode 0 is private mode, on the preferences file named after the package. The chosen
        // verses are stored as a string.
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);
        assertEquals(1, prefs.getInt("mostrar_versiculo_id_biblia", -1));
        assertEquals(43, prefs.getInt("mostrar_versiculo_id_libro", -1));
        assertEquals(3, prefs.getInt("mostrar_versiculo_capitulo", -1));
        assertEquals("20", prefs.getString("mostrar_versiculo_versiculos", ""));
        // Choosing the verse also finishes the search screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptySearchAsksForWordsOfTwoLetters() {
        BusquedaVersiculosActivity activity = search("");
        await(() -> Versions.message(activity) != null);

        assertEquals("Escriba palabras de al menos 2 letras", Versions.message(activity));
        // No restart intent and no stored row, so the search never produced results.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, new SearchDatabase(app).getAllSearches().size());
    }

    @Test
    public void aCancelledSearchStoresNothing() {
        BusquedaVersiculosActivity activity = search("obra");
        // Back on the progress dialog, its cancel listener called at once as the dialog calls it,
        // so that the search can't end first.
        Dialog progress = ShadowDialog.getLatestDialog();
        // mCancelMessage is the Message a Dialog sends when cancelled, and its obj is the listener
        // that setOnCancelListener installed.
        Message cancel = ReflectionHelpers.getField(progress, "mCancelMessage");
        ((DialogInterface.OnCancelListener) cancel.obj).onCancel(progress);
        // Waits for either a message or a restart, so a search that ran to its end anyway fails
        // the asserts below instead of timing out.
        await(() -> Versions.message(activity) != null || shadowOf(activity).peekNextStartedActivity() != null);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Búsqueda cancelada", Versions.message(activity));
        assertEquals(0, new SearchDatabase(app).getAllSearches().size());
    }
}
