/*
 * Holds a book, chapter and verse span together with a list of verse label strings. The list can
 * be restored from or saved to a "!"-joined string, or built from line entries. serialize and the
 * string constructor are inverses for non-empty pieces.
 */
package app.model;

import java.util.ArrayList;
import java.util.Iterator;

public class PassageRange {
    private int book;
    private int chapter;
    private int endVerse;
    private int startVerse;
    private final ArrayList verses = new ArrayList();

    public PassageRange(int book, int chapter, int startVerse, int endVerse, String joinedVerses) {
        this.book = book;
        this.chapter = chapter;
        this.startVerse = startVerse;
        this.endVerse = endVerse;
        // Empty pieces are dropped, so "" gives no verses and "1!!2" gives two.
        String[] pieces = joinedVerses.split("!");
        for (String str : pieces)
            if (!str.isEmpty())
                this.verses.add(str);
    }

    /**
     * Fills the header fields from the first entry only, taking chapter from getGroup, startVerse
     * from getSeries and endVerse from getIndex. Book is left at 0. Every entry then contributes
     * its getIdPath string.
     */
    public PassageRange(ArrayList lines) {
        Iterator lineIterator = lines.iterator();
        while (lineIterator.hasNext()) {
            Location2 line = (Location2) lineIterator.next();
            if (this.verses.size() == 0) {
                this.chapter = line.getGroup();
                this.startVerse = line.getSeries();
                this.endVerse = line.getIndex();
            }
            this.verses.add(line.getIdPath());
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

    /**
     * Joins with "!" and no trailing separator; for example, ["3", "4"] becomes "3!4".
     */
    public String serialize() {
        StringBuilder builder = new StringBuilder();
        Iterator verseIterator = this.verses.iterator();
        while (verseIterator.hasNext()) {
            String str = (String) verseIterator.next();
            if (builder.length() != 0)
                builder.append("!");
            builder.append(str);
        }
        return builder.toString();
    }

    /**
     * One verse gives that label; several give "first-last", for example "3-7"; none gives "".
     */
    public String getLabel() {
        if (this.verses.size() == 1)
            return (String) this.verses.get(0);
        if (this.verses.size() > 1) {
            ArrayList verseList = this.verses;
            return (String) verseList.get(0) + "-" + (String) this.verses.get(this.verses.size() - 1);
        }
        return "";
    }
}
