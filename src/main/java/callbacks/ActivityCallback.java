package callbacks;

import app.model.Location2;

/** The search screen's host, as its search and result pages call it. */
public interface ActivityCallback {
    void onSearchChanged(int page, boolean smoothScroll);
    void onVerseSelected(Location2 location);
}
