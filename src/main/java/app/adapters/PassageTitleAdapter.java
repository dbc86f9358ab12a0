/*
 * Lists the passages of one book as rows. Each row shows the passage's first line above a small
 * bold reference built from the book abbreviation, the index and the title. Any row in the same
 * group as the selected passage is highlighted. Both background colors are read from theme
 * attributes once, in the constructor. findSelectedPosition gives callers the list index of the
 * selected passage.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.Book2;
import app.model.TextGroup;
import app.util.AndroidUtils;
import app.util.HtmlUtils;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

public class PassageTitleAdapter extends BaseAdapter {
    private final ArrayList passages;
    private final Context context;
    private final int defaultColor;
    private final TextGroup selectedPassage;
    private final int selectedColor;
    private final Book2 book;

    public PassageTitleAdapter(Context context, ArrayList passages, TextGroup selectedPassage, Book2 book) {
        this.context = context;
        this.passages = passages;
        this.selectedPassage = selectedPassage;
        this.book = book;
        this.selectedColor = AndroidUtils.getThemeColor(context, R.attr.backGroundSelectedItem);
        this.defaultColor = AndroidUtils.getThemeColor(context, R.attr.backGround);
    }

    /**
     * Returns the first index whose passage isSameGroup as the selected one, or -1 when nothing is
     * selected or no passage matches. For example, a match at the third item yields 2.
     */
    public int findSelectedPosition() {
        if (selectedPassage != null) {
            for (int i = 0; i < passages.size(); i++) {
                TextGroup testedPassage = (TextGroup) passages.get(i);
                if (testedPassage.isSameGroup(selectedPassage))
                    return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return this.passages.size();
    }

    @Override
    public Object getItem(int position) {
        return this.passages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleHolder titleHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.elemento_lista_titulo, parent, false);
            titleHolder = new TitleHolder();
            convertView.setTag(titleHolder);
            titleHolder.titleText = (TextView) convertView.findViewById(R.id.textView_titulo);
        } else {
            titleHolder = (TitleHolder) convertView.getTag();
        }
        TextGroup passage = (TextGroup) this.passages.get(position);
        // For abbreviation "Gn", index 3 and title "5", the reference reads "Gn 3:5" and is shown
        // in bold on a second, smaller line.
        String ref = book.getAbbreviation() + " " + passage.getIndex() + ":" + passage.getTitle();
        titleHolder.titleText.setText(HtmlUtils.fromHtml(passage.getFirstLine() + "<BR><SMALL><SMALL><B>" + ref + "</B></SMALL></SMALL>"));
        // Resetting to the default color first clears any highlight a recycled row may carry from
        // an earlier position.
        titleHolder.titleText.setBackgroundColor(defaultColor);

        //Coloca el color de item seleccionado
        if (selectedPassage != null) {
            if(selectedPassage.isSameGroup(passage)){
                titleHolder.titleText.setBackgroundColor(selectedColor);
            }
        }

        return convertView;
    }

    private static class TitleHolder {
        TextView titleText;
    }
}
