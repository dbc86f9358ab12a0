package app.model;

/**
 * One book of a version, as a LIBROS row: its number, how many chapters it has and the first one,
 * its name, abbreviation and block ("AT" or "NT").
 */
public class Book2 {
    private final int bookId;
    private final int chapterCount;
    private final int firstChapter;
    private final String name;
    private final String abbreviation;
    private final String block;

    public Book2(int bookId, int chapterCount, int firstChapter, String name, String abbreviation, String block) {
        this.bookId = bookId;
        this.chapterCount = chapterCount;
        this.firstChapter = firstChapter;
        this.name = name;
        this.abbreviation = abbreviation;
        this.block = block;
    }

    public int getBookId() {
        return this.bookId;
    }

    public int getChapterCount() {
        return this.chapterCount;
    }

    public int getFirstChapter() {
        return this.firstChapter;
    }

    public int getLastChapter() {
        // Chapters run without gaps from firstChapter. For example, first 1 and count 50 give 50,
        // and first 0 and count 3 give 2.
        return this.firstChapter + this.chapterCount - 1;
    }

    public String getName() {
        return this.name;
    }

    public String getAbbreviation() {
        return this.abbreviation;
    }

    public String getBlock() {
        return this.block;
    }

    public boolean isOldTestament() {
        // The match is exact and case sensitive, so a block that is neither value, or null, makes
        // both checks false.
        return "AT".equals(this.block);
    }

    public boolean isNewTestament() {
        return "NT".equals(this.block);
    }
}
