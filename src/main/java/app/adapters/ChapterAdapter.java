/*
 * Shows one cell per chapter of a Book2, numbering cells from the book's first chapter and
 * coloring a marker by the read state kept in ReadingProgress. The cell whose chapter equals
 * selectedChapter is highlighted only when the book's id also matches selectedBookId. toggleRead
 * flips the stored mark for one chapter and reports the resulting state.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import app.model.Book2;
import app.bible.tools.ReadingProgress;
import app.util.AndroidUtils;

public class ChapterAdapter extends BaseAdapter {

    private final Context context;
    private final Book2 book;
    private final ReadingProgress readStatus;
    /**
     * Both colors are resolved from theme attributes once, in the constructor.
     */
    private final int selectedChapter, selectedBookId, selectedColor, normalColor;

    private static class ChapterViewHolder {
        TextView numberText;
        View readMarker;
    }

    public ChapterAdapter(Context context, Book2 book, int bookId, int selectedChapter, ReadingProgress progress) {
        this.context = context;
        this.book = book;
        this.selectedBookId = bookId;
        this.selectedChapter = selectedChapter;
        readStatus = progress;

        selectedColor = AndroidUtils.getThemeColor(context, R.attr.backGroundSelectedItem);
        normalColor = AndroidUtils.getThemeColor(context, R.attr.backGround);
    }

    /**
     * Inverts the mark for the given chapter and returns true only when it is now marked and
     * setMarked reported success, so false covers both unmarking and a failed write. getView looks
     * marks up by firstChapter + position, so index must use that same numbering for the grid to
     * show the change.
     */
    public boolean toggleRead(int index) {
        boolean status = !readStatus.isMarked(book.getBookId(), index);
        if (readStatus.setMarked(book.getBookId(), index, status))
            return status;
        else
            return false;
    }

    @Override
    public int getCount() {
        return book.getChapterCount();
    }

    @Override
    public Object getItem(int position) {
        return book.getFirstChapter() + position;
    }

    @Override
    public long getItemId(int position) {
        return book.getFirstChapter() + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.elemento_capitulo, parent, false);
            holder = new ChapterViewHolder();
            convertView.setTag(holder);

            holder.numberText = convertView.findViewById(R.id.textView_capitulo_numero);
            holder.readMarker = convertView.findViewById(R.id.view_capitulo_marca_leido);

        } else
            holder = (ChapterViewHolder) convertView.getTag();

        // Chapter number for this cell: with a first chapter of 1, position 0 shows 1 and position
        // 4 shows 5.
        int option = book.getFirstChapter() + position;
        boolean isRead = readStatus.isMarked(book.getBookId(), option);
        holder.numberText.setText(String.valueOf(option));

        holder.readMarker.setBackgroundColor(Color.parseColor(
                isRead ? "#13AC1C" : "#C02016"));
        // Reset first, because a recycled cell may still carry the selected color from another
        // chapter.
        holder.numberText.setBackgroundColor(normalColor);
        if (selectedBookId == book.getBookId() && option == selectedChapter)
            holder.numberText.setBackgroundColor(selectedColor);

        return convertView;
    }

}
