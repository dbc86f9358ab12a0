/*
 * Lists the font files from FontCache plus one extra leading row, drawing each row in its own
 * typeface and checking the chosen one. Rows are shifted by one against the font list: row 0 maps
 * to index -1 and row n maps to font n-1. The choice is stored in preferences under "font_number"
 * as the font index, so selecting row 3 stores 2, and reopening the adapter checks row 3 again.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.telrazo.lasantabiblia.R;

import app.bible.tools.PreferencesHelper;
import app.storage.FontCache;

import java.util.ArrayList;

public class FontTypeAdapter extends BaseAdapter {
    private final ArrayList names;
    private final Context ctx;
    private final PreferencesHelper prefs;
    private final FontCache repo;
    private int selected;

    private static class FontTypeViewHolder {
        CheckedTextView checkedTextView;
    }

    public FontTypeAdapter(Context ctx) {
        this.ctx = ctx;
        this.prefs = new PreferencesHelper(ctx);
        this.repo = new FontCache(ctx);
        this.names = repo.listFontFiles();
        // Converts the stored font index to a row; with nothing stored, the default -1 gives row
        // 0.
        this.selected = prefs.getInt("font_number", -1) + 1;
    }

    @Override
    public String getItem(int position) {
        return "";
    }

    /**
     * Takes a row number, not a font index; it stores the row minus one and redraws so the check
     * mark moves.
     */
    public void setSelectedFont(int selectedFont) {
        this.selected = selectedFont;
        prefs.putInt("font_number", selectedFont - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One more than the file count because of the leading row at position 0.
        return names.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FontTypeViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.elemento_fonttype, parent, false);
            holder = new FontTypeViewHolder();
            convertView.setTag(holder);

            holder.checkedTextView = (CheckedTextView) convertView.findViewById(R.id.checkedTextView_fonttype);
        } else {
            holder = (FontTypeViewHolder) convertView.getTag();
        }

        // Position 0 asks FontCache for index -1, the same value WebContentRenderer reads when no
        // font is stored.
        Typeface tf = repo.getTypeface(position - 1);
        holder.checkedTextView.setTypeface(tf);
        holder.checkedTextView.setChecked(position == selected);
        return convertView;
    }
}
