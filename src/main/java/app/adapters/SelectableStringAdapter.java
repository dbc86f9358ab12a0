/*
 * Lists plain strings and paints the background of the one equal to the selected string in the
 * theme's selected colour, and all others in the normal background. setSelected changes the
 * selection and redraws, and indexOfSelected lets a caller find the selected row's position.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util.AndroidUtils;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

public class SelectableStringAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> items;
    private final int selectedColor;
    private final int normalColor;
    private String selected;

    public SelectableStringAdapter(Context context, ArrayList<String> items, String selected) {
        this.context = context;
        this.items = items;
        this.selected = selected;
        selectedColor = AndroidUtils.getThemeColor(context, R.attr.backGroundSelectedItem);
        normalColor = AndroidUtils.getThemeColor(context, R.attr.backGround);
    }

    /**
     * Linear scan that returns the first equal item, or -1 when none matches, including when
     * selected is null.
     */
    public int indexOfSelected() {
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).equals(selected)) {
                return i;
            }
        }
        return -1;
    }

    public void setSelected(String selected) {
        this.selected = selected;
        // Redraws so the old row loses its highlight and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SelectableStringViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.elemento_lista_simple, parent, false);
            holder = new SelectableStringViewHolder();
            view.setTag(holder);
            holder.label = (TextView) view.findViewById(R.id.textView_elemento_lista_simple);
        } else {
            holder = (SelectableStringViewHolder) view.getTag();
        }
        String item = items.get(position);
        holder.label.setText(item);
        // Comparison uses equals, so duplicate strings are all highlighted while indexOfSelected
        // reports only the first.
        if (item.equals(selected)) {
            holder.label.setBackgroundColor(selectedColor);
        } else {
            // Set explicitly because a recycled row may still carry the selected colour.
            holder.label.setBackgroundColor(normalColor);
        }
        return view;
    }

    private static class SelectableStringViewHolder {
        TextView label;
    }
}
