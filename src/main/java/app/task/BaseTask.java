package app.task;

import android.content.Context;

import sync.SyncCallback;
import app.bible.tools.PreferencesHelper;

/**
 * Abstract base class representing a single synchronization operation.
 */
public abstract class BaseTask {

  protected final Context context;
  protected final PreferencesHelper preferences;
  protected final SyncCallback callback;

  protected BaseTask(Context context, SyncCallback callback) {
    this.context = context;
    // Each task builds its own preferences helper from the given context.
    this.preferences = new PreferencesHelper(context);
    this.callback = callback;
  }

  /**
   * Check whether the current task is required or not.
   *
   * @return boolean True if the current task must be performed, false if is not required.
   */
  public abstract boolean needsSync();

  /**
   * Starts the work; the subclasses here report the outcome through callback.
   */
  public abstract void execute();
}
