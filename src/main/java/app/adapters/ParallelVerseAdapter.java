/*
 * Displays a list of HTML strings, one per row, parsed through HtmlUtils each time a row is bound.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util.HtmlUtils;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

public class ParallelVerseAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> verses;

    public ParallelVerseAdapter(Context context, ArrayList<String> verses) {
        this.context = context;
        this.verses = verses;
    }

    @Override
    public String getItem(int i) {
        return verses.get(i);
    }

    @Override
    public int getCount() {
        return verses.size();
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart and callers must use the position.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ParallelVerseViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.elemento_versiculo_paralelo, parent, false);
            holder = new ParallelVerseViewHolder();
            view.setTag(holder);
            holder.text = (TextView) view.findViewById(R.id.TextView_versiculo_paralelo);
        } else {
            holder = (ParallelVerseViewHolder) view.getTag();
        }
        // Parsing happens on every bind, and the parsed text is not cached.
        holder.text.setText(HtmlUtils.fromHtml(verses.get(position)));
        return view;
    }

    private static class ParallelVerseViewHolder {
        TextView text;
    }
}
