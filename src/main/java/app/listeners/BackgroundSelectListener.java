package app.listeners;

/** A picture chosen in the background gallery, by its path in the gallery archive. */
public interface BackgroundSelectListener {
    /**
     * name is a path inside the gallery archive, not a path on disk.
     */
    void onBackgroundSelected(String name);
}
