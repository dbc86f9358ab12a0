/*
 * Feeds a list of highlight categories into an Android list, one row per Highlight, with a
 * subtitle counting how many entries of the verses list belong to that category. Rows are recycled
 * through a view holder kept in each row's tag, and every bind reattaches click listeners that
 * hand the row's category to the CategoryListener supplied by the owner. The verse count decides
 * how a row behaves: a category with entries shows a rename icon and opens on tap, while an empty
 * one shows a delete icon and asks the listener to show an empty message. The night-mode flag is
 * read once at construction, so icon variants follow the theme in force when the adapter was
 * built.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;
import java.util.Iterator;

import app.model.DetailedLocation;
import app.model.Highlight;
import app.bible.tools.ThemeManager;

public class CategoryAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Raw list of DetailedLocation objects kept by reference, so changes the caller makes to it
     * show up in later counts and clicks.
     */
    private final ArrayList verses;
    /**
     * Raw list of Highlight objects; a row's position is its index in this list.
     */
    private final ArrayList categories;
    private final CategoryListener listener;
    private final boolean nightMode;

    /**
     * Callbacks fired from row clicks; the adapter itself changes none of the data it shows.
     */
    public interface CategoryListener {

        void onOpen(Highlight category);

        /**
         * Receives a string resource id; this adapter passes R.string.no_hay_versiculos.
         */
        void showEmptyMessage(int resId);

        void onRename(Highlight category);

        void onDelete(Highlight category);

        void onPickNormalColor(Highlight category);

        void onPickNightColor(Highlight category);
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    private static class CategoryViewHolder {
        LinearLayout root;
        TextView titleText;
        TextView subtitleText;
        RelativeLayout normalColorLayout;
        ImageView normalColorIcon;
        RelativeLayout nightColorLayout;
        ImageView nightColorIcon;
        ImageView actionIcon;
    }

    /**
     * Argument order puts categories before verses, unlike the field order.
     */
    public CategoryAdapter(Context context, ArrayList categories, ArrayList verses,
                           CategoryListener listener) {
        this.context = context;
        this.categories = categories;
        this.verses = verses;
        this.listener = listener;
        // Sampled once, so switching theme afterwards needs a new adapter before the icon variants
        // change.
        nightMode = new ThemeManager(context).isNightMode();
    }

    /**
     * Counts verses whose getRank equals the given highlight id by a full scan, so each call is
     * linear in the verses list; getView calls it twice per bind and the root click once more.
     * Example: ranks 4, 7, 4 with id 4 give 2, and an empty list gives 0.
     */
    private int countVerses(int id) {
        int count = 0;
        Iterator it = verses.iterator();
        while (it.hasNext()) {
            DetailedLocation verse = (DetailedLocation) it.next();
            if (verse.getRank() == id)
                count++;
        }
        return count;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    /**
     * Returns the category name, not the Highlight; the object itself is only reachable through
     * the list passed in.
     */
    @Override
    public String getItem(int position) {
        return ((Highlight) categories.get(position)).getName();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.elemento_ajustes_categoria, parent, false);
            holder = new CategoryViewHolder();
            // Tagging before the fields are filled works because the tag holds a reference to the
            // same holder object.
            convertView.setTag(holder);

            holder.root = convertView.findViewById(R.id.categoria_elemento);
            holder.titleText = convertView.findViewById(R.id.txt_categoria_titulo);
            holder.subtitleText = convertView.findViewById(R.id.txt_categoria_subtitulo);

            holder.normalColorLayout = convertView.findViewById(R.id.relativeLayout_categoria_color_normal);
            holder.normalColorIcon = convertView.findViewById(R.id.imageView_categoria_color_normal);
            holder.nightColorLayout = convertView.findViewById(R.id.relativeLayout_categoria_color_noche);
            holder.nightColorIcon = convertView.findViewById(R.id.imageView_categoria_color_noche);

            holder.actionIcon = convertView.findViewById(R.id.imageView_categoria_borrar_o_renombrar);

        } else
            holder = (CategoryViewHolder) convertView.getTag();

        // Final so the anonymous click listeners below can capture it.
        final Highlight category = (Highlight) categories.get(position);
        String line = context.getString(R.string.versiculos_categoria) + ": " +
                countVerses(category.getHighlightId());

        holder.titleText.setText(category.getName());
        holder.subtitleText.setText(line);

        // The normal swatch shows getTextColor and the night swatch shows getBackgroundColor.
        holder.normalColorIcon.setBackgroundColor(category.getTextColor());
        holder.nightColorIcon.setBackgroundColor(category.getBackgroundColor());

        // Listeners are replaced on every bind; a recycled row would otherwise keep acting on the
        // category it showed before.
        holder.normalColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPickNormalColor(category);
            }
        });

        holder.nightColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPickNightColor(category);
            }
        });

        // Categories that own verses get a rename action and empty ones get delete, so deletion is
        // offered only when the count is zero.
        if (countVerses(category.getHighlightId()) > 0) {
            if (nightMode)
                holder.actionIcon.setImageResource(R.drawable.icon_rename_white);
            else
                holder.actionIcon.setImageResource(R.drawable.icon_rename_black);

            holder.actionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRename(category);
                }
            });
        } else {
            if (nightMode)
                holder.actionIcon.setImageResource(R.drawable.icon_borrar_white);
            else
                holder.actionIcon.setImageResource(R.drawable.icon_borrar_black);

            holder.actionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDelete(category);
                }
            });
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is taken again at click time, so it reflects the verses list as it
                // stands then, not as it stood when the row was bound.
                if (countVerses(category.getHighlightId()) > 0) {
                    listener.onOpen(category);
                } else {
                    listener.showEmptyMessage(R.string.no_hay_versiculos);
                }
            }
        });
        return convertView;
    }
}
