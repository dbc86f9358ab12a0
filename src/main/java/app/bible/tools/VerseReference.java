/*
 * Immutable value for a book, chapter and verse span, with the book given by both name and
 * abbreviation. The five-argument constructor makes a one-verse span by setting endVerse equal to
 * startVerse.
 */
package app.bible.tools;

public class VerseReference {

    private final String bookName;
    private final String bookAbbreviation;
    private final int chapter;
    private final int startVerse;
    private final int endVerse;
    /**
     * Stored as given; neither constructor derives it from whether startVerse and endVerse differ.
     */
    private final boolean range;

    public VerseReference(int chapter, String bookName, String bookAbbreviation,
                          int startVerse, int endVerse, boolean range) {
        this.chapter = chapter;
        this.bookName = bookName;
        this.bookAbbreviation = bookAbbreviation;
        this.startVerse = startVerse;
        this.endVerse = endVerse;
        this.range = range;
    }

    public VerseReference(int chapter, String bookName, String bookAbbreviation,
                          int startVerse, boolean range) {
        this.chapter = chapter;
        this.bookName = bookName;
        this.bookAbbreviation = bookAbbreviation;
        this.startVerse = startVerse;
        // For example, chapter 3, verse 16 gives startVerse = endVerse = 16.
        this.endVerse = startVerse;
        this.range = range;
    }

    public int getStartVerse() {
        return startVerse;
    }

    public int getEndVerse() {
        return endVerse;
    }

    public int getChapter() {
        return chapter;
    }

    public String getBookAbbreviation() {
        return bookAbbreviation;
    }

    public String getBookName() {
        return bookName;
    }

    public boolean isRange() {
        return range;
    }
}
