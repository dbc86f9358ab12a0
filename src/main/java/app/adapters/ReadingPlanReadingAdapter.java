/*
 * Lists the readings of a plan, each a Bundle with the keys id_libro, capitulo and completado.
 * Which readings are done is tracked in a Boolean array built once in the constructor. A read tap
 * opens the chapter through the listener. A play tap selects the row and asks the listener to play
 * it, and playNextChapter steps that selection forward one row at a time. Both paths mark the
 * reading done in memory only, check whether every reading is now done, and redraw the list.
 */
package app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.bible.tools.ThemeManager;
import app.model.Book;
import app.model.Book2;
import app.ui.ReadingPlanListener;
import app.util.AndroidUtils;
import app.util.HtmlUtils;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

public class ReadingPlanReadingAdapter extends BaseAdapter {
    private final Context context;
    private final Book plan;
    private final ArrayList readings;
    private final ReadingPlanListener listener;
    private final String errorColor;
    private final boolean nightMode;
    /**
     * Parallel to readings by index. It is changed only in memory and is not written back into the
     * Bundles.
     */
    private Boolean[] completed;
    /**
     * -1 means no row is selected; any other value is the row whose play icon is shown as active.
     */
    private int selectedPosition = -1;

    public ReadingPlanReadingAdapter(Context context, Book plan, ArrayList readings) {
        this.context = context;
        this.plan = plan;
        this.readings = readings;
        // The Context must implement ReadingPlanListener, or this cast throws ClassCastException
        // during construction.
        this.listener = (ReadingPlanListener) context;
        errorColor = AndroidUtils.toHexColor(AndroidUtils.getThemeColor(context, R.attr.textColorError));
        nightMode = new ThemeManager(context).isNightMode();
        loadCompleted();
    }

    private void loadCompleted() {
        completed = new Boolean[readings.size()];
        for (int i = 0; i < completed.length; ++i) {
            // getInt returns 0 when the key is missing, so such readings start as not completed.
            int completedInt = ((Bundle) readings.get(i)).getInt("completado");
            completed[i] = completedInt != 0;
        }
    }

    /**
     * The caller must first set selectedPosition to a valid row; the play tap and playNextChapter
     * both do this before calling.
     */
    private void markChapterRead() {
        Bundle reading = (Bundle) readings.get(selectedPosition);
        int bookId = reading.getInt("id_libro");
        int chapter = reading.getInt("capitulo");
        listener.playChapter(bookId, chapter);
        completed[selectedPosition] = true;
        checkPlanCompleted();
        notifyDataSetChanged();
    }

    private void checkPlanCompleted() {
        // Returns at the first false entry. The listener is told only when every entry is true,
        // and is told again on each later call while that holds.
        for (Boolean c : completed) {
            if (!c) {
                return;
            }
        }
        listener.onPlanCompleted();
    }

    private void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * From -1 the first call selects row 0. After the last row the selection is cleared instead,
     * so with three readings the fourth call removes the active icon.
     */
    public void playNextChapter() {
        if (selectedPosition + 1 < readings.size()) {
            ++selectedPosition;
            markChapterRead();
        } else {
            clearSelection();
        }
    }

    @Override
    public int getCount() {
        return readings.size();
    }

    @Override
    public Object getItem(int i) {
        return readings.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ReadingPlanReadingViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.elemento_plan_lectura_lectura, parent, false);
            holder = new ReadingPlanReadingViewHolder();
            view.setTag(holder);
            holder.titleText = (TextView) view.findViewById(R.id.TextView_plan_lectura_libro_capitulo);
            holder.statusText = (TextView) view.findViewById(R.id.TextView_plan_lectura_completado);
            holder.readButton = (ImageView) view.findViewById(R.id.imageView_plan_lectura_lectura);
            holder.playButton = (ImageView) view.findViewById(R.id.imageView_plan_lectura_play);
        } else {
            holder = (ReadingPlanReadingViewHolder) view.getTag();
        }
        Bundle reading = (Bundle) readings.get(position);
        final int bookId = reading.getInt("id_libro");
        final int chapter = reading.getInt("capitulo");
        // The chapter is looked up in the plan by id_libro. If it is not found, the row is
        // returned without binding text or listeners.
        Book2 book2 = plan.findChapter(context, bookId);
        if (book2 != null) {
            // For chapter name B and capitulo 3 the label is "B 3".
            String label = book2.getName() + " " + chapter;
            holder.titleText.setText(label);
            if (completed[position]) {
                holder.statusText.setText(HtmlUtils.fromHtml(context.getString(R.string.completado)));
            } else {
                // The not-completed text is wrapped in a FONT tag that uses the theme's error
                // colour as hex.
                holder.statusText.setText(HtmlUtils.fromHtml("<FONT COLOR='" + errorColor + "'>" + context.getString(R.string.no_completado) + "</FONT>"));
            }
            if (selectedPosition == position) {
                if (nightMode) {
                    holder.playButton.setImageResource(R.drawable.pl_play_activated_night);
                } else {
                    holder.playButton.setImageResource(R.drawable.pl_play_activated);
                }
            } else {
                if (nightMode) {
                    holder.playButton.setImageResource(R.drawable.pl_play_night);
                } else {
                    holder.playButton.setImageResource(R.drawable.pl_play);
                }
            }
            // position is captured as final, so each listener updates the completion entry of its
            // own row.
            holder.readButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openChapter(bookId, chapter);
                    completed[position] = true;
                    checkPlanCompleted();
                    notifyDataSetChanged();
                }
            });
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    markChapterRead();
                }
            });
        }
        return view;
    }

    private static class ReadingPlanReadingViewHolder {
        TextView titleText;
        TextView statusText;
        ImageView readButton;
        ImageView playButton;
    }
}
