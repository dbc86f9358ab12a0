/*
 * Shows dictionary entry labels taken from Reference objects supplied by the caller. getItem
 * returns the label string itself, so a click handler can read the chosen entry's text from the
 * adapter without touching the Reference list.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import app.model.Reference;

import java.util.ArrayList;

public class DictionaryEntryAdapter extends BaseAdapter {
    private final ArrayList entries;
    private final Context context;

    private static class DictionaryEntryViewHolder {
        TextView textView;
    }

    public DictionaryEntryAdapter(Context context, ArrayList entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public String getItem(int position) {
        return ((Reference) entries.get(position)).getLabel();
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0, so ids cannot tell rows apart; a row is identified by its position
        // or by getItem.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DictionaryEntryViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.elemento_diccionario_entrada, parent, false);
            holder = new DictionaryEntryViewHolder();
            convertView.setTag(holder);
            holder.textView = (TextView) convertView.findViewById(R.id.txt_diccionario_entrada);
        } else {
            holder = (DictionaryEntryViewHolder) convertView.getTag();
        }

        // The same label that getItem returns for this position.
        holder.textView.setText(((Reference) entries.get(position)).getLabel());
        return convertView;
    }
}
