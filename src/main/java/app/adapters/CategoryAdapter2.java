/*
 * Lists highlight categories read from FavoritesDatabase, each with its name and a color swatch.
 * The color shown depends on night mode, which is checked once at construction. reload replaces
 * the whole list from the database and is called by the constructor, so data is loaded before the
 * first getCount.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import app.bible.tools.ThemeManager;
import app.database.FavoritesDatabase;
import app.model.Highlight;

import java.util.ArrayList;

public class CategoryAdapter2 extends BaseAdapter {
    private final Context context;
    /**
     * Not final because reload swaps in a fresh list; getCount and getView read whichever list was
     * loaded last.
     */
    private ArrayList categories;
    private final boolean useAlternateColor;

    private static class CategoryViewHolder {
        TextView nameView;
        ImageView colorView;
    }

    public CategoryAdapter2(Context context) {
        this.context = context;
        // In night mode each category shows its background color instead of its text color
        this.useAlternateColor = new ThemeManager(context).isNightMode();
        reload();
    }

    /**
     * Opens the database, reads all categories and closes it again. It does not call
     * notifyDataSetChanged, so a list already on screen shows the new data only after the caller
     * notifies it.
     */
    public void reload() {
        FavoritesDatabase db = new FavoritesDatabase(context);
        this.categories = db.getAllCategories();
        db.close();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are highlight ids, so a clicked row's id identifies the category directly.
        return ((Highlight) categories.get(position)).getHighlightId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.elemento_categorias, parent, false);
            holder = new CategoryViewHolder();
            convertView.setTag(holder);
            holder.nameView = (TextView) convertView.findViewById(R.id.TextView_nombre_categoria);
            holder.colorView = (ImageView) convertView.findViewById(R.id.ImageView_color_categoria);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        holder.nameView.setText(((Highlight) categories.get(position)).getName());
        // The mode flag is fixed at construction, so a theme change after that takes effect only
        // with a new adapter.
        int color = useAlternateColor
                ? ((Highlight) categories.get(position)).getBackgroundColor()
                : ((Highlight) categories.get(position)).getTextColor();
        holder.colorView.setBackgroundColor(color);

        return convertView;
    }
}
