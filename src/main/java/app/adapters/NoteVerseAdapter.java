/*
 * Renders one HTML block per PassageRange: the book title, then the chapter name with a number,
 * then the matching note lines for each verse in the range. The constructor does all loading. It
 * resolves each range's Book through a BookCatalog, caches it in noteMap, and gathers every loaded
 * line into one flat notes list that getView later searches. Row text is rebuilt on each bind and
 * is not cached.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.Book;
import app.model.Book2;
import app.model.BookCatalog;
import app.model.Location2;
import app.model.PassageRange;
import app.util.HtmlUtils;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NoteVerseAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList references;
    private final ArrayList notes;
    /**
     * Keys are Book.getBookId() on insert, but lookups use reference.getChapter(). A range with no
     * entry renders as an empty row while still counting in getCount.
     */
    private final HashMap noteMap;

    public NoteVerseAdapter(Context context, ArrayList references) {
        this.notes = new ArrayList<>();
        this.noteMap = new HashMap<>();
        this.context = context;
        this.references = references;
        BookCatalog catalog = new BookCatalog(context);
        for (PassageRange reference : (ArrayList<PassageRange>) references) {
            Book book = catalog.findBookById(reference.getChapter());
            if (book != null) {
                noteMap.put(book.getBookId(), book);
                // Lines from all ranges share one list, so buildNoteText must filter by group,
                // series and index as well as by path.
                notes.addAll(book.loadChapterLines(this.context, reference.getStartVerse(), reference.getEndVerse()));
            }
        }
    }

    /**
     * For a book titled A, chapter name B and end verse 3, the header is <B>A</B><BR><I>B 3</I>.
     * It is followed by one superscript-numbered line for each verse found.
     */
    private String buildNoteText(PassageRange reference) {
        StringBuilder text = new StringBuilder();
        Book book = (Book) noteMap.get(reference.getChapter());
        if (book != null) {
            Book2 chapter = book.findChapter(context, reference.getStartVerse());
            if (chapter != null) {
                text.append("<B>");
                text.append(book.getTitle());
                text.append("</B><BR>");
                text.append("<I>");
                text.append(chapter.getName());
                text.append(" ");
                text.append(reference.getEndVerse());
                text.append("</I>");
                for (Object verse : reference.getVerses()) {
                    for (Location2 note : (ArrayList<Location2>) notes) {
                        // The break keeps only the first matching line per verse, and verses with
                        // no match add nothing. This scan costs verses times notes on every bind.
                        if (note.getGroup() == reference.getChapter() && note.getSeries() == reference.getStartVerse() && note.getIndex() == reference.getEndVerse() && note.getIdPath().equals(verse)) {
                            text.append("<BR><SUP><SMALL><SMALL>");
                            text.append(note.getIdRange());
                            text.append("</SMALL></SMALL></SUP> ");
                            text.append(note.stripTags());
                            break;
                        }
                    }
                }
            }
        }
        return text.toString();
    }

    @Override
    public String getItem(int i) {
        // Always empty, so callers cannot read a range back through getItem.
        return "";
    }

    @Override
    public int getCount() {
        return references.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        NoteVersesViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.elemento_nota_versiculo, parent, false);
            holder = new NoteVersesViewHolder();
            view.setTag(holder);
            holder.text = (TextView) view.findViewById(R.id.textView_nota_texto_versiculo);
        } else {
            holder = (NoteVersesViewHolder) view.getTag();
        }
        PassageRange reference = (PassageRange) references.get(position);
        String text = buildNoteText(reference);
        holder.text.setText(HtmlUtils.fromHtml(text));
        return view;
    }

    private static class NoteVersesViewHolder {
        TextView text;
    }
}
