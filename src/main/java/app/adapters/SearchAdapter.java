/*
 * Renders search hits for one Book as HTML rows: a bold reference line built from the chapter
 * name, index and id range, then the verse text with the search color applied. highlightText
 * prefers text already marked in the verse's extras and otherwise colors the verse through
 * colorText. Rows are recycled through a view holder and numbered position + 1.
 */
package app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import app.model.Book;
import app.model.Book2;
import app.model.Location2;
import app.util.AndroidUtils;
import app.util.HtmlUtils;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList verses;
    private final Book book;
    private final String highlightColor;

    private static class SearchViewHolder {
        TextView verseText;
        TextView numberText;
    }

    public SearchAdapter(Context context, Book book, ArrayList verses) {
        this.context = context;
        this.book = book;
        this.verses = verses;
        // Theme color for search matches, turned into hex text once and reused by every row.
        highlightColor = AndroidUtils.toHexColor(
                AndroidUtils.getThemeColor(context, R.attr.textColorBusquedas));
    }

    /**
     * When extras exist, the TEXTO_RESALTADO string is used, or an empty string if that key is
     * absent; the verse's own text is not consulted in that case.
     */
    private String highlightText(Location2 verse) {
        Bundle extras = verse.getExtras();
        // Pre-highlighted text only needs the color filled into its "<FONT>" tags.
        if (extras != null) {
            return extras.getString("TEXTO_RESALTADO", "")
                    .replace("<FONT>", "<FONT COLOR='" + highlightColor + "'>");
        }
        return verse.colorText(highlightColor);
    }

    @Override
    public int getCount() {
        return verses.size();
    }

    @Override
    public String getItem(int position) {
        // Always empty; row data comes from the verses list given to the constructor.
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.elemento_versiculo_busqueda, parent, false);
            holder = new SearchViewHolder();
            convertView.setTag(holder);

            holder.verseText = convertView.findViewById(R.id.tv_versiculo_busqueda);
            holder.numberText = convertView.findViewById(R.id.tv_versiculo_busqueda_extra);

        } else {
            holder = (SearchViewHolder) convertView.getTag();
        }

        Location2 verse = (Location2) verses.get(position);

        // Chapter lookup by getSeries within the adapter's single book; both text views are set
        // only when the lookup succeeds.
        Book2 chapter = book.findChapter(context, verse.getSeries());
        if (chapter != null) {
            String html = "<B>" + chapter.getName() + " " + verse.getIndex() + ":" +
                    verse.getIdRange() + "</B><BR>" + highlightText(verse);
            holder.verseText.setText(HtmlUtils.fromHtml(html));
            holder.numberText.setText(String.valueOf(position + 1));
        }
        return convertView;
    }
}
