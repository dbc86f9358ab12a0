/*
 * Lists saved verses, each row rendered as HTML with the book title, a chapter reference, the
 * colored verse text and an optional comment. The constructor copies the matching favorites into
 * the adapter's own list and builds a book-id lookup from BookCatalog, so binding needs no further
 * catalog queries. Rows are recycled through a view holder, and the number shown beside each row
 * is position + 1.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.model.Book;
import app.model.BookCatalog;
import app.model.Book2;
import app.model.DetailedLocation;
import app.util.AndroidUtils;
import app.util.HtmlUtils;

public class FavoritesAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The adapter's own list, filled by the constructor; it shares the items with the caller's
     * list but not the list itself.
     */
    private final ArrayList favorites;
    /**
     * Maps a book id to its Book, looked up with each favorite's getGroup.
     */
    private final HashMap booksById;
    private final String highlightColor;

    private static class FavoriteViewHolder {
        TextView verseText;
        TextView numberText;
    }

    /**
     * A bookId of -1 keeps every favorite; any other value keeps only favorites whose getGroup
     * equals it.
     */
    public FavoritesAdapter(Context context, ArrayList favorites, int bookId) {
        booksById = new HashMap();
        this.favorites = new ArrayList();
        this.context = context;

        Iterator it = favorites.iterator();
        while (it.hasNext()) {
            DetailedLocation item = (DetailedLocation) it.next();
            if (bookId == -1 || item.getGroup() == bookId) {
                this.favorites.add(item);
            }
        }

        // Theme color resolved once and passed as hex text to colorText on every bind.
        highlightColor = AndroidUtils.toHexColor(
                AndroidUtils.getThemeColor(context, R.attr.textColorJesus));
        BookCatalog bookCatalog = new BookCatalog(context);

        for (Book book : (ArrayList<Book>) bookCatalog.getBooks()) {
            booksById.put(book.getBookId(), book);
        }
    }

    /**
     * Resolves the chapter for the favorite's getSeries within the book and falls back to an empty
     * string when findChapter returns null.
     */
    private String bookNameOf(Book book, DetailedLocation verse) {
        Book2 chapter = book.findChapter(context, verse.getSeries());
        return (chapter != null) ?
                chapter.getName() :
                "";
    }

    @Override
    public int getCount() {
        return favorites.size();
    }

    /**
     * Returns an empty string; getFavorite is the accessor for a row's data.
     */
    @Override
    public String getItem(int position) {
        return "";
    }

    public DetailedLocation getFavorite(int position) {
        return (DetailedLocation) favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavoriteViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.elemento_versiculo_favorito, parent, false);
            holder = new FavoriteViewHolder();
            convertView.setTag(holder);

            holder.verseText = convertView.findViewById(R.id.textView_versiculo_favorito);
            holder.numberText = convertView.findViewById(R.id.textView_versiculo_favorito_numero);

        } else {
            holder = (FavoriteViewHolder) convertView.getTag();
        }

        DetailedLocation favorite = (DetailedLocation) favorites.get(position);
        Book book = (Book) booksById.get(favorite.getGroup());
        if (book != null) {
            String html = "<B><U>" + book.getTitle() + "</U>";
            // Reference line: with index 3 and getIdRange "16" it reads the chapter name followed
            // by "3:16".
            html += "<BR>" + bookNameOf(book, favorite) + " " + favorite.getIndex() + ":" +
                    favorite.getIdRange() + "</B><BR>";

            html += favorite.colorText(highlightColor);
            // getLabel must not be null here, since isEmpty is called on it directly; an empty
            // label leaves out the whole comment block.
            if (!favorite.getLabel().isEmpty()) {
                html += "<BR><BR><SMALL><U>" + context.getString(R.string.comentario) + "</U>";
                html += "<BR>" + favorite.getLabel() + "</SMALL>";
            }
            holder.verseText.setText(HtmlUtils.fromHtml(html));
        }

        holder.numberText.setText(String.valueOf(position + 1));

        return convertView;
    }
}
