package app.task;

import android.content.Context;
import android.os.Bundle;

import app.listeners.ConfigListener;
import app.network.RemoteConfigTask;
import sync.SyncCallback;

/**
 * A sync task that associated a remote config parameter to a configuration store value.
 *
 * <p>This task will prepare an instance of {@link RemoteConfigTask} and a callback allowing
 * to handle parameter checks, setting store values and advising observers of updates.
 */
public abstract class VersionedSyncTask extends BaseTask implements ConfigListener {

  private final String taskTag;
  private final String versionKey;
  private final String storedVersionKey;

  public VersionedSyncTask(
      Context context,
      SyncCallback callback,
      String taskTag,
      String versionKey,
      String storedVersionKey) {
    super(context, callback);
    this.taskTag = taskTag;
    this.versionKey = versionKey;
    this.storedVersionKey = storedVersionKey;
  }

  @Override
  public void onParseFailed(String key) {
    callback.onFailure();
  }

  @Override
  public boolean needsSync() {
    // A missing preference counts as 0, so with neither key set the task is not required.
    int current = this.preferences.getInt(versionKey, 0);
    int last = this.preferences.getInt(storedVersionKey, 0);

    return (current > last);
  }

  @Override
  public void execute() {
    final RemoteConfigTask task = new RemoteConfigTask(this.context, this, this.taskTag);
    task.start();
  }

  public abstract void onResponse(Bundle bundle);

  /**
   * Failure stores no version, so needsSync stays true and a later sync tries again.
   */
  @Override
  public void onRequestFailed(String key) {
    callback.onFailure();
  }

  @Override
  public void onConfigReceived(String key, Bundle bundle) {
    int updatedVersion = this.preferences.getInt(versionKey, 0);

    // The version is stored before onResponse runs, so it is already updated while the subclass
    // handles the bundle.
    this.preferences.putInt(storedVersionKey, updatedVersion);
    this.onResponse(bundle);
    callback.onSuccess();
  }
}
