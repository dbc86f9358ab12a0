package app.model;

import android.content.Context;

import app.storage.ZipArchive;

import java.util.ArrayList;

/**
 * A Book that reads its chapters from a ZipArchive held open between calls. This avoids opening
 * the archive once per chapter.
 */
public class OfflineBook extends Book {
    private ZipArchive chapterLoader;

    /**
     * Copies only the fields needed to locate and decode files. setFileName also derives basePath.
     */
    public OfflineBook(Book paramBook) {
        setBookId(paramBook.getBookId());
        setFileName(paramBook.getFileName());
        setTitle(paramBook.getTitle());
        setVersion(paramBook.getVersion());
        setEncoding(paramBook.getEncoding());
    }

    public void closeLoader() {
        // Requires openLoader to have been called first.
        this.chapterLoader.close();
    }

    public void openLoader(Context paramContext) {
        this.chapterLoader = new ZipArchive(paramContext, this);
        this.chapterLoader.open();
    }

    /**
     * Requires openLoader to have been called first. This mirrors Book.loadChapterLines but reads
     * from the open archive.
     */
    public ArrayList loadOfflineChapter(int paramInt1, int paramInt2) {
        String str = this.basePath + "/LIB" + paramInt1 + "/CAP" + paramInt2 + ".txt";
        ArrayList localArrayList1 = this.chapterLoader.readLines(str, getEncoding());
        ArrayList localArrayList2 = buildLines(localArrayList1, paramInt1, paramInt2);
        return fixVerseOrder(localArrayList2, paramInt1, paramInt2);
    }
}
