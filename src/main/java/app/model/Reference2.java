/*
 * Holds one cross reference as given: an id, the version, book and chapter, and the verses as
 * text. It also holds a Location2 that is not set by either constructor and stays null until
 * setLocation is called.
 */
package app.model;

/**
 * A cross reference (a REFERENCIAS row): the passage it points to, and the verse it belongs to.
 */
public class Reference2 {
    private final int id;
    private final int bibleId;
    private final int bookId;
    private final int chapter;
    private final String verses;
    private Location2 location;

    public Reference2(int id, int bibleId, int bookId, int chapter, String verses) {
        this.id = id;
        this.bibleId = bibleId;
        this.bookId = bookId;
        this.chapter = chapter;
        this.verses = verses;
    }

    /**
     * The shorter form gives the id -1.
     */
    public Reference2(int bibleId, int bookId, int chapter, String verses) {
        this(-1, bibleId, bookId, chapter, verses);
    }

    public int getId() {
        return this.id;
    }

    public int getBibleId() {
        return this.bibleId;
    }

    public int getBookId() {
        return this.bookId;
    }

    public int getChapter() {
        return this.chapter;
    }

    public String getVerses() {
        return this.verses;
    }

    public Location2 getLocation() {
        return this.location;
    }

    public void setLocation(Location2 location) {
        this.location = location;
    }
}
