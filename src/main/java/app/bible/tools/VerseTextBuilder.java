/*
 * Builds shareable text for verses of one chapter in plain, HTML and Markdown forms, each with a
 * reference line and, except HTML, the translation title. Verses and chapter come either from the
 * translation constructor plus addToAllVerses, addSelectedVerse, setBook and setChapter, or all at
 * once from the single-verse constructor. The saved format preference decides whether the verse
 * text comes before or after the heading. getSelectionType classifies the selection, and
 * getReference turns it into a reference using the full book name.
 */
package app.bible.tools;

import android.content.Context;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

import app.model.Book;
import app.model.Book2;
import app.model.BookCatalog;
import app.model.Location2;
import app.util.AndroidUtils;

public class VerseTextBuilder {

    private final String lineSeparator;

    private final Context context;
    private final Book translation;
    private final ArrayList selectedVerses;
    /**
     * Not final because the single-verse constructor replaces it with the chapter's loaded lines.
     */
    private ArrayList allVerses;
    private Book2 book;
    private int chapter;
    /**
     * A value of 1 puts the verse text first and the reference after it. Any other value,
     * including the default 0, puts the heading first.
     */
    private int format;

    public VerseTextBuilder(Context context, Book translation) {
        lineSeparator = System.lineSeparator();
        selectedVerses = new ArrayList();
        allVerses = new ArrayList();
        chapter = -1;

        this.context = context;
        this.translation = translation;
        // context must already be assigned here because loadFormat reads preferences through it.
        loadFormat();
    }

    public VerseTextBuilder(Context context, Location2 verse, Book2 book) {
        lineSeparator = System.lineSeparator();
        selectedVerses = new ArrayList();
        allVerses = new ArrayList();
        chapter = -1;

        this.context = context;
        this.book = book;
        selectedVerses.add(verse);
        // The verse's index becomes the chapter number. The translation is loaded from the verse's
        // group and its chapter lines from series and index, so the selection type can be
        // computed.
        chapter = verse.getIndex();
        loadFormat();

        translation = BookCatalog.loadBook(context, verse.getGroup());
        // If no translation loads, allVerses stays empty and the selection counts as a single
        // verse. getShareText and getMarkdownShareText still return "" because translation is
        // null.
        if (translation != null) {
            allVerses = translation.loadChapterLines(context, verse.getSeries(), verse.getIndex());
        }
    }

    private int indexOfVerse(String idPath) {
        for (int i = 0; i < allVerses.size(); i++) {
            if (((Location2) allVerses.get(i)).getIdPath().equals(idPath)) {
                return i;
            }
        }
        return -1;
    }

    private void loadFormat() {
        PreferencesHelper helper = new PreferencesHelper(context);
        // Read once at construction, so a later change to the preference does not affect an
        // existing builder.
        format = helper.getInt("formato_versiculo_potapapeles", 0);
    }

    // 1: un versículo, 2: versículos consecutivos, 3: versículos sueltos, 4: capítulo completo
    private int getSelectionType() {
        // A one-verse chapter with that verse selected counts as a full chapter and gets the
        // "(completo)" form.
        if (allVerses.size() == selectedVerses.size()) {
            return 4;
        }
        if (selectedVerses.size() == 1) {
            return 1;
        }
        for (int i = 0; i < selectedVerses.size() - 1; i++) {
            int index = indexOfVerse(((Location2) selectedVerses.get(i)).getIdPath());
            if (indexOfVerse(((Location2) selectedVerses.get(i + 1)).getIdPath()) - 1 != index) {
                return 3;
            }
        }
        return selectedVerses.size() != 0 ? 2 : 0;
    }

    private String getFullChapterReference() {
        return book.getName() + " " + chapter + " (completo)";
    }

    private String getSingleVerseReference() {
        return book.getName() + " " + chapter + ":" + ((Location2) selectedVerses.get(0)).getIdRange();
    }

    private String getVerseRangeReference() {
        String startVerse = ((Location2) selectedVerses.get(0)).getIdRange();
        String endVerse = ((Location2) selectedVerses.get(selectedVerses.size() - 1)).getIdRange();
        return book.getName() + " " + chapter + ":" + startVerse + "-" + endVerse;
    }

    private String getVerseListReference() {
        StringBuilder sb = new StringBuilder();
        sb.append(book.getName());
        sb.append(" ");
        sb.append(chapter);
        sb.append(":");
        for (int i = 0; i < selectedVerses.size(); i++) {
            if (i != 0) {
                sb.append(i == selectedVerses.size() - 1 ? " y " : ", ");
            }
            sb.append(((Location2) selectedVerses.get(i)).getIdRange());
        }
        return sb.toString();
    }

