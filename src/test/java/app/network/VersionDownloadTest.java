/*
 * Drives DownloadTask, BibleDatabase and SearchTask in turn on one version zip. download() wraps a
 * catalogue row in a VersionFileContent, starts the task and waits for a DownloadListener
 * callback. install() then inserts the same row into BibleDatabase, reads the Book back by its
 * code and loads its extras, so it depends on the file download() fetched. Every wait shares the
 * outcome field, so a later wait only sees a change if the field is cleared first.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.BibleDatabase;
import app.listeners.DownloadListener;
import app.listeners.SearchCallback;
import app.model.Book;
import app.model.ItemDetails;
import app.model.Location2;
import app.storage.DownloadableFile;
import app.storage.VersionFileContent;
import stub.StandIn;

/**
 * A catalogue version downloaded from the stand-in, installed as the catalogue screen does, then
 * read back and searched.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionDownloadTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private String outcome;
    private Object result;

    @Before
    public void startServer() {
        StandIn.start();
    }

    private void waitForOutcome() throws InterruptedException {
        // Up to 1000 rounds of 20 ms, about twenty seconds. The main looper is idled each round so
        // listener callbacks posted to it run.
        for (int i = 0; i < 1000 && outcome == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A catalogue row as CatalogDatabase gives it back. */
    private ItemDetails catalogueEntry(String file) {
        // setImageUrl carries the zip name, the only value the tests vary. Code 1 is the id that
        // install() passes to getVersion.
        ItemDetails item = new ItemDetails();
        item.setCode(1);
        item.setSlot(1);
        item.setTitle("es");
        item.setSubtitle("Reina-Valera 1909");
        item.setSummary("RV1909");
        item.setUrl("RV1909");
        item.setImageUrl(file);
        item.setDate("UTF-8");
        return item;
    }

    private VersionFileContent download(ItemDetails item) throws InterruptedException {
        // A new VersionFileContent per call. It is returned so a test can check afterwards whether
        // its target file exists.
        VersionFileContent file = new VersionFileContent(context, item);
        new DownloadTask(context, file, new DownloadListener() {
            @Override
            public void onProgress(DownloadableFile f, int progress) {
            }

            @Override
            public void onSuccess(DownloadableFile f) {
                outcome = "success";
            }

            @Override
            public void onError(DownloadableFile f, int errorCode) {
                outcome = "error " + errorCode;
            }

            @Override
            public void onCancelled(DownloadableFile f) {
                outcome = "cancelled";
            }
        }).start();
        waitForOutcome();
        return file;
    }

    private Book install(ItemDetails item) {
        BibleDatabase db = new BibleDatabase(context);
        db.insertVersion(item);
        Book bible = db.getVersion(item.getCode());
        // The database is closed before loadBookExtras, which is given only the context.
        db.close();
        bible.loadBookExtras(context);
        return bible;
    }

    @Test
    public void downloadedVersionReadsBackAsChapterLines() throws Exception {
        download(catalogueEntry("RV1909.zip"));
        assertEquals("success", outcome);

        Book bible = install(catalogueEntry("RV1909.zip"));
        assertEquals(66, bible.getChapters(context).size());
        assertEquals("Mateo", bible.findChapter(context, 40).getName());
        // Book 1, chapter 1 comes back as a raw list of Location2. Its first line is verse 1, with
        // series 1, index 1 and id path "1".
        ArrayList lines = bible.loadChapterLines(context, 1, 1);
        Location2 first = (Location2) lines.get(0);
        assertEquals("EN el principio crió Dios los cielos y la tierra.", first.getText());
        assertEquals("1", first.getIdPath());
        assertEquals(1, first.getSeries());
        assertEquals(1, first.getIndex());
    }

    @Test
    public void missingFileIsADownloadErrorAndLeavesNoFile() throws Exception {
        VersionFileContent file = download(catalogueEntry("NINGUNA.zip"));

        // A 404 writes no temporary file, so the failure shows when it is copied over the target.
        assertEquals("error 3", outcome);
        assertFalse(file.exists());
    }

    @Test
    public void searchFindsVersesHoldingEveryWord() throws Exception {
        download(catalogueEntry("RV1909.zip"));
        Book bible = install(catalogueEntry("RV1909.zip"));

        // Cleared because the download left "success" here; otherwise waitForOutcome would return
        // before the search ends.
        outcome = null;
        // The words go in as "dios" and "LUZ", yet the marked text below keeps the verse's own
        // casing, "Dios" and "luz", so matching ignores case.
        new SearchTask(context, bible, new ArrayList(Arrays.asList("dios", "LUZ")), new SearchCallback() {
            @Override
            public void onStart(ArrayList words) {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onResults(ArrayList words, ArrayList results) {
                outcome = "results";
                result = results;
            }

            @Override
            public void onCancelled() {
                outcome = "cancelled";
            }
        }).start();
        waitForOutcome();

        assertEquals("results", outcome);
        ArrayList results = (ArrayList) result;
        // Five verses hold both words. The first has id path 3, with each match wrapped in FONT
        // tags and PALABRAS_EXACTAS set to "S".
        assertEquals(5, results.size());
        Location2 verse = (Location2) results.get(0);
        assertEquals("3", verse.getIdPath());
        Bundle extras = verse.getExtras();
        assertEquals("Y dijo <FONT>Dios</FONT>: Sea la <FONT>luz</FONT>: y fué la <FONT>luz</FONT>.", extras.getString("TEXTO_RESALTADO"));
        assertEquals("S", extras.getString("PALABRAS_EXACTAS"));
    }
}
