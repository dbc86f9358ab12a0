/*
 * Binds a list of Book2 entries to rows that show each book's name, its marked chapters as a
 * fraction, and a percentage drawn both as text and in a CircleView. Both figures are read from
 * the shared ReadingProgress instance on every bind, so a redraw shows its current state. Rows are
 * recycled through a view holder kept in the view's tag.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.bible.tools.ReadingProgress;
import app.model.Book2;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.views.CircleView;

import java.util.ArrayList;

public class BookProgressAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Raw list, so every element must be a Book2: getItemId and getView cast to it, and any other
     * type throws ClassCastException.
     */
    private final ArrayList books;
    private final ReadingProgress progressCalculator;

    public BookProgressAdapter(Context context, ArrayList books, ReadingProgress progressCalculator) {
        this.context = context;
        this.books = books;
        this.progressCalculator = progressCalculator;
    }

    private String formatChapterFraction(Book2 book) {
        // Element 0 becomes the numerator and element 1 the denominator, so marks {3, 50} read
        // "3/50".
        int[] fraccion = progressCalculator.countChapterMarks(book.getBookId());
        return fraccion[0] + "/" + fraccion[1];
    }

    private float getPercentage(Book2 book) {
        return progressCalculator.getChapterPercentage(book.getBookId());
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int i) {
        return books.get(i);
    }

    @Override
    public long getItemId(int i) {
        return ((Book2) books.get(i)).getBookId();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        BookProgressViewHolder holder;
        // findViewById runs only when a row is first inflated; recycled rows reuse the holder
        // stored in the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.elemento_lista_libros_seguimiento, parent, false);
            holder = new BookProgressViewHolder();
            view.setTag(holder);
            holder.nameText = (TextView) view.findViewById(R.id.TextView_libro_nombre);
            holder.fractionText = (TextView) view.findViewById(R.id.TextView_libro_fraccion);
            holder.percentText = (TextView) view.findViewById(R.id.TextView_libro_porcentaje);
            holder.circleView = (CircleView) view.findViewById(R.id.circleView_seguimiento_libro);
        } else {
            holder = (BookProgressViewHolder) view.getTag();
        }
        Book2 book = (Book2) books.get(position);
        float percentage = getPercentage(book);
        // String.valueOf on a float keeps the decimal part, so 6.0 is shown as "6.0%".
        String percentageText = String.valueOf(percentage) + "%";
        String fractionText = context.getString(R.string.main_dialog_capitulos) + " " + formatChapterFraction(book);
        holder.nameText.setText(book.getName());
        holder.fractionText.setText(fractionText);
        holder.percentText.setText(percentageText);
        holder.circleView.setPorcentaje(percentage);
        return view;
    }

    private static class BookProgressViewHolder {
        TextView nameText;
        TextView fractionText;
        TextView percentText;
        CircleView circleView;
    }
}
