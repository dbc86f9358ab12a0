package app.model;

/**
 * A book and chapter of a version, with a key that tells two chapters apart.
 */
public class VerseKey {
    private final int book;
    private final int chapter;

    public VerseKey(int book, int chapter) {
        this.book = book;
        this.chapter = chapter;
    }

    public int getBook() {
        return this.book;
    }

    public int getChapter() {
        return this.chapter;
    }

    public String getKey() {
        // Book 1, chapter 3 gives "1:3". The colon keeps 11:1 and 1:11 apart.
        return this.book + ":" + this.chapter;
    }
}
