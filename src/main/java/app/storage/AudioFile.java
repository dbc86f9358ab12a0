/*
 * Describes the audio clip for one verse. The local path under the files directory's temp folder
 * and the download URL share the book's short name and the chapter-verse file name. The object
 * also carries timing data attached later through setTiming.
 */
package app.storage;

import android.content.Context;

import app.model.Book2;
import app.model.Book;
import app.util.AndroidUtils;

/**
 * Wrapper para guardar y recuperar un fichero de audio
 */
public class AudioFile extends DownloadableFile {

    /**
     * Null until setTiming is called.
     */
    private Book2 timing = null;

    private final int chapter;
    private final int verse;

    public AudioFile(Context context, Book book, int chapter, int verse) {
        super(context.getFilesDir() + "/temp/" + book.getShortName() + "/" +  AndroidUtils.threeDigits(chapter) + "-" +  AndroidUtils.threeDigits(verse) + ".mp3");
        super.setUrl("https://www.downloads.example/files/audios/" + book.getShortName() + "/" +  AndroidUtils.threeDigits(chapter) + "-" +  AndroidUtils.threeDigits(verse) + ".mp3");
        this.chapter = chapter;
        this.verse = verse;
    }

    public int getChapter() {
        return chapter;
    }

    public int getVerse() {
        return verse;
    }

    public Book2 getTiming() {
        return timing;
    }

    public void setTiming(Book2 timing) {
        this.timing = timing;
    }

}
