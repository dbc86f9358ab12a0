package app.task;

import android.content.Context;

import app.listeners.DownloadListener;
import app.network.DownloadTask;
import app.storage.DownloadableFile;
import sync.SyncCallback;

/**
 * A sync task that associated a file with a preferences store value.
 *
 * <p>This task will prepare an instance of {@link DownloadTask} and a callback allowing to
 * handle update checks, setting store values and advising observers of updates for a
 * given file.
 */
public abstract class SimpleSyncTask extends BaseTask implements DownloadListener {

  protected final DownloadableFile content;
  private final String versionKey;
  private final String storedVersionKey;

  public SimpleSyncTask(
      Context context,
      SyncCallback callback,
      DownloadableFile file,
      String versionKey,
      String storedVersionKey) {
    super(context, callback);
    this.content = file;
    this.versionKey = versionKey;
    this.storedVersionKey = storedVersionKey;
  }

  @Override
  public void onError(DownloadableFile item, int result) {
    callback.onFailure();
  }

  @Override
  public void onSuccess(DownloadableFile item) {
    // Let's verify whether the file exists and it is in a usable state.
    if (content.exists() && this.onDownloaded()) {
      // The stored version is copied only after the file checks out. Example: version 5 with
      // stored 3 makes stored 5, so needsSync turns false.
      if (!versionKey.isEmpty() && !storedVersionKey.isEmpty()) {
        int updatedVersion = this.preferences.getInt(versionKey, 0);
        this.preferences.putInt(storedVersionKey, updatedVersion);
      }
      this.callback.onSuccess();
    } else {
      this.callback.onFailure();
    }
  }

  @Override
  public void onProgress(DownloadableFile item, int progress) {
    callback.onProgress(progress);
  }

  @Override
  public boolean needsSync() {
    // An empty key on either side skips the version check, and a missing preference counts as 0.
    if (!versionKey.isEmpty() && !storedVersionKey.isEmpty()) {
      int current = this.preferences.getInt(versionKey, 0);
      int last = this.preferences.getInt(storedVersionKey, 0);

      if (current > last) {
        return true;
      }
    }
    // Even if a version update wasn't advised, it may happen that the file was lost or
    // that it was never downloaded. In such case, we should return a true for updating
    // so the file is restored.
    return !this.content.exists();
  }

  @Override
  public void execute() {
    // This task is the listener, so the download outcome comes back through onSuccess, onError or
    // onCancelled.
    DownloadTask task = new DownloadTask(this.context, this.content, this);
    task.start();
  }

  public abstract boolean onDownloaded();

  /**
   * A cancel counts as failure and leaves the stored version unchanged.
   */
  @Override
  public void onCancelled(DownloadableFile item) {
    callback.onFailure();
  }
}
