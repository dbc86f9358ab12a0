package app.ui;

/** What the reading-plan calendar and a day's list of readings report to the plans screen. */
public interface ReadingPlanListener {
    /**
     * dayOfYear identifies the day in both day callbacks.
     */
    void onDaySelected(int dayOfYear);

    void onDayReadChanged(int dayOfYear, boolean read);

    void openChapter(int bookId, int chapter);

    void playChapter(int bookId, int chapter);

    void onPlanCompleted();
}
