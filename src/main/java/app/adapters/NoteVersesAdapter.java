/*
 * Lists the references a ReferencesDatabase returns for one book, chapter and annotation position.
 * Each is rendered as an HTML block of the chapter name with a number, followed by its note lines.
 * The constructor runs the query, closes the database, and then loads the text of every distinct
 * passage in one call, so getView only searches memory. getView turns each Reference2 into a
 * PassageRange and hands it to buildNoteText.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.database.ReferencesDatabase;
import app.model.Book;
import app.model.Book2;
import app.model.BookCatalog;
import app.model.Location2;
import app.model.PassageRange;
import app.model.Reference2;
import app.model.VerseKey;
import app.util.HtmlUtils;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NoteVersesAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList verses;
    private final ArrayList notes;

    public NoteVersesAdapter(Context context, Book book, Book2 chapter, int annotation_position, String selected_book_number) {
        this.context = context;
        ReferencesDatabase referencesDatabase = new ReferencesDatabase(context);
        this.verses = referencesDatabase.getReferencesByVerses(book.getBookId(), chapter.getBookId(), annotation_position, selected_book_number);
        // The database is closed right after the single query, and nothing later in this class
        // reads from it.
        referencesDatabase.close();
        // Keyed by VerseKey.getKey(), so several references to the same book and chapter load that
        // passage only once. HashMap values come out in no set order.
        HashMap<String, VerseKey> notesHash = new HashMap<>();
        for (Reference2 verse : (ArrayList<Reference2>) verses) {
            VerseKey verseKey = new VerseKey(verse.getBookId(), verse.getChapter());
            notesHash.put(verseKey.getKey(), verseKey);
        }
        this.notes = book.loadPassageLines(this.context, new ArrayList(notesHash.values()));
    }

    private String buildNoteText(PassageRange reference) {
        StringBuilder text = new StringBuilder();
        // The Book is loaded through BookCatalog on each call rather than cached, so every bind
        // repeats this lookup.
        Book book = BookCatalog.loadBook(context, reference.getChapter());
        if (book != null) {
            Book2 chapter = book.findChapter(context, reference.getStartVerse());
            if (chapter != null) {
                text.append("<I>");
                text.append(chapter.getName());
                text.append(" ");
                text.append(reference.getEndVerse());
                text.append("</I>");
                for (Object verse : reference.getVerses()) {
                    for (Location2 note : (ArrayList<Location2>) notes) {
                        // Per verse, only the first line whose group, series, index and path all
                        // match is appended.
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
    public Object getItem(int i) {
        return verses.get(i);
    }

    @Override
    public int getCount() {
        return verses.size();
    }

    @Override
    public long getItemId(int i) {
        // Rows are identified by the database id of their Reference2.
        return ((Reference2) verses.get(i)).getId();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        NoteVersesViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.elemento_nota_versiculo, parent, false);
            holder = new NoteVersesViewHolder();
            view.setTag(holder);
            holder.text = (TextView) view.findViewById(R.id.textView_nota_texto_versiculo);
        } else {
            holder = (NoteVersesViewHolder) view.getTag();
        }
        Reference2 verse = (Reference2) verses.get(position);
        // buildNoteText reads only getChapter, getStartVerse, getEndVerse and getVerses from this
        // range.
        PassageRange reference = new PassageRange(0, verse.getBibleId(), verse.getBookId(), verse.getChapter(), verse.getVerses());
        String text = buildNoteText(reference);
        holder.text.setText(HtmlUtils.fromHtml(text));
        return view;
    }

    private static class NoteVersesViewHolder {
        TextView text;
    }
}
