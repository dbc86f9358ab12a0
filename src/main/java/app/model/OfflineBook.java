/*
 * Copy of a version that reads chapters through an archive handle held open across calls, using
 * the same build-and-reorder pipeline as its parent.
 */
package app.model;

import android.content.Context;

import app.storage.ZipArchive;

import java.util.ArrayList;

public class OfflineBook extends Book {
    private ZipArchive chapterLoader;

    /**
     * Copies only id, file name, which also derives basePath, title, version and encoding; flags,
     * description and chapters keep their defaults.
     */
    public OfflineBook(Book book) {
        setBookId(book.getBookId());
        setFileName(book.getFileName());
        setTitle(book.getTitle());
        setVersion(book.getVersion());
        setEncoding(book.getEncoding());
    }

    /**
     * Must follow openLoader; called first, the handle field is still null.
     */
    public void closeLoader() {
        this.chapterLoader.close();
    }

    /**
     * Each call creates and opens a new archive without closing any previous one.
     */
    public void openLoader(Context context) {
        this.chapterLoader = new ZipArchive(context, this);
        this.chapterLoader.open();
    }

    public ArrayList loadOfflineChapter(int book, int chapter) {
        String str = this.basePath + "/LIB" + book + "/CAP" + chapter + ".txt";
        ArrayList rawLines = this.chapterLoader.readLines(str, getEncoding());
        ArrayList lines = buildLines(rawLines, book, chapter);
        return fixVerseOrder(lines, book, chapter);
    }
}
