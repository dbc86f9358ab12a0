package app.activities;

import app.model.Location2;

/** The favourites screen, as its favourites page calls it. */
public interface HostActivity {
    /**
     * messageResId is a resource id, not the text itself.
     */
    void reloadCategory(int categoryId, int messageResId);
    void openVerse(Location2 verse);
}
