package app.listeners;

/** What AudioPlayer reports about playback, on the main thread. */
public interface AudioListener {
    /**
     * All calls arrive on the main thread, so handlers may update views directly.
     */
    void onStarted(int duration);
    void onPaused(int position);
    void onResumed();
    void onCompleted();
    void onReleased();
    void onPlaybackProgress(int position, int duration);
}
