/*
 * Gives access to the stored versions as Book objects. An instance takes a one-time list snapshot
 * from the database at construction, and its lookups search that snapshot. A static helper fetches
 * a single version straight from the database instead.
 */
package app.model;

import android.content.Context;

import app.database.BibleDatabase;

import java.util.ArrayList;
import java.util.Iterator;

public class BookCatalog {
    private final ArrayList books;

    public BookCatalog(Context context) {
        BibleDatabase database = new BibleDatabase(context);
        // Snapshot taken once; versions added to the database later are not seen by this instance.
        this.books = database.getAllVersions();
        database.close();
    }

    public static Book loadBook(Context context, int bookId) {
        BibleDatabase database = new BibleDatabase(context);
        Book book = database.getVersion(bookId);
        database.close();
        return book;
    }

    /**
     * Out-of-range indexes, including negatives, give null rather than throwing.
     */
    public Book getBookAt(int index) {
        if ((index >= 0) && (index < this.books.size()))
            return (Book) this.books.get(index);
        return null;
    }

    public Book findBookById(int bookId) {
        Iterator bookIterator = this.books.iterator();
        while (bookIterator.hasNext()) {
            Book book = (Book) bookIterator.next();
            if (book.getBookId() != bookId)
                continue;
            return book;
        }
        return null;
    }

    /**
     * Returns a boxed position so that "absent" can be null; callers must check before unboxing.
     */
    public Integer indexOfBook(int bookId) {
        for (int i = 0; i < this.books.size(); i++) {
            if (((Book) this.books.get(i)).getBookId() != bookId)
                continue;
            return Integer.valueOf(i);
        }
        return null;
    }

    public ArrayList getBooks() {
        return this.books;
    }
}
