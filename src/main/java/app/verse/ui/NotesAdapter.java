/*
 * Binds a list of Section notes to rows that show a title, a background singling out one note, and
 * two icons, and forwards each tap to a Listener with the matching note. The current note's id is
 * read from preferences once, in the constructor, and stays fixed for this adapter. Both
 * getCurrentPosition and the row colours compare Section.getNumber against it. The caller reorders
 * the shared list itself, after which moveItem only tells RecyclerView.
 */
package app.verse.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

import app.bible.tools.PreferencesHelper;
import app.model.Section;
import app.util.AndroidUtils;

/**
 * Rows of the notes list: the note's title, marked when it is the current note ("id_nota_actual"),
 * with buttons to export it as PDF and to delete it. A tap on the row chooses the note.
 */
public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.NoteViewHolder> {

    public interface Listener {
        void onPdfRequested(Section note);

        void onNoteSelected(Section note);

        void onDeleteRequested(Section note);
    }

    private final Context context;
    private final ArrayList notes;
    private final Listener listener;
    /**
     * It is -1 when the preference is missing, and then no row is marked unless a note has number
     * -1.
     */
    private final int currentNoteId;

    public NotesAdapter(Context context, ArrayList notes, Listener listener) {
        this.context = context;
        this.notes = notes;
        this.listener = listener;
        this.currentNoteId = new PreferencesHelper(context).getInt("id_nota_actual", -1);
    }

    /** Position of the current note in the list, or 0 when it is not there. */
    public int getCurrentPosition() {
        // Linear scan in which the first match wins if numbers repeat. For example, numbers [3, 7,
        // 9] with current 7 give 1, while current 5 gives 0, the same as when the first note is
        // current.
        for (int i = 0; i < notes.size(); i++) {
            if (((Section) notes.get(i)).getNumber() == currentNoteId) {
                return i;
            }
        }
        return 0;
    }

    /** Shows a row moved; the caller has already moved it in the list. */
    public void moveItem(int from, int to) {
        notifyItemMoved(from, to);
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoteViewHolder(LayoutInflater.from(context).inflate(R.layout.elemento_gestion_nota, parent, false));
    }

    @Override
    public void onBindViewHolder(NoteViewHolder holder, int position) {
        final Section note = (Section) notes.get(position);
        holder.title.setText(note.getDisplayTitle());
        // Both colours are read from theme attributes, so marked and plain rows follow the active
        // theme.
        holder.itemView.setBackgroundColor(note.getNumber() == currentNoteId
                ? AndroidUtils.getThemeColor(context, R.attr.backGroundSelectedItem)
                : AndroidUtils.getThemeColor(context, R.attr.backGround));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler holds the note object rather than the position, so a row moved with
                // moveItem still reports the note it shows.
                listener.onNoteSelected(note);
            }
        });
        holder.pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPdfRequested(note);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteRequested(note);
            }
        });
    }

    static class NoteViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView pdf;
        final ImageView delete;

        NoteViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.textView_gestion_nota_titulo);
            pdf = view.findViewById(R.id.imageView_gestion_nota_pdf);
            delete = view.findViewById(R.id.imageView_gestion_nota_borrar);
        }
    }
}
