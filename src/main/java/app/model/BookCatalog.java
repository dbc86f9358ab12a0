package app.model;

import android.content.Context;

import app.database.BibleDatabase;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A snapshot of all books, read once from BibleDatabase when constructed. Later database changes
 * are not reflected.
 */
public class BookCatalog {
    private final ArrayList books;

    public BookCatalog(Context paramContext) {
        BibleDatabase localBibleDatabase = new BibleDatabase(paramContext);
        this.books = localBibleDatabase.getAllVersions();
        localBibleDatabase.close();
    }

    /**
     * Opens and closes its own database for each call and does not use any catalog instance.
     */
    public static Book loadBook(Context paramContext, int paramInt) {
        BibleDatabase localBibleDatabase = new BibleDatabase(paramContext);
        Book localBook = localBibleDatabase.getVersion(paramInt);
        localBibleDatabase.close();
        return localBook;
    }

    /**
     * Returns null for an index outside the list instead of throwing.
     */
    public Book getBookAt(int paramInt) {
        if ((paramInt >= 0) && (paramInt < this.books.size()))
            return (Book) this.books.get(paramInt);
        return null;
    }

    public Book findBookById(int paramInt) {
        Iterator localIterator = this.books.iterator();
        while (localIterator.hasNext()) {
            Book localBook = (Book) localIterator.next();
            if (localBook.getBookId() != paramInt)
                continue;
            return localBook;
        }
        return null;
    }

    /**
     * Returns null rather than -1 when no book has that id.
     */
    public Integer indexOfBook(int paramInt) {
        for (int i = 0; i < this.books.size(); i++) {
            if (((Book) this.books.get(i)).getBookId() != paramInt)
                continue;
            return Integer.valueOf(i);
        }
        return null;
    }

    public ArrayList getBooks() {
        return this.books;
    }
}
