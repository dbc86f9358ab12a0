package app.listener;

import app.model.Book;
import app.model.TextGroup;

/** What a chapter's verse list reports to its page. */
public interface ScrollListener {
    void onBookSelected(Book bible);
    /**
     * Positions are row positions in the chapter's verse list.
     */
    void onVerseClick(int position);
    void onVerseLongClick(int position);
    void onHeaderClick(TextGroup header);
}
