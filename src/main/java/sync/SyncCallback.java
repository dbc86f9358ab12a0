package sync;

/** What a sync task (app.task) reports about its one run, on the main thread. */
public interface SyncCallback {
    void onSuccess();
    void onFailure();
    /**
     * UpdateChecker passes it on unchanged as WorkCallback.onComponentProgress.
     */
    void onProgress(int progress);
}
