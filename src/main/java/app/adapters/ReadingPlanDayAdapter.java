/*
 * Draws a calendar grid of reading-plan days. days holds day-of-year numbers, with 0 marking an
 * empty padding cell. readDays holds one Boolean per day, where entry day-1 says whether that day
 * was read. Each cell shows the day of the month, highlights today, and colours a completion mark
 * green or red. Theme colours are resolved once in the constructor.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telrazo.lasantabiblia.R;

import app.util.AndroidUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class ReadingPlanDayAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList days;
    /**
     * Day-of-year number to highlight, compared directly with the entries of days.
     */
    private final int today;
    private final ArrayList readDays;
    private final int selectedColor;
    private final int normalColor;
    private final int transparentColor;

    public ReadingPlanDayAdapter(Context context, ArrayList days, int today, ArrayList readDays) {
        this.context = context;
        this.days = days;
        this.today = today;
        this.readDays = readDays;
        selectedColor = AndroidUtils.getThemeColor(context, R.attr.backGroundSelectedItem);
        normalColor = AndroidUtils.getThemeColor(context, R.attr.backGround);
        transparentColor = ContextCompat.getColor(context, R.color.transparent);
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int i) {
        // Entries of days must be Integers, since they are unboxed by this cast.
        int day = (int) days.get(i);
        // Valid days run from 1 to readDays.size(). Day 5 returns readDays.get(4), while 0 or
        // anything past the end returns null.
        if (day > 0 && day <= readDays.size()) {
            return readDays.get(day - 1);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        return (int) days.get(i);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ReadingPlanDayViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.elemento_plan_lectura_dia, parent, false);
            holder = new ReadingPlanDayViewHolder();
            view.setTag(holder);
            holder.container = (RelativeLayout) view.findViewById(R.id.RelativeLayout_plan_lectura_dia);
            holder.dayNumber = (TextView) view.findViewById(R.id.TextView_dia_numero);
            holder.completedMark = view.findViewById(R.id.View_dia_marca_completado);
        } else {
            holder = (ReadingPlanDayViewHolder) view.getTag();
        }
        int day = (int) days.get(position);
        if (day != 0) {
            // Only DAY_OF_YEAR is changed, so the year stays the current one. Day 32 becomes
            // February 1 and shows "1".
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_YEAR, day);
            holder.container.setBackgroundResource(R.drawable.border_background_darker_gray);
            holder.dayNumber.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            if (day == today) {
                holder.dayNumber.setBackgroundColor(selectedColor);
            } else {
                holder.dayNumber.setBackgroundColor(normalColor);
            }
            // day is non-zero here, so this admits 1 through readDays.size(). readDays entries
            // must be Booleans.
            if (day >= 0 && day <= readDays.size()) {
                if ((boolean) readDays.get(day - 1)) {
                    holder.completedMark.setBackgroundColor(Color.parseColor("#13AC1C"));
                } else {
                    holder.completedMark.setBackgroundColor(Color.parseColor("#C02016"));
                }
            } else {
                // Days beyond the readDays list get a transparent mark.
                holder.completedMark.setBackgroundColor(transparentColor);
            }
        } else {
            // Padding cell: the background, the number and its highlight are all cleared.
            holder.container.setBackgroundColor(transparentColor);
            holder.dayNumber.setText("");
            holder.dayNumber.setBackgroundColor(transparentColor);
        }
        return view;
    }

    private static class ReadingPlanDayViewHolder {
        RelativeLayout container;
        TextView dayNumber;
        View completedMark;
    }
}
