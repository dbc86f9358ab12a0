/*
 * Shows the verses of one chapter as a five-column grid titled with the book name and chapter
 * number, and passes the tapped verse to an optional Listener before closing.
 */
package dialogs;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

import app.dialogs.BaseDialog;
import app.adapters.VersesGridAdapter;
import app.model.Book2;
import app.model.Location2;

public class VersesDialog extends BaseDialog {
    private Listener listener;
    /**
     * Raw list whose elements must be Location2, because the click handler casts each one. The
     * same list backs the grid adapter, so grid positions index it directly.
     */
    private final ArrayList verses;
    private final Book2 book;
    private final int chapter;

    public VersesDialog(Context context, ArrayList verses, Book2 book, int chapter) {
        super(context, R.layout.dialog_versiculos);
        this.verses = verses;
        this.book = book;
        this.chapter = chapter;
    }

    public void open() {
        TextView title = (TextView) findContentView(R.id.textView_dialog_versiculos_titulo);
        GridView grid = (GridView) findContentView(R.id.gridView_versiculos);
        // For a book named X and chapter 3, the title is the versiculos_de string, a space, X, a
        // space and 3.
        title.setText(context.getString(R.string.versiculos_de) + " " + book.getName() + " " + chapter);
        grid.setAdapter(new VersesGridAdapter(context, verses));
        grid.setNumColumns(5);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                if (VersesDialog.this.listener != null) {
                    // The cast happens only when a listener is set. If the element at that
                    // position is not a Location2, a ClassCastException is thrown here before the
                    // dialog closes.
                    Location2 verse = (Location2) VersesDialog.this.verses.get(position);
                    VersesDialog.this.listener.onVerseSelected(verse);
                }
                VersesDialog.this.dismissDialog();
            }
        });
        showDialog();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onVerseSelected(Location2 verse);
    }
}
