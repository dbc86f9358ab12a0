/*
 * Drives UpdateChecker as the splash screen does, against the local server started before each
 * test. It checks what the update leaves in the preferences, the catalogue database and the files
 * directory. runSplashUpdate is the shared path: it asks needsUpdate, runs the update, then polls
 * the main looper until a finishing callback sets end. Preferences and files written by one run
 * feed the next run in the same test, so tests that call it twice depend on that order.
 */
package update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bible.tools.PreferencesHelper;
import app.database.CatalogDatabase;
import app.storage.BookContent;
import app.storage.DailyVerseContent;
import app.storage.FontCache;
import app.sync.RemoteConfigSync;
import stub.StandIn;
import work.WorkCallback;

/** UpdateChecker created and run as SplashSetupActivity does, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PreferencesHelper prefs = new PreferencesHelper(context);
    /**
     * Which callback ended the last run; null while the run is still going or after it timed out.
     */
    private String end;
    /**
     * Stays -1 until the checker reports app progress.
     */
    private int appProgress = -1;

    @Before
    public void startServer() {
        StandIn.start();
    }

    /**
     * Returns false without starting anything when needsUpdate finds nothing due. Otherwise it
     * waits at most 1500 × 20 ms = 30 s and returns true even if no callback came, so callers must
     * check end.
     */
    private boolean runSplashUpdate() throws InterruptedException {
        end = null;
        UpdateChecker checker = new UpdateChecker(context, new WorkCallback() {
            @Override public void onAppProgress(int progress) { appProgress = progress; }
            @Override public void onComponentProgress(int progress) { }
            @Override public void onWorkFinished() { end = "finished"; }
            @Override public void onWorkComplete() { end = "complete"; }
        });
        if (!checker.needsUpdate()) return false;
        checker.runUpdate();
        for (int i = 0; i < 1500 && end == null; i++) {
            Thread.sleep(20);
            // Idling runs work posted to the main looper, so callbacks posted there get the chance
            // to set end.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    @Test
    public void firstRunBringsConfigCatalogueAndZipsAndASecondFetchesNothing() throws Exception {
        assertTrue(runSplashUpdate());

        // A run in which nothing failed ends through onWorkComplete; the failed-download test
        // below gets onWorkFinished instead.
        assertEquals("complete", end);
        assertEquals(100, appProgress);
        assertEquals(1, prefs.getInt("catalogo_version_servidor", 0));
        assertTrue(prefs.getBoolean("mostrar_guia", false));
        assertEquals(3, new CatalogDatabase(context).countVersions());
        assertEquals("RV1909.zip", new CatalogDatabase(context).getVersion(1).getImageUrl());
        assertEquals(1, prefs.getInt("fuentes_version_app", 0));
        // Asking for typeface 0 unpacks it from the fonts zip, which the next line checks on disk.
        new FontCache(context).getTypeface(0);
        assertTrue(new File(context.getFilesDir(), "fuentes/output/0.ttf").exists());
        assertTrue(new BookContent(context).loadChapterText("es", 1).startsWith("Génesis"));

        // Straight after a full run nothing is due, so no second update starts.
        assertFalse(runSplashUpdate());
    }

    @Test
    public void aNewerServerVersionOrAMissingFileIsFetchedAgainAndNothingElse() throws Exception {
        runSplashUpdate();
        // Without a last update time, the remote config is due again.
        prefs.remove("last_app_update");
        // A local font version below the server's version 1, so the fonts are fetched again.
        prefs.putInt("fuentes_version_app", 0);
        new BookContent(context).delete();
        // Unpacks font 0 so that the refetch has something to drop.
        new FontCache(context).getTypeface(0);
        File dailyVerses = new DailyVerseContent(context);
        // Marks the file with a known timestamp: if the file were downloaded again, the time would
        // change and the check at the end would fail.
        dailyVerses.setLastModified(1_000_000_000_000L);

        assertTrue(runSplashUpdate());

        assertEquals("complete", end);
        assertEquals(1, prefs.getInt("fuentes_version_app", 0));
        // FontsSync drops the fonts unpacked from the old zip.
        assertFalse(new File(context.getFilesDir(), "fuentes/output/0.ttf").exists());
        assertTrue(new BookContent(context).exists());
        assertEquals(1_000_000_000_000L, dailyVerses.lastModified());
    }

    @Test
    public void aFailedDownloadKeepsItsVersionSoTheNextStartTriesAgain() throws Exception {
        prefs.putBoolean("night_mode", true);
        // With night mode on, theme 99 is the one requested; the server lacks it, so that download
        // fails.
        prefs.putInt("num_app_theme_night", 99); // no such theme on the server

        runSplashUpdate();

        assertEquals("finished", end);
        // Theme 99's version stays 0 while the fonts still reach 1, so one failure does not stop
        // the other downloads.
        assertEquals(0, prefs.getInt("tema_app_99_night_version_app", 0));
        assertEquals(1, prefs.getInt("fuentes_version_app", 0));
        assertTrue(runSplashUpdate());
    }

    @Test
    public void remoteConfigIsDueAfterTheServersIntervalOrFifteenMinutesInDeveloperMode() {
        // No callback is passed, since only needsSync is called here.
        RemoteConfigSync sync = new RemoteConfigSync(context, null);
        long now = System.currentTimeMillis();
        prefs.putInt("horas_entre_peticiones_servidor", 24);
        // With a 24-hour interval, 23 hours since the last update is not due, but 25 hours is.
        prefs.putLong("last_app_update", now - TimeUnit.HOURS.toMillis(23));
        assertFalse(sync.needsSync());
        prefs.putLong("last_app_update", now - TimeUnit.HOURS.toMillis(25));
        assertTrue(sync.needsSync());
        prefs.putBoolean("developer_mode", true);
        // In developer mode the interval is 15 minutes, so 20 minutes is due even though it is
        // well under 24 hours.
        prefs.putLong("last_app_update", now - TimeUnit.MINUTES.toMillis(20));
        assertTrue(sync.needsSync());
    }
}
