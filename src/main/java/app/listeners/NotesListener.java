package app.listeners;

import app.model.Section;

/** What the notes list reports to its host screen: the note the user chose. */
public interface NotesListener {
    /**
     * The note arrives as a Section, the element type of the notes list.
     */
    void onNoteSelected(Section note);
}
