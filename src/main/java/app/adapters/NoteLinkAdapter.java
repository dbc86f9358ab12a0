/*
 * Shows Term entries as link rows, with the key as the title and the value underlined as the
 * address. Taps and long presses on each row are reported to a NoteListener. getItem returns the
 * value string, and getItemId returns the Term's own position rather than the list index.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.Term;
import app.listeners.NoteListener;
import app.util.HtmlUtils;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

public class NoteLinkAdapter extends BaseAdapter {
    private final Context context;
    private final NoteListener controller;
    private final ArrayList<Term> notes;

    public NoteLinkAdapter(Context context, NoteListener controller, ArrayList<Term> notes) {
        this.context = context;
        this.controller = controller;
        this.notes = notes;
    }

    @Override
    public String getItem(int i) {
        return notes.get(i).getValue();
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public long getItemId(int i) {
        return notes.get(i).getPosition();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        NoteLinkViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.elemento_nota_link, parent, false);
            holder = new NoteLinkViewHolder();
            view.setTag(holder);
            holder.container = (RelativeLayout) view.findViewById(R.id.relativeLayout_nota_link);
            holder.titleText = (TextView) view.findViewById(R.id.textView_nota_link_titulo);
            holder.addressText = (TextView) view.findViewById(R.id.textView_nota_link_direccion);
        } else {
            holder = (NoteLinkViewHolder) view.getTag();
        }
        final Term term = notes.get(position);
        holder.titleText.setText(term.getKey());
        // The value is wrapped in <U> and parsed as HTML, so any markup already inside the value
        // is interpreted as well.
        holder.addressText.setText(HtmlUtils.fromHtml("<U>" + term.getValue() + "</U>"));
        // Listeners go on the container and are replaced on every bind, so a recycled row reports
        // its current Term.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.onLinkClick(term);
            }
        });
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                controller.onLinkLongClick(term);
                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }
        });
        return view;
    }

    private static class NoteLinkViewHolder {
        RelativeLayout container;
        TextView titleText;
        TextView addressText;
    }
}
