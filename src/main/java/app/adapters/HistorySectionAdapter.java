/*
 * Lists Reference entries as a two-level outline. Text that starts with the three-character bullet
 * prefix goes to the secondary line and anything else to the primary line. Tapping a row passes
 * its Reference to the OnSectionClickListener unless its index is -1, so heading-like entries can
 * be shown without being selectable.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.storage.HistoriaCanonContent.Reference;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

public class HistorySectionAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Reference> items;
    private final OnSectionClickListener listener;

    public HistorySectionAdapter(Context context, ArrayList<Reference> items, OnSectionClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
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
        // Ids are plain positions, so they change whenever the list is reordered.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        HistorySectionViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.elemento_seccion_historia_canon, parent, false);
            holder = new HistorySectionViewHolder();
            view.setTag(holder);
            holder.primaryText = (TextView) view.findViewById(R.id.textview_seccion_principal);
            holder.secondaryText = (TextView) view.findViewById(R.id.textview_seccion_secundaria);
        } else {
            holder = (HistorySectionViewHolder) view.getTag();
        }
        final Reference reference = items.get(position);
        // substring(3) strips the prefix. The unused TextView is set to empty so a recycled row
        // never keeps text from an earlier item.
        if (reference.text.startsWith(" \u00b7 ")) {
            holder.secondaryText.setText(reference.text.substring(3));
            holder.primaryText.setText("");
        } else {
            holder.primaryText.setText(reference.text);
            holder.secondaryText.setText("");
        }
        // A new listener is attached on each bind, so it captures this position's Reference and
        // not the one from a row the view showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reference.index != -1) {
                    listener.onSectionClick(reference);
                }
            }
        });
        return view;
    }

    /**
     * Implemented by the caller to react when a selectable entry is tapped.
     */
    public interface OnSectionClickListener {
        void onSectionClick(Reference section);
    }

    private static class HistorySectionViewHolder {
        TextView primaryText;
        TextView secondaryText;
    }
}
