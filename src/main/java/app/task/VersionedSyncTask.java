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
  public void onError(String key) {
    callback.onFailure();
  }

  @Override
  public boolean isRequired() {
    // A missing preference counts as 0, so with neither key set the task is not required.
    int current = this.prefs.getInt(versionKey, 0);
    int last = this.prefs.getInt(storedVersionKey, 0);

    return (current > last);
  }

  @Override
  public void execute() {
    final RemoteConfigTask task = new RemoteConfigTask(this.context, this, this.taskTag);
    task.start();
  }

  public abstract void onComplete(Bundle bundle);

  /**
   * Failure stores no version, so isRequired stays true and a later sync tries again.
   */
  @Override
  public void onFailure(String key) {
    callback.onFailure();
  }

  @Override
  public void onResponse(String key, Bundle bundle) {
    int updatedVersion = this.prefs.getInt(versionKey, 0);

    // The version is stored before onComplete runs, so it is already updated while the subclass
    // handles the bundle.
    this.prefs.putInt(storedVersionKey, updatedVersion);
    this.onComplete(bundle);
    callback.onSuccess();
  }
}
