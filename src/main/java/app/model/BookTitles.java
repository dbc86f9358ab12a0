/*
 * Stores one book's titles in four languages along with a list of chapter/verse entries parsed
 * from colon-separated lines. Each call to the parser appends to the same list, so lines from
 * several calls accumulate.
 */
package app.model;

import app.util.AndroidUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class BookTitles {
    private final String catalanTitle;
    private final ArrayList entries = new ArrayList();
    private final String englishTitle;
    private final String frenchTitle;
    private final String spanishTitle;

    public BookTitles(String spanishTitle, String catalanTitle, String englishTitle, String frenchTitle) {
        this.spanishTitle = spanishTitle;
        this.catalanTitle = catalanTitle;
        this.englishTitle = englishTitle;
        this.frenchTitle = frenchTitle;
    }

    public ArrayList getEntries() {
        return this.entries;
    }

    /**
     * Codes other than "es", "ca", "en" and "fr" fall back to the English title; a null code
     * throws.
     */
    public String getTitleForLanguage(String language) {
        if (language.equals("es"))
            return this.spanishTitle;
        if (language.equals("ca"))
            return this.catalanTitle;
        if (language.equals("en"))
            return this.englishTitle;
        if (language.equals("fr"))
            return this.frenchTitle;
        return this.englishTitle;
    }

    /**
     * Expects "chapter:verse:letters" lines. For example, "3:16:ab" gives chapter 3, verse 16 and
     * letters "". Lines without exactly three parts, or with a part that does not parse as an
     * integer, are skipped.
     */
    public void parseEntries(ArrayList lines) {
        Iterator lineIterator = lines.iterator();
        while (lineIterator.hasNext()) {
            String[] fields = ((String) lineIterator.next()).split(":");
            if (fields.length != 3)
                continue;
            ChapterVerse entry = new ChapterVerse();
            entry.chapter = AndroidUtils.parseIntOrDefault(fields[0], -1);
            entry.verse = AndroidUtils.parseIntOrDefault(fields[1], -1);
            // Every "a" and "b" character is removed anywhere in the third field, not just at its
            // end.
            entry.letters = fields[2].replace("a", "").replace("b", "");
            if ((entry.chapter == -1) || (entry.verse == -1))
                continue;
            this.entries.add(entry);
        }
    }

    /**
     * Mutable holder with public fields; the defaults stay only if a caller creates one directly.
     */
    public static class ChapterVerse {
        public int chapter = 0;
        public String letters = "";
        public int verse = 0;
    }
}
