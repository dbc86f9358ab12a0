/*
 * Builds a short citation such as "(folder Abbr.3:5-7)" for verses picked from one chapter. The
 * caller adds every verse of the chapter with addToAllVerses and the picked ones, in chapter
 * order, with addSelectedVerse, then sets book and chapter. getCitation then chooses the form from
 * getRangeType.
 */
package app.bible.tools;

import java.util.ArrayList;

import app.model.Book;
import app.model.Book2;
import app.model.Location2;

public class VerseCitationBuilder {

    private final Book translation;
    /**
     * Expected in the same order as allVerses, because the consecutive check depends on it.
     */
    private final ArrayList selectedVerses;
    private final ArrayList allVerses;
    private Book2 book;
    private int chapter;

    public VerseCitationBuilder(Book t) {
        selectedVerses = new ArrayList();
        allVerses = new ArrayList();
        // -1 marks that no chapter is set, which makes getCitation return an empty string.
        chapter = -1;
        translation = t;
    }

    /**
     * Matches by getIdPath and returns the position in allVerses, or -1 when absent.
     */
    private int indexOfVerse(String idPath) {
        for (int i = 0; i < allVerses.size(); i++) {
            if (((Location2) allVerses.get(i)).getIdPath().equals(idPath)) {
                return i;
            }
        }
        return -1;
    }

    // 1: un versículo, 2: versículos consecutivos, 3: versículos sueltos, 4: capítulo completo
    private int getRangeType() {
        // Only counts are compared, so selecting the sole verse of a one-verse chapter, or both
        // lists being empty, also gives 4.
        if (allVerses.size() == selectedVerses.size()) {
            return 4;
        }
        if (selectedVerses.size() == 1) {
            return 1;
        }
        for (int i = 0; i < selectedVerses.size() - 1; i++) {
            int index = indexOfVerse(((Location2) selectedVerses.get(i)).getIdPath());
            // Each selected verse must sit right after the previous one in allVerses. Positions 2,
            // 3, 5 fail at 3→5 and give 3, while 2, 3, 4 pass and give 2.
            if (indexOfVerse(((Location2) selectedVerses.get(i + 1)).getIdPath()) - 1 != index) {
                return 3;
            }
        }
        // An empty selection from a non-empty chapter gives 0, for which getCitation appends no
        // reference, leaving "(folder )".
        return selectedVerses.size() != 0 ? 2 : 0;
    }

    private String getBookChapterReference() {
        return book.getAbbreviation() + "." + chapter;
    }

    private String getSingleVerseReference() {
        return book.getAbbreviation() + "." + chapter + ":" + ((Location2) selectedVerses.get(0)).getIdRange();
    }

    private String getVerseRangeReference() {
        String startVerse = ((Location2) selectedVerses.get(0)).getIdRange();
        String endVerse = ((Location2) selectedVerses.get(selectedVerses.size() - 1)).getIdRange();
        return book.getAbbreviation() + "." + chapter + ":" + startVerse + "-" + endVerse;
    }

    private String getVerseListReference() {
        StringBuilder sb = new StringBuilder();
        sb.append(book.getAbbreviation());
        sb.append(" ");
        sb.append(chapter);
        sb.append(":");
        for (int i = 0; i < selectedVerses.size(); i++) {
            if (i != 0) {
                // Joins with commas and " y " before the last, as in "2, 5 y 7". Book and chapter
                // are separated by a space here rather than a dot.
                sb.append(i == selectedVerses.size() - 1 ? " y " : ", ");
            }
            sb.append(((Location2) selectedVerses.get(i)).getIdRange());
        }
        return sb.toString();
    }

    public void addToAllVerses(Location2 v) {
        allVerses.add(v);
    }

    public void addSelectedVerse(Location2 v) {
        selectedVerses.add(v);
    }

    public String getCitation() {
        StringBuilder ref = new StringBuilder();
        if (translation != null && book != null && chapter != -1) {
            ref.append("(");
            ref.append(translation.getFolderName());
            ref.append(" ");
            String cita;
            switch (getRangeType()) {
                case 1:
                    cita = getSingleVerseReference();
                    ref.append(cita);
                    break;
                case 2:
                    cita = getVerseRangeReference();
                    ref.append(cita);
                    break;
                case 3:
                    cita = getVerseListReference();
                    ref.append(cita);
                    break;
                case 4:
                    cita = getBookChapterReference();
                    ref.append(cita);
                    break;
            }
            ref.append(")");
        }
        return ref.toString();
    }

    public void setChapter(int s) {
        chapter = s;
    }

    public void setBook(Book2 b) {
        book = b;
    }
}
