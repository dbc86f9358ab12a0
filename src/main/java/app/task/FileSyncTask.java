package app.task;

import android.content.Context;

import app.listeners.DownloadListener;
import app.network.DownloadTask;
import app.storage.DownloadableFile;
import sync.SyncCallback;

/**
 * A sync task that is associated to single File object.
 *
 * <p>
 * This task will prepare an instance of {@link DownloadTask} and a callback allowing to
 * handle download checks and setting store values for a given file.
 */
public abstract class FileSyncTask extends BaseTask implements DownloadListener {

    protected final DownloadableFile content;

    public FileSyncTask(Context context, SyncCallback callback, DownloadableFile file) {
        super(context, callback);
        this.content = file;
    }

    @Override
    public void onError(DownloadableFile file, int result) {
        this.callback.onFailure();
    }

    @Override
    public void onSuccess(DownloadableFile item) {
        // Let's verify whether the file exists and it is in a usable state.
        if (this.content.exists() && onDownloaded()) {
            this.callback.onSuccess();
        } else {
            this.callback.onFailure();
        }
    }

    @Override
    public void onProgress(DownloadableFile item, int progress) {
        this.callback.onProgress(progress);
    }

    @Override
    public boolean needsSync() {
        // Only a missing file makes this task run; no version is compared.
        return !this.content.exists();
    }

    @Override
    public void execute() {
        // This task is the listener, so the download outcome comes back through onSuccess,
        // onError or onCancelled.
        DownloadTask task = new DownloadTask(this.context, this.content, this);
        task.start();
    }

    public abstract boolean onDownloaded();

    @Override
    public void onCancelled(DownloadableFile item) {
        this.callback.onFailure();
    }
}
