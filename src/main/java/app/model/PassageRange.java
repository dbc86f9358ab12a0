package app.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A passage within one chapter. Its verse labels are stored as strings and saved joined by "!".
 */
public class PassageRange {
    private int book;
    private int chapter;
    private int endVerse;
    private int startVerse;
    private final ArrayList verses = new ArrayList();

    /**
     * Empty pieces are skipped, so "" or "1!!2" give zero and two entries. serialize() then writes
     * "1!2", which means a round trip can drop empty pieces.
     */
    public PassageRange(int paramInt1, int paramInt2, int paramInt3, int paramInt4, String paramString) {
        this.book = paramInt1;
        this.chapter = paramInt2;
        this.startVerse = paramInt3;
        this.endVerse = paramInt4;
        String[] arrayOfString = paramString.split("!");
        for (String str : arrayOfString)
            if (!str.isEmpty())
                this.verses.add(str);
    }

    /**
     * Header fields come from the first entry only. book is never set here and stays 0.
     */
    public PassageRange(ArrayList paramArrayList) {
        Iterator localIterator = paramArrayList.iterator();
        while (localIterator.hasNext()) {
            Location2 localLocation2 = (Location2) localIterator.next();
            if (this.verses.size() == 0) {
                // This maps group to chapter, series to startVerse and index to endVerse. Note
                // that buildLines stores bookId, book and chapter in those same slots.
                this.chapter = localLocation2.getGroup();
                this.startVerse = localLocation2.getSeries();
                this.endVerse = localLocation2.getIndex();
            }
            this.verses.add(localLocation2.getIdPath());
        }
    }

    public int getEndVerse() {
        return this.endVerse;
    }

    public int getChapter() {
        return this.chapter;
    }

    public int getBook() {
        return this.book;
    }

    public int getStartVerse() {
        return this.startVerse;
    }

    public ArrayList getVerses() {
        return this.verses;
    }

    public String serialize() {
        StringBuilder localStringBuilder = new StringBuilder();
        Iterator localIterator = this.verses.iterator();
        while (localIterator.hasNext()) {
            String str = (String) localIterator.next();
            if (localStringBuilder.length() != 0)
                localStringBuilder.append("!");
            localStringBuilder.append(str);
        }
        return localStringBuilder.toString();
    }

    /**
     * Shows the first and last labels as "a-b", uses the single label alone, and returns "" when
     * there are none.
     */
    public String getLabel() {
        if (this.verses.size() == 1)
            return (String) this.verses.get(0);
        if (this.verses.size() > 1) {
            ArrayList localArrayList = this.verses;
            return (String) localArrayList.get(0) + "-" + (String) this.verses.get(this.verses.size() - 1);
        }
        return "";
    }
}
