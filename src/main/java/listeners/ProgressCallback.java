package listeners;

/** What the video encoder reports while it writes a verse video, from its own thread. */
public interface ProgressCallback {
    /**
     * Called off the main thread, so post to it before touching views.
     */
    void onProcessingProgress(int percent);

    void onProcessError(int code, String message);

    void onComplete();

    void onCancelled();
}
