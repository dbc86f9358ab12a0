/*
 * Builds the list of verse themes from a zip. A list file names each theme's verse file along with
 * four titles, and each nonempty verse file is parsed into a BookTitles entry in list order.
 */
package app.storage;

import android.content.Context;

import app.model.BookTitles;

import java.util.ArrayList;

public class VerseThemesContent extends ZipResourceBase {

    public VerseThemesContent(Context context) {
        super(context.getFilesDir() + "/temas_versiculos/temas_versiculos.zip");
        super.setUrl("https://www.content.example/files/temas_versiculos/temas_versiculos.zip");
    }

    public ArrayList loadThemes() {
        ArrayList themes = new ArrayList();
        ArrayList<String> lines = readLines("lista_temas.txt", "UTF-8");
        for (String line : lines) {
            String[] parts = line.split(":");
            // Only lines with exactly five ':'-separated fields count, such as "f.txt:A:B:C:D". A
            // title that contains ':' makes the line be skipped.
            if (parts.length == 5) {
                String filename = parts[0];
                String titleES = parts[1];
                String titleCA = parts[2];
                String titleEN = parts[3];
                String titleFR = parts[4];
                ArrayList<String> verseLines = readLines("temas/" + filename, "UTF-8");
                // Themes whose verse file is missing or empty are left out.
                if (verseLines.size() > 0) {
                    BookTitles theme = new BookTitles(titleES, titleCA, titleEN, titleFR);
                    theme.parseEntries(verseLines);
                    themes.add(theme);
                }
            }
        }
        return themes;
    }
}
