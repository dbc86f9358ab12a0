/*
 * Loads bulletin-board announcements from a zip, under a language folder fixed at construction. It
 * returns the raw lines of the announcement list, or the parsed index document of one
 * announcement.
 */
package app.storage;

import android.content.Context;

import java.util.ArrayList;

public class BulletinBoardContent extends TextDocument {

    private final String folder;

    public BulletinBoardContent(Context context, String languageFolder) {
        super(context, "/tablon_anuncios/tablon_anuncios_v2.zip", "files/tablon_anuncios/tablon_anuncios_v2.zip");
        folder = languageFolder;
    }

    public ArrayList loadAnnouncements() {

        String path = folder+"/anuncios.txt";
        // This list is decoded as ISO-8859-1, not UTF-8.
        ArrayList<String> lines = readLines(path, "ISO-8859-1");
        return lines;
    }

    public ArrayList loadAnnouncement(int identifier) {

        // Each announcement has its own folder named by its number, so identifier 3 reads
        // folder/anuncio-3/index.txt.
        String path = folder+"/anuncio-"+identifier+"/index.txt";
        ArrayList index = parseDocument(path);
        return index;
    }
}
