/*
 * Covers CatalogoVersionesActivity through the Versions helpers. open() builds the screen, and
 * list(activity, tab) gives a tab's version list. tapAndConfirm taps a row and confirms; it
 * returns the download's progress dialog, or null when the row is an installed version that the
 * tap deletes. After each action the test checks the zip under files/versions, the BookCatalog and
 * database records, and the message the screen shows.
 */
package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.material.tabs.TabLayout;
import com.telrazo.lasantabiblia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.BibleDatabase;
import app.database.BooksDatabase;
import app.database.CatalogDatabase;
import app.database.FavoritesDatabase;
import app.database.MarksDb;
import app.database.NotesDatabase;
import app.database.PreviousReadingsDatabase;
import app.database.ReferencesDatabase;
import app.database.SearchDatabase;
import app.model.Book;
import app.model.BookCatalog;
import app.model.Highlight2;
import app.model.ItemDetails;
import app.model.Location2;
import app.model.Reference2;
import app.model.Section;

/** The versions catalogue: its languages and versions, a download, a delete, a failed download. */
@RunWith(RobolectricTestRunner.class)
public class CatalogoVersionesActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void listsTheStandInsVersionsUnderTheirLanguages() {
        CatalogoVersionesActivity activity = Versions.open();

        TabLayout tabs = activity.findViewById(R.id.TabLayout_catalogo_versiones);
        // Three language tabs; tab 1 holds exactly one version.
        assertEquals(3, tabs.getTabCount());
        // The device's language (idioma_dispositivo) comes first.
        assertEquals("Español", tabs.getTabAt(0).getText());
        assertEquals("Inglés", tabs.getTabAt(1).getText());
        assertEquals("Hebreo", tabs.getTabAt(2).getText());
        assertEquals("Reina-Valera 1909", Versions.list(activity, 0).getAdapter().getItem(0));
        assertEquals(1, Versions.list(activity, 1).getAdapter().getCount());
        assertEquals("King James Version", Versions.list(activity, 1).getAdapter().getItem(0));
    }

    @Test
    public void downloadShowsProgressStoresTheZipAndFillsVersionesAndLibros() {
        CatalogoVersionesActivity activity = Versions.open();
        Dialog progress = Versions.tapAndConfirm(Versions.list(activity, 0), 0);
        // The dialog stops showing when the download ends, so it serves as the wait's signal; its
        // bar is read afterwards and must stand at 100.
        Versions.idleUntil(() -> !progress.isShowing());

        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progressBar_dialog_progressbar)).getProgress());
        assertTrue(new File(app.getFilesDir(), "versions/RV1909.zip").isFile());
        // Version 1 is now in BookCatalog with 66 chapter entries and readable text, so the
        // download also filled the version and book records.
        Book bible = new BookCatalog(app).findBookById(1);
        assertEquals("Reina-Valera 1909", bible.getTitle());
        assertEquals(66, bible.getChapters(app).size());
        assertEquals("EN el principio crió Dios los cielos y la tierra.",
                ((Location2) bible.loadChapterLines(app, 1, 1).get(0)).getText());
        assertEquals("Reina-Valera 1909 se ha añadido a sus versiones", Versions.message(activity));
    }

    /** How many rows of version 1 each purged store holds. */
    private int[] rowsOfVersionOne(Section note) {
        // Each of the six counts reads one store for version 1. The order matches the arrays the
        // test compares against.
        return new int[] {
                new FavoritesDatabase(app).getAllFavorites().size(),
                new NotesDatabase(app).getVerses(note).size(),
                new PreviousReadingsDatabase(app).getPrevious(1).size(),
                new ReferencesDatabase(app).getReferencesByChapter(1, 1, 1).size(),
                new SearchDatabase(app).getAllSearches().size(),
                new MarksDb(app).getHighlightsByChapter(1, 1, 1).size()};
    }

    @Test
    public void deleteRemovesTheVersionAndPurgesItsData() {
        Versions.install(0, 0);
        // One verse, group 1, series 1, index 1, is seeded into all six stores so that each count
        // starts at 1.
        Location2 verse = new Location2();
        verse.setGroup(1);
        verse.setSeries(1);
        verse.setIndex(1);
        verse.setText("EN el principio");
        verse.addId(1);
        ArrayList<Location2> verses = new ArrayList<>(Collections.singletonList(verse));
        new FavoritesDatabase(app).insertFavorites(verses, 1);
        Section note = new NotesDatabase(app).insertNote("Nota", "");
        new NotesDatabase(app).insertVerses(note, verses);
        new PreviousReadingsDatabase(app).savePrevious(1, 1, 1);
        new ReferencesDatabase(app).insertReference(verse, new Reference2(1, 43, 1, "1"));
        new SearchDatabase(app).insertSearch(1, "principio", verses);
        new MarksDb(app).insertHighlight(new Highlight2(verse, 0, 0, 0, 0, 0));
        assertArrayEquals(new int[] {1, 1, 1, 1, 1, 1}, rowsOfVersionOne(note));

        CatalogoVersionesActivity activity = Versions.open();
        // Tapping an installed version deletes it once confirmed, so no progress dialog comes
        // back.
        assertNull(Versions.tapAndConfirm(Versions.list(activity, 0), 0));

        // new int[6] is six zeros, so every store has lost its row for version 1.
        assertArrayEquals(new int[6], rowsOfVersionOne(note));
        assertNull(BookCatalog.loadBook(app, 1));
        assertTrue(new BooksDatabase(app).getBooks(1).isEmpty());
        assertFalse(new File(app.getFilesDir(), "versions/RV1909.zip").exists());
        assertEquals("Reina-Valera 1909 se ha eliminado", Versions.message(activity));
    }

    @Test
    public void aFileTheStandInLacksTakesTheErrorPath() {
        // The catalogue is loaded and changed before open(), so the activity reads the altered row
        // from CatalogDatabase.
        Versions.loadCatalogue(app);
        CatalogDatabase catalogue = new CatalogDatabase(app);
        ArrayList<ItemDetails> versions = catalogue.getVersionsByLanguage("es");
        versions.addAll(catalogue.getVersionsByLanguage("en"));
        // Both language lists go back to saveVersions, with Spanish row 0 now naming FALTA.zip.
        versions.get(0).setImageUrl("FALTA.zip");
        catalogue.saveVersions(versions);

        CatalogoVersionesActivity activity = Versions.open();
        Dialog progress = Versions.tapAndConfirm(Versions.list(activity, 0), 0);
        Versions.idleUntil(() -> !progress.isShowing());

        assertEquals("Error en la descarga", Versions.message(activity));
        // No version row was added, and no zip was left under the bad name.
        assertEquals(0, new BibleDatabase(app).countVersions());
        assertFalse(new File(app.getFilesDir(), "versions/FALTA.zip").exists());
    }
}
