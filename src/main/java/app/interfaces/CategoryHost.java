package app.interfaces;

import app.model.Highlight;

/** The favourites screen, as its categories page calls it. */
public interface CategoryHost {
    /**
     * The chosen category arrives as a Highlight.
     */
    void openCategory(Highlight category);
}
