package app.ui;

/**
 * The prompts that PromoDecider asks the main screen to show, at most one per start.
 */
public interface PromoActions {
    /**
     * None of these returns a result, so the decider learns nothing back from a prompt.
     */
    void showRatePrompt();
    void showUpdateReminder();
    void showNoUpdatePrompt();
    void showAnnouncementPrompt();
    void showServerAdPrompt();
    void showCollaborationPrompt();
    void requestCollaboration();
    void showVersionPrompt();
}
