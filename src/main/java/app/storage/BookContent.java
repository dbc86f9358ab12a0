/*
 * Reads the text lines of one chapter from a downloadable local zip and joins them into a single
 * string with HTML line breaks.
 */
package app.storage;

import android.content.Context;

import java.util.ArrayList;

public class BookContent extends ZipResourceBase {

    public BookContent(Context context) {
        super(context.getFilesDir()+"/libros.zip");
        super.setUrl("https://www.content.example/files/libros/libros.zip");
    }

    public String loadChapterText(String bookIdentifier, int chapterNumber) {
        String result = "";
        ArrayList<String> lines = readLines("libros/"+bookIdentifier+"/"+chapterNumber+".txt",
            "UTF-8");
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            // The separator goes only between lines, so lines "a" and "b" yield "a<BR>b", and an
            // empty list yields an empty string.
            if (sb.length() != 0) sb.append("<BR>");
            sb.append(line);
        }
        result = sb.toString();
        return result;
    }
}
