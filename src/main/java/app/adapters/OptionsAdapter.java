/*
 * Renders VerseReference options in a layout the caller chooses, each with a title, subtitle and
 * icon, and a highlighted background when the option is a range. The same list is passed to
 * ArrayAdapter, which supplies the count and items, and is also kept here for binding and for
 * hasSelectedOption. Night mode and the highlight color are read once at construction.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import app.bible.tools.ThemeManager;
import app.bible.tools.VerseReference;
import app.util.AndroidUtils;

import java.util.List;

public class OptionsAdapter extends ArrayAdapter {

    private final Context context;
    private final int layoutResourceId;
    private final List options;
    private final boolean useSpanishIcons;
    private final int highlightColor;

    private static class OptionsViewHolder {
        LinearLayout layout;
        ImageView iconView;
        TextView titleView;
        TextView subtitleView;
    }

    public OptionsAdapter(Context context, int layoutResourceId, List options) {
        super(context, layoutResourceId, options);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.options = options;

        this.useSpanishIcons = new ThemeManager(context).isNightMode();
        this.highlightColor = AndroidUtils.getThemeColor(context, R.attr.backGroundSelectedItem);
    }

    /**
     * True as soon as any option reports isRange; false for an empty list.
     */
    public boolean hasSelectedOption() {
        for (Object o : this.options) {
            if (((VerseReference) o).isRange()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the option's chapter value, so two options with the same chapter share an
        // id.
        return ((VerseReference) options.get(position)).getChapter();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionsViewHolder holder;
        if (convertView == null) {
            // Inflated with no root, so attributes on the layout's root element that need a parent
            // are not applied.
            convertView = View.inflate(context, layoutResourceId, null);
            holder = new OptionsViewHolder();
            convertView.setTag(holder);

            holder.layout = (LinearLayout) convertView.findViewById(R.id.linerLayout_elemento_lista_opciones_completo);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icono_elemento);
            holder.titleView = (TextView) convertView.findViewById(R.id.titulo);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.subtitulo);
        } else {
            holder = (OptionsViewHolder) convertView.getTag();
        }

        VerseReference opt = (VerseReference) this.options.get(position);

        // The layout comes from the caller, so these views may be absent; if any of title,
        // subtitle or icon is missing, the row is returned unbound.
        if (holder.titleView != null && holder.subtitleView != null && holder.iconView != null) {
            holder.titleView.setText(opt.getBookName());
            holder.subtitleView.setText(opt.getBookAbbreviation());

            // In night mode the icon resource id comes from getEndVerse; otherwise it comes from
            // getStartVerse.
            holder.iconView.setImageResource(this.useSpanishIcons ? opt.getEndVerse() : opt.getStartVerse());
            holder.iconView.setContentDescription(opt.getBookName());

            if (holder.layout != null) {
                // Set on every bind, with transparent for non-range options, so recycled rows lose
                // an old highlight.
                holder.layout.setBackgroundColor(opt.isRange() ? this.highlightColor : Color.TRANSPARENT);
            }
        }

        return convertView;
    }
}
