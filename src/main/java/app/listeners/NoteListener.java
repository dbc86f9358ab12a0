package app.listeners;

import app.model.Term;

/** What a row of the note's links list reports: a tap or a long press on one link. */
public interface NoteListener {
    /**
     * A tap and a long press reach separate methods, each with the row's link.
     */
    void onLinkClick(Term link);

    void onLinkLongClick(Term link);
}
