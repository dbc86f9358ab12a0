/*
 * Lists the books of one version with a reading percentage for each and highlights the book whose
 * id equals the selected id given at construction. Percentages come from a single ReadingProgress,
 * which must be non-null because every bind calls it. Row ids are book ids, and
 * getSelectedPosition maps the selected id back to a row index.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import app.bible.tools.ReadingProgress;
import app.model.Book2;
import app.util.AndroidUtils;

import java.util.ArrayList;

public class BookListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList books;
    private final int selectedBookId;
    private final ReadingProgress progress;
    private final int highlightColor;
    private final int normalColor;

    private static class BookViewHolder {
        LinearLayout layout;
        TextView nameView, percentView;
    }

    public BookListAdapter(Context context, ArrayList books, int selectedBookId, ReadingProgress progress) {
        this.context = context;
        this.books = books;
        this.selectedBookId = selectedBookId;
        this.progress = progress;
        this.highlightColor = AndroidUtils.getThemeColor(context, R.attr.backGroundSelectedItem);
        this.normalColor = AndroidUtils.getThemeColor(context, R.attr.backGround);
    }

    /**
     * Appends a percent sign to the chapter percentage, so 75 becomes "75%"; unlike the version
     * list there is no empty case.
     */
    private String percentText(Book2 ch) {
        return progress.getChapterPercentage(ch.getBookId()) + "%";
    }

    /**
     * Linear scan returning the first row whose id equals selectedBookId, or -1 when the selected
     * book is not in this list.
     */
    public int getSelectedPosition() {
        for (int i = 0; i < books.size(); i++) {
            if (((Book2) books.get(i)).getBookId() == selectedBookId) {
                return i;
            }
        }
        return -1; // Not found
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((Book2) books.get(position)).getBookId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.elemento_lista_libros, parent, false);
            holder = new BookViewHolder();
            convertView.setTag(holder);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.linearLayout_lista_libros);
            holder.nameView = (TextView) convertView.findViewById(R.id.TextView_libro_nombre);
            holder.percentView = (TextView) convertView.findViewById(R.id.TextView_libro_porcentaje);
        } else {
            holder = (BookViewHolder) convertView.getTag();
        }

        Book2 ch = (Book2) books.get(position);
        holder.nameView.setText(ch.getName());
        holder.percentView.setText(percentText(ch));

        // Both branches set a color, so recycled rows never keep a stale highlight.
        if (ch.getBookId() == selectedBookId) {
            holder.layout.setBackgroundColor(highlightColor);
        } else {
            holder.layout.setBackgroundColor(normalColor);
        }
        return convertView;
    }
}
