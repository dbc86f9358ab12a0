package app.model;

import app.util.AndroidUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Book titles in four languages plus chapter/verse entries parsed from "chapter:verse:letters"
 * lines.
 */
public class BookTitles {
    private final String catalanTitle;
    private final ArrayList entries = new ArrayList();
    private final String englishTitle;
    private final String frenchTitle;
    private final String spanishTitle;

    public BookTitles(String paramString1, String paramString2, String paramString3, String paramString4) {
        this.spanishTitle = paramString1;
        this.catalanTitle = paramString2;
        this.englishTitle = paramString3;
        this.frenchTitle = paramString4;
    }

    public ArrayList getEntries() {
        return this.entries;
    }

    /**
     * Any language code other than es, ca, en or fr falls back to English. The match is exact and
     * case-sensitive.
     */
    public String getTitleForLanguage(String paramString) {
        if (paramString.equals("es"))
            return this.spanishTitle;
        if (paramString.equals("ca"))
            return this.catalanTitle;
        if (paramString.equals("en"))
            return this.englishTitle;
        if (paramString.equals("fr"))
            return this.frenchTitle;
        return this.englishTitle;
    }

    /**
     * Appends to the existing entries, so calling it twice duplicates them.
     */
    public void parseEntries(ArrayList paramArrayList) {
        Iterator localIterator = paramArrayList.iterator();
        while (localIterator.hasNext()) {
            String[] arrayOfString = ((String) localIterator.next()).split(":");
            // Lines with more or fewer than three ':'-separated fields are skipped.
            if (arrayOfString.length != 3)
                continue;
            ChapterVerse localChapterVerse = new ChapterVerse();
            localChapterVerse.chapter = AndroidUtils.parseIntOrDefault(arrayOfString[0], -1);
            localChapterVerse.verse = AndroidUtils.parseIntOrDefault(arrayOfString[1], -1);
            // Every lowercase 'a' and 'b' anywhere in the field is removed, not only a trailing
            // suffix.
            localChapterVerse.letters = arrayOfString[2].replace("a", "").replace("b", "");
            // Non-numeric chapter or verse fields parse to -1, and such lines are dropped.
            if ((localChapterVerse.chapter == -1) || (localChapterVerse.verse == -1))
                continue;
            this.entries.add(localChapterVerse);
        }
    }

    public static class ChapterVerse {
        public int chapter = 0;
        public String letters = "";
        public int verse = 0;
    }
}
