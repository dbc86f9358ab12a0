/*
 * Shows VerseReference options as an icon and a title in a simple list, choosing between two
 * drawable resources by night mode. The mode is read once in the constructor, so a theme switch
 * takes effect only with a new adapter.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.bible.tools.ThemeManager;
import app.bible.tools.VerseReference;

import com.telrazo.lasantabiblia.R;

import java.util.List;

public class OptionAdapter extends ArrayAdapter {

    private final Context context;
    /**
     * Kept alongside the superclass copy because getView and getItemId index it directly. Each
     * element must be a VerseReference.
     */
    private final List items;
    private final boolean nightMode;

    public OptionAdapter(Context context, List items) {
        super(context, R.layout.elemento_lista_opciones_simple, items);
        this.context = context;
        this.items = items;
        this.nightMode = new ThemeManager(context).isNightMode();
    }

    @Override
    public long getItemId(int position) {
        return ((VerseReference) items.get(position)).getChapter();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the row root's layout params are not resolved against
            // the list.
            convertView = View.inflate(context, R.layout.elemento_lista_opciones_simple, null);
            holder = new OptionViewHolder();
            convertView.setTag(holder);
            holder.icon = (ImageView) convertView.findViewById(R.id.imageView_lista_opcion_simple);
            holder.title = (TextView) convertView.findViewById(R.id.textView_lista_opcion_simple);
        } else {
            holder = (OptionViewHolder) convertView.getTag();
        }
        final VerseReference option = (VerseReference) items.get(position);
        holder.title.setText(option.getBookName());
        // getEndVerse and getStartVerse are passed to setImageResource, so here they must hold
        // drawable resource ids for the night and day icons.
        if (nightMode) {
            holder.icon.setImageResource(option.getEndVerse());
        } else {
            holder.icon.setImageResource(option.getStartVerse());
        }
        // The title also serves as the icon's content description for accessibility.
        holder.icon.setContentDescription(option.getBookName());
        return convertView;
    }

    private static class OptionViewHolder {
        ImageView icon;
        TextView title;
    }
}
