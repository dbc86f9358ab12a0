/*
 * Lists the theme names the user can pick from: fifteen day themes when isLightTheme is true and
 * nine night themes otherwise, with names taken from string resources. The saved theme number
 * comes from ThemeManager and is one-based. The row at position p is highlighted when p + 1 equals
 * that number, and getItemId reports the same p + 1. The colors for selected and normal rows are
 * read from theme attributes once, at construction.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.bible.tools.ThemeManager;
import app.util.AndroidUtils;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

public class ThemeListAdapter extends BaseAdapter {
    private final ArrayList themeNames;
    private final Context context;
    private final int selectedPosition;
    private final int selectedColor;
    private final int defaultColor;

    public ThemeListAdapter(Context context, boolean isLightTheme) {
        themeNames = new ArrayList();
        this.context = context;
        // A local variable lets the final field be assigned exactly once, after the branch picks
        // between the day and night numbers.
        int selectedPosition;
        selectedColor = AndroidUtils.getThemeColor(context, R.attr.backGroundSelectedItem);
        defaultColor = AndroidUtils.getThemeColor(context, R.attr.backGround);

        if (isLightTheme) {
            themeNames.add(context.getString(R.string.tema_01));
            themeNames.add(context.getString(R.string.tema_02));
            themeNames.add(context.getString(R.string.tema_03));
            themeNames.add(context.getString(R.string.tema_04));
            themeNames.add(context.getString(R.string.tema_05));
            themeNames.add(context.getString(R.string.tema_06));
            themeNames.add(context.getString(R.string.tema_07));
            themeNames.add(context.getString(R.string.tema_08));
            themeNames.add(context.getString(R.string.tema_09));
            themeNames.add(context.getString(R.string.tema_10));
            themeNames.add(context.getString(R.string.tema_11));
            themeNames.add(context.getString(R.string.tema_12));
            themeNames.add(context.getString(R.string.tema_13));
            themeNames.add(context.getString(R.string.tema_14));
            themeNames.add(context.getString(R.string.tema_15));

            // Gets the day theme number from ThemeManager. If it is 3, the third name, at position
            // 2, is highlighted.
            selectedPosition = new ThemeManager(context).getThemeNumber();
        } else {
            themeNames.add(context.getString(R.string.tema_01_night));
            themeNames.add(context.getString(R.string.tema_02_night));
            themeNames.add(context.getString(R.string.tema_03_night));
            themeNames.add(context.getString(R.string.tema_04_night));
            themeNames.add(context.getString(R.string.tema_05_night));
            themeNames.add(context.getString(R.string.tema_06_night));
            themeNames.add(context.getString(R.string.tema_07_night));
            themeNames.add(context.getString(R.string.tema_08_night));
            themeNames.add(context.getString(R.string.tema_09_night));

            // Night themes use their own stored number. A value of 0 or above 9 matches no row, so
            // no row is highlighted.
            selectedPosition = new ThemeManager(context).getNightThemeNumber();
        }

        this.selectedPosition = selectedPosition;
    }

    @Override
    public Object getItem(int position) {
        return themeNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are one-based to line up with theme numbers, so position 0 has id 1.
        return position + 1;
    }

    @Override
    public int getCount() {
        return themeNames.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThemeHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.elemento_lista_tema,
                    parent, false);
            viewHolder = new ThemeHolder();
            convertView.setTag(viewHolder);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textView_tema_nombre);
        } else {
            viewHolder = (ThemeHolder) convertView.getTag();
        }

        viewHolder.textView.setText((String) themeNames.get(position));

        // Both branches set a color, so a recycled row never keeps a highlight from the position
        // it showed before.
        if (position + 1 == selectedPosition)
            viewHolder.textView.setBackgroundColor(selectedColor);
        else
            viewHolder.textView.setBackgroundColor(defaultColor);

        return convertView;
    }

    private static class ThemeHolder {
        TextView textView;
    }
}
