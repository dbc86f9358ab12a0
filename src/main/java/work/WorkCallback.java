package work;

/** What UpdateChecker reports while it runs the sync tasks, on the main thread. */
public interface WorkCallback {
    /** Share of the tasks done so far, 0 to 100. */
    void onAppProgress(int progress);

    /** Download progress of the task that runs now, 0 to 100. */
    void onComponentProgress(int progress);

    /** The run has ended and at least one task failed; a later run tries those again. */
    void onWorkFinished();

    /** The run has ended and every task that ran succeeded. */
    void onWorkComplete();
}
