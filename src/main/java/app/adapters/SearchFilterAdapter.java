/*
 * Lists search-result filters with the number of results each would keep and highlights the
 * selected filter. Filters are a map from integer key to display name. Row positions follow the
 * map's iteration order, and keyAt turns a position into its key for both the row id and the
 * binding. Counts are recomputed by scanning the whole result list on every bind, and the version
 * is used to find which testament a result's book belongs to.
 */
package app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import app.model.Book;
import app.model.Book2;
import app.model.Location2;
import app.util.AndroidUtils;

import java.util.ArrayList;
import java.util.Map;

public class SearchFilterAdapter extends BaseAdapter {
    private final Context context;
    /**
     * getView casts keys to int and values to CharSequence. The iteration order must stay fixed
     * while the list is shown, because positions are derived from it.
     */
    private final Map filters;
    private final ArrayList results;
    private final Book version;
    private final int selectedFilter;
    private final int highlightColor;
    private final int normalColor;

    private static class SearchFilterViewHolder {
        LinearLayout layout;
        TextView nameView, countView;
    }

    public SearchFilterAdapter(Context context, Map filters, ArrayList results,
                               Book version, int selectedFilter) {
        this.context = context;
        this.filters = filters;
        this.results = results;
        this.version = version;
        this.selectedFilter = selectedFilter;
        this.highlightColor = AndroidUtils.getThemeColor(context, R.attr.backGroundSelectedItem);
        this.normalColor = AndroidUtils.getThemeColor(context, R.attr.backGround);
    }

    /**
     * Key 0 counts all results. Keys 1001 and 1002 count results whose book is in the Old or
     * New Testament. Keys 1004 and 1005 count exact-phrase matches and non-matches. Any other unknown
     * key shows a blank count.
     */
    private String countFor(int key) {
        int count = 0;
        if (key == 0) {
            count = results.size();
        } else if (key == 1001) {
            for (Object o : results) {
                if (hasBookMarker(((Location2) o).getSeries())) {
                    count++;
                }
            }
        } else if (key == 1002) {
            for (Object o : results) {
                if (hasBookHighlight(((Location2) o).getSeries())) {
                    count++;
                }
            }
        } else if (key == 1004) {
            for (Object o : results) {
                if (isExactPhrase((Location2) o)) {
                    count++;
                }
            }
        } else if (key == 1005) {
            for (Object o : results) {
                if (!isExactPhrase((Location2) o)) {
                    count++;
                }
            }
        } else if (key >= 1 && key <= 100) {
            // Keys 1 to 100 are matched directly against each result's series; key 40 counts the
            // results whose series is 40.
            for (Object o : results) {
                if (((Location2) o).getSeries() == key) {
                    count++;
                }
            }
        } else {
            return "";
        }
        return String.valueOf(count);
    }

    /**
     * Walks the entries up to the given index, so each call costs up to one pass over the map; a
     * position past the end yields -1.
     */
    private int keyAt(int position) {
        int i = 0;
        for (Object entryObj : this.filters.entrySet()) {
            java.util.Map.Entry entry = (java.util.Map.Entry) entryObj;
            if (i == position) {
                return (int) entry.getKey();
            }
            i++;
        }
        return -1;
    }

    private boolean hasBookMarker(int book) {
        // A null from findChapter, meaning the book is not found in this version, counts as not
        // Old Testament, and likewise not New Testament below.
        Book2 ch = version.findChapter(context, book);
        return ch != null && ch.isOldTestament();
    }

    private boolean hasBookHighlight(int book) {
        Book2 ch = version.findChapter(context, book);
        return ch != null && ch.isNewTestament();
    }

    private boolean isExactPhrase(Location2 loc) {
        Bundle b = loc.getExtras();
        // The flag is the string "S" under "PALABRAS_EXACTAS"; a missing bundle or key falls back
        // to "N" and counts as not exact.
        return b != null && b.getString("PALABRAS_EXACTAS", "N").equals("S");
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The filter key becomes the row id, so click handlers receive the key rather than the
        // position.
        return (long) keyAt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchFilterViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.elemento_filtro_busquedas, parent, false);
            holder = new SearchFilterViewHolder();
            convertView.setTag(holder);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.linearLayout_filtro);
            holder.nameView = (TextView) convertView.findViewById(R.id.TextView_filtro_nombre);
            holder.countView = (TextView) convertView.findViewById(R.id.TextView_filtro_contador);
        } else {
            holder = (SearchFilterViewHolder) convertView.getTag();
        }

        int key = keyAt(position);
        // Looked up with the key boxed to Integer, so the name belongs to the same entry keyAt
        // found.
        holder.nameView.setText((CharSequence) filters.get(key));
        holder.countView.setText(countFor(key));

        // Both colors are set explicitly, so recycled rows drop an earlier highlight.
        holder.layout.setBackgroundColor(selectedFilter == key ? highlightColor : normalColor);

        return convertView;
    }
}
