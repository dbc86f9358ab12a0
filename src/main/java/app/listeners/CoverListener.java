package app.listeners;

/** What the cover page asks of its host. */
public interface CoverListener {
    /**
     * None of these carry data, so the host alone decides what each tap opens.
     */
    void onVerseOfDayClicked();
    void onFallbackClicked();
    void onBackgroundClicked();
}
