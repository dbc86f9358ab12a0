package update;

import android.content.Context;

import java.util.ArrayList;

import app.database.BibleDatabase;
import app.database.DictionaryDatabase;
import app.model.Annotation;
import app.model.Book;
import app.storage.DictionaryFile;
import app.storage.ThemeContent;
import app.storage.VersionFileContent;
import app.sync.AnnouncementBoardSync;
import app.sync.BibleSync;
import app.sync.BookInfoSync;
import app.sync.CatalogSync;
import app.sync.DailyVersesSync;
import app.sync.DictionaryFileSync;
import app.sync.DictionarySync;
import app.sync.FontsSync;
import app.sync.GallerySync;
import app.sync.GalleryVideosSync;
import app.sync.NotificationSync;
import app.sync.RemoteConfigSync;
import app.sync.ThemeSync;
import app.sync.VerseThemesSync;
import app.sync.VersionInfoSync;
import app.task.BaseTask;
import sync.SyncCallback;
import work.WorkCallback;

/**
 * Runs the sync tasks one after another on the main thread. The remote config goes first: it
 * stores the <x>_version_servidor keys that the later tasks compare with their <x>_version_app
 * keys, so each task decides whether it is needed only when its turn comes.
 */
public class UpdateChecker implements SyncCallback {
    private final WorkCallback callback;
    private final ArrayList<BaseTask> tasks = new ArrayList<>();
    /**
     * runNext moves this past a task before executing it, so the task's callback resumes at the
     * one after.
     */
    private int next = 0;
    /**
     * Any failure sets this, but the run still goes through every remaining task.
     */
    private boolean failed = false;

    public UpdateChecker(Context context, WorkCallback callback) {
        this.callback = callback;
        tasks.add(new RemoteConfigSync(context, this));
        tasks.add(new CatalogSync(context, this));
        tasks.add(new DictionarySync(context, this));
        tasks.add(new FontsSync(context, this));
        tasks.add(new ThemeSync(context, this, ThemeContent.createForCurrentTheme(context)));
        tasks.add(new BookInfoSync(context, this));
        tasks.add(new DailyVersesSync(context, this));
        tasks.add(new VerseThemesSync(context, this));
        tasks.add(new GallerySync(context, this));
        tasks.add(new GalleryVideosSync(context, this));
        tasks.add(new NotificationSync(context, this));
        tasks.add(new AnnouncementBoardSync(context, this));
        tasks.add(new VersionInfoSync(context, this));
        // Installed versions and dictionaries are fetched again when the catalogue or the
        // dictionary list announces a newer one; those not installed are left to their screens.
        for (Object book : new BibleDatabase(context).getAllVersions()) {
            tasks.add(new BibleSync(context, this, new VersionFileContent(context, (Book) book)));
        }
        for (Annotation dictionary : new DictionaryDatabase(context).getAllDictionaries()) {
            DictionaryFile file = new DictionaryFile(context, dictionary);
            if (file.exists()) tasks.add(new DictionaryFileSync(context, this, file));
        }
    }

    /** True when the remote config is due, or a task's version keys or missing file ask for it. */
    public boolean needsUpdate() {
        for (BaseTask task : tasks) {
            if (task.needsSync()) return true;
        }
        return false;
    }

    public void runUpdate() {
        // Failed tasks are not retried within this run. The next runUpdate looks at all tasks
        // again.
        next = 0;
        failed = false;
        runNext();
    }

    private void runNext() {
        while (next < tasks.size()) {
            // Example: with 13 tasks and next at 4, this sends 4*100/13 = 30. Integer division
            // rounds down, and 100 is sent only at the end.
            callback.onAppProgress(next * 100 / tasks.size());
            BaseTask task = tasks.get(next++);
            // needsSync is asked only now, so it sees what earlier tasks, above all the remote
            // config, have stored.
            if (task.needsSync()) {
                callback.onComponentProgress(0);
                task.execute();
                // Returns and waits. The task's onSuccess or onFailure continues the loop.
                return;
            }
        }
        callback.onAppProgress(100);
        if (failed) {
            callback.onWorkFinished();
        } else {
            callback.onWorkComplete();
        }
    }

    @Override
    public void onSuccess() {
        // A task that never calls back leaves the run stopped at it.
        runNext();
    }

    @Override
    public void onFailure() {
        failed = true;
        runNext();
    }

    @Override
    public void onProgress(int progress) {
        callback.onComponentProgress(progress);
    }
}
