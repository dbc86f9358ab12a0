/*
 * Fills a grid with one cell per Location2 in the given list, each cell showing only that entry's
 * getIdRange text. Cells are recycled through a one-field view holder, and getItem returns the raw
 * list element.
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

import app.model.Location2;

public class VersesGridAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Kept by reference; after changing it, notifyDataSetChanged is needed for the grid to redraw.
     */
    private final ArrayList verses;

    private static class VerseViewHolder {
        TextView verseText;
    }

    public VersesGridAdapter(Context context, ArrayList verses) {
        this.context = context;
        this.verses = verses;
    }

    @Override
    public int getCount() {
        return verses.size();
    }

    @Override
    public Object getItem(int position) {
        return verses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VerseViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.elemento_versiculo_gridview, parent, false);
            holder = new VerseViewHolder();
            convertView.setTag(holder);

            holder.verseText = convertView.findViewById(R.id.textView_versiculos_gridview);
        } else {
            holder = (VerseViewHolder) convertView.getTag();
        }

        Location2 verse = (Location2) verses.get(position);
        // The id range is shown as it is, with no chapter or verse text added.
        holder.verseText.setText(verse.getIdRange());
        return convertView;
    }
}
