/*
 * Lists Bible versions, held as Book objects, with their reading progress and highlights the
 * version currently chosen. The caller supplies the version list, the chosen version and a map
 * from book id to ReadingProgress. Theme colors for selected and normal rows are resolved once in
 * the constructor. getSelectedPosition lets the caller find the row whose id matches the chosen
 * version.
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
import app.model.Book;
import app.util.AndroidUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BibleVersionAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList versions;
    private final Book selectedVersion;
    /**
     * Keyed by book id; getPercentageText looks entries up with the boxed int id, so the keys must
     * be Integer.
     */
    private final HashMap percentages;
    private final int selectedColor;
    private final int normalColor;

    private static class BibleVersionViewHolder {
        LinearLayout layout;
        TextView nameView, percentView;
    }

    public BibleVersionAdapter(Context context, ArrayList list, Book selected, HashMap percentages) {
        this.context = context;
        this.versions = list;
        this.selectedVersion = selected;
        this.percentages = percentages;
        this.selectedColor = AndroidUtils.getThemeColor(context, R.attr.backGroundSelectedItem);
        this.normalColor = AndroidUtils.getThemeColor(context, R.attr.backGround);
    }

    /**
     * Gives "42%" when the progress reports 42, or an empty string when the map has no entry for
     * the id.
     */
    private String getPercentageText(int bookId) {
        ReadingProgress pct = (ReadingProgress) percentages.get(bookId);
        return (pct != null) ? pct.getOverallPercentage() + "%" : "";
    }

    /**
     * Matches by book id, not object identity, and returns the first matching index; with versions
     * [id 3, id 7] and selected id 7 it returns 1.
     */
    public int getSelectedPosition() {
        for (int i = 0; i < versions.size(); i++) {
            if (((Book) versions.get(i)).getBookId() == selectedVersion.getBookId()) {
                return i;
            }
        }
        return -1; // Not found
    }

    @Override
    public int getCount() {
        return versions.size();
    }

    @Override
    public Object getItem(int position) {
        return versions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The book id is the row id, so ids stay tied to versions rather than to positions.
        return ((Book) versions.get(position)).getBookId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BibleVersionViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.elemento_lista_version, parent, false);
            holder = new BibleVersionViewHolder();
            convertView.setTag(holder);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.linearLayout_lista_versiones);
            holder.nameView = (TextView) convertView.findViewById(R.id.TextView_biblia_nombre);
            holder.percentView = (TextView) convertView.findViewById(R.id.TextView_biblia_porcentaje);
        } else {
            holder = (BibleVersionViewHolder) convertView.getTag();
        }

        Book version = (Book) versions.get(position);
        holder.nameView.setText(version.getTitle());
        holder.percentView.setText(getPercentageText(version.getBookId()));
        // Reset to the normal color first because a recycled row may still carry the selected
        // color from an earlier position.
        holder.layout.setBackgroundColor(normalColor);
        if (selectedVersion != null && version.getBookId() == selectedVersion.getBookId()) {
            holder.layout.setBackgroundColor(selectedColor);
        }
        return convertView;
    }
}
