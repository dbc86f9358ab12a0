package app.model;

import android.content.Context;

/**
 * Immutable triple of version id, chapter id and verse number that can render a readable label by
 * looking up names in the database.
 */
public class Citation {
    private final int bookId;
    private final int chapterId;
    private final int verseNumber;

    public Citation(int bookId, int chapterId, int verseNumber) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.verseNumber = verseNumber;
    }

    public int getVerseNumber() {
        return this.verseNumber;
    }

    /**
     * Reloads the version from the database on every call. For example, chapter name "X" with
     * verse 5 gives "X 5", and a missing version or chapter gives "".
     */
    public String getReferenceLabel(Context context) {
        Book book = BookCatalog.loadBook(context, this.bookId);
        if (book != null) {
            Book2 chapter = book.findChapter(context, this.chapterId);
            if (chapter != null)
                return chapter.getName() + " " + this.verseNumber;
        }
        return "";
    }

    public int getBookId() {
        return this.bookId;
    }

    public int getChapterId() {
        return this.chapterId;
    }
}
