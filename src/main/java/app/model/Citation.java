package app.model;

import android.content.Context;

/**
 * A fixed reference to a book id, chapter and verse.
 */
public class Citation {
    private final int bookId;
    private final int chapterId;
    private final int verseNumber;

    public Citation(int paramInt1, int paramInt2, int paramInt3) {
        this.bookId = paramInt1;
        this.chapterId = paramInt2;
        this.verseNumber = paramInt3;
    }

    public int getVerseNumber() {
        return this.verseNumber;
    }

    /**
     * Each call reads the book from the database and loads its chapters. Returns "" if either
     * lookup fails.
     */
    public String getReferenceLabel(Context paramContext) {
        Book localBook = BookCatalog.loadBook(paramContext, this.bookId);
        if (localBook != null) {
            Book2 localBook2 = localBook.findChapter(paramContext, this.chapterId);
            if (localBook2 != null)
                return localBook2.getName() + " " + this.verseNumber;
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