    /**
     * A single verse is given without its number. Several verses are each prefixed with "n. " and
     * put on separate lines, such as "3. text" then "4. text".
     */
    private String getPlainText() {
        StringBuilder sb = new StringBuilder();
        if (selectedVerses.size() == 1) {
            sb.append(((Location2) selectedVerses.get(0)).toPlainText());
        } else {
            for (int i = 0; i < selectedVerses.size(); i++) {
                if (i != 0) {
                    sb.append(lineSeparator);
                }
                sb.append(((Location2) selectedVerses.get(i)).getIdRange());
                sb.append(". ");
                sb.append(((Location2) selectedVerses.get(i)).toPlainText());
            }
        }
        return sb.toString();
    }

    private String getHtmlText() {
        StringBuilder sb = new StringBuilder();
        // The theme's textColorJesus color is converted to a hex string and passed to each verse's
        // colorText.
        String hexColor = AndroidUtils.toHexColor(AndroidUtils.getThemeColor(context, R.attr.textColorJesus));
        for (int i = 0; i < selectedVerses.size(); i++) {
            if (i != 0) {
                sb.append("<BR>");
            }
            sb.append(((Location2) selectedVerses.get(i)).colorText(hexColor));
        }
        return sb.toString();
    }

    private String getMarkdownText() {
        StringBuilder sb = new StringBuilder();
        if (selectedVerses.size() == 1) {
            sb.append(((Location2) selectedVerses.get(0)).toPlainText());
        } else {
            for (int i = 0; i < selectedVerses.size(); i++) {
                if (i != 0) {
                    sb.append(lineSeparator);
                }
                sb.append("*");
                sb.append(((Location2) selectedVerses.get(i)).getIdRange());
                // Verse numbers are wrapped in asterisks, as in "*3*. text".
                sb.append("*. ");
                sb.append(((Location2) selectedVerses.get(i)).toPlainText());
            }
        }
        return sb.toString();
    }

    private String getReference() {
        int selectionType = getSelectionType();
        // Types 1 to 4 map to single, range, list and full-chapter references. Any other type,
        // such as 0 for an empty selection, gives "".
        return selectionType != 1 ? selectionType != 2 ? selectionType != 3 ? selectionType != 4 ? "" : getFullChapterReference() : getVerseListReference() : getVerseRangeReference() : getSingleVerseReference();
    }

    public void addToAllVerses(Location2 v) {
        allVerses.add(v);
    }

    public void addSelectedVerse(Location2 v) {
        selectedVerses.add(v);
    }

    public String getShareText() {
        String reference;
        // With format 0, title T, book B, chapter 2 and verses 3 and 4 selected, the result is
        // "T", "B 2:3-4", an empty line, "3. …" and "4. …", each on its own line.
        if (translation != null && book != null && chapter != -1) {
            String verse;
            String bookName = translation.getTitle();
            String verseReference = getReference();
            if (format == 1) {
                verse = getPlainText();
                reference = verse + lineSeparator + lineSeparator
                        + verseReference + lineSeparator + bookName;
            } else {
                verse = getPlainText();
                reference = bookName + lineSeparator
                        + verseReference + lineSeparator + lineSeparator
                        + verse;
            }
        } else {
            return "";
        }
        return reference;
    }

    public String getHtmlShareText() {
        String referencia;
        // Unlike the other two share methods, this needs no translation and adds no title. Lines
        // are separated by <BR> and the reference is bold.
        if (book == null || chapter == -1) {
            return "";
        }
        String verseReference = getReference();
        if (format == 1) {
            referencia = getHtmlText()
                    + "<BR><BR><B>"
                    + verseReference
                    + "</B>";
        } else {
            referencia = "<B>" + verseReference + "</B><BR><BR>" + getHtmlText();
        }
        return referencia;
    }

    public String getMarkdownShareText() {
        String traduccion;
        String referencia;
        if (translation != null && book != null && chapter != -1) {
            // The title goes in asterisks and the reference in underscores, then both are placed
            // around the text in the same order as getShareText.
            traduccion = "*" + translation.getTitle() + "*";
            referencia = "_" + getReference() + "_";
            if (format == 1) {
                referencia = getMarkdownText() + lineSeparator + lineSeparator
                        + referencia + lineSeparator + traduccion;
            } else {
                referencia = traduccion + lineSeparator
                        + referencia + lineSeparator + lineSeparator
                        + getMarkdownText();
            }
        } else {
            return "";
        }
        return referencia;
    }

    public void setChapter(int s) {
        chapter = s;
    }

    public void setBook(Book2 b) {
        book = b;
    }
}
