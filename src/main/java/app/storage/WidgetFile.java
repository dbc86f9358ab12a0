/*
 * Describes the widget image for one book, chapter and verse. Its local file name and download URL
 * are both built from those three numbers.
 */
package app.storage;

import android.content.Context;

/**
 * Wrapper para guardar y recuperar un fichero de imagen de widget
 */
public class WidgetFile extends DownloadableFile {

    private final int book;
    private final int chapter;
    private final int verse;

    public WidgetFile(Context context, int book, int chapter, int verse) {
        super(context.getFilesDir() + "/widget/widget_" + book + "_" + chapter + "_" + verse + ".jpg");
        super.setUrl("https://www.downloads.example/files/widget/" + book + "/" + chapter + "/" + verse + ".jpg");
        this.book = book;
        this.chapter = chapter;
        this.verse = verse;
    }

    public int getBook() {
        return book;
    }

    public int getChapter() {
        return chapter;
    }

    public int getVerse() {
        return verse;
    }

    /**
     * Orders by book, then chapter, then verse. For example, book 1, chapter 40, verse 3 gives
     * 10000 + 4000 + 3 = 14003.
     */
    public int sortKey() {
        return (book * 10000) + (chapter * 100) + verse;
    }

}
