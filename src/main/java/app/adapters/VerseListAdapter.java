/*
 * Shows verse references as rows. Each Location2 is resolved to its Book2 through the Book store
 * and rendered as a bold reference line, then the verse text colored with the theme's
 * textColorJesus color in hex. A one-based row number appears beside it. The hex color is computed
 * once, in the constructor.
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
import app.model.Location2;
import app.util.AndroidUtils;
import app.util.HtmlUtils;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

public class VerseListAdapter extends BaseAdapter {
    private final ArrayList verses;
    private final Context context;
    private final String textColor;
    private final Book bibleStore;

    public VerseListAdapter(Context context, Book bibleStore, ArrayList verses) {
        this.context = context;
        this.bibleStore = bibleStore;
        this.verses = verses;
        this.textColor = AndroidUtils.toHexColor(AndroidUtils.getThemeColor(context, R.attr.textColorJesus));
    }

    @Override
    public String getItem(int position) {
        // Returns an empty string for every position. Row data is read directly from the verses
        // list in getView.
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return verses.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VerseHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.elemento_versiculo_tema_versiculo,
                    parent, false);
            viewHolder = new VerseHolder();
            convertView.setTag(viewHolder);

            viewHolder.verseText = (TextView) convertView.findViewById(R.id.tv_versiculo_tema_versiculo);
            viewHolder.extraText = (TextView) convertView.findViewById(R.id.tv_versiculo_tema_versiculo_extra);
        } else {
            viewHolder = (VerseHolder) convertView.getTag();
        }
        Location2 location2 = (Location2) verses.get(position);
        // Looks up the chapter by the location's series. When the result is null, both text views
        // are left untouched, so a recycled row keeps showing its earlier content.
        Book2 book2 = bibleStore.findChapter(context, location2.getSeries());

        if(book2 != null){
            // For abbreviation "Jn", index 3 and id range "16", the header is "<B>Jn
            // 3:16</B><BR>", which puts the verse text on the next line.
            String texto = "<B>" + book2.getAbbreviation() + " " +
                    location2.getIndex() + ":" +
                    location2.getIdRange() + "</B><BR>";

            texto += location2.colorText(textColor);

            viewHolder.verseText.setText(HtmlUtils.fromHtml(texto));
            // The extra text shows the one-based row number, so position 0 reads "1".
            viewHolder.extraText.setText(String.valueOf(position + 1));
        }


        return convertView;
    }

    private static class VerseHolder {
        TextView verseText;
        TextView extraText;
    }
}
