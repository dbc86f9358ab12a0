/*
 * Shows a calendar as an expandable list with one group per month name and one child per week,
 * each week drawn as a seven-column GridView backed by ReadingPlanDayAdapter. Cells hold
 * day-of-year numbers for the current year, with 0 used for padding before the first and after the
 * last day so every week has seven cells. Taps and long presses on cells with a non-zero id go to
 * the ReadingPlanListener, which is the Context itself. The value from setSelectedDay and the list
 * from setCompletedDays are passed to each new day grid when a week row is bound.
 */
package app.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;
import java.util.Calendar;

import app.adapters.ReadingPlanDayAdapter;

import app.ui.ReadingPlanListener;

public class CalendarAdapter extends BaseExpandableListAdapter{

	private final ArrayList monthNames = new ArrayList();
	private final ArrayList daysInMonth = new ArrayList();
	private final ReadingPlanListener listener;
	private ArrayList readings = new ArrayList();
	private int selectedMonth;
	private final Context context;
	
	public CalendarAdapter(Context context) {
		super();
		
		this.context = context;
		
		// The Context must implement ReadingPlanListener, or this cast throws ClassCastException
		// during construction.
		listener = (ReadingPlanListener)context;
		monthNames.add(context.getString(R.string.mes_01));
		monthNames.add(context.getString(R.string.mes_02));
		monthNames.add(context.getString(R.string.mes_03));
		monthNames.add(context.getString(R.string.mes_04));
		monthNames.add(context.getString(R.string.mes_05));
		monthNames.add(context.getString(R.string.mes_06));
		monthNames.add(context.getString(R.string.mes_07));
		monthNames.add(context.getString(R.string.mes_08));
		monthNames.add(context.getString(R.string.mes_09));
		monthNames.add(context.getString(R.string.mes_10));
		monthNames.add(context.getString(R.string.mes_11));
		monthNames.add(context.getString(R.string.mes_12));

		// Indexed 0 to 11 like Calendar.MONTH; February's length is fixed from the current year
		// when the adapter is built.
		daysInMonth.add(31);
		daysInMonth.add(isLeapYear() ? 29 : 28);
		daysInMonth.add(31);
		daysInMonth.add(30);
		daysInMonth.add(31);
		daysInMonth.add(30);
		daysInMonth.add(31);
		daysInMonth.add(31);
		daysInMonth.add(30);
		daysInMonth.add(31);
		daysInMonth.add(30);
		daysInMonth.add(31);
	}
	
	private boolean isLeapYear(){
		// A leap year reports a maximum DAY_OF_YEAR of 366 instead of 365.
		return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_YEAR) > 365;
	}
	
	// Days of the month as day-of-year values, padded with zeros to whole Monday-first weeks
	private ArrayList buildMonthDays(int month){
		int monthStart = 0;
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		
		// Maps the weekday of the 1st to the number of leading blank cells in a Monday-first week,
		// e.g. Sunday needs 6 and Monday none.
		switch(calendar.get(Calendar.DAY_OF_WEEK)){
			case Calendar.SUNDAY:
				monthStart = 6;
				break;
			case Calendar.MONDAY:
				monthStart = 0;	
				break;
			case Calendar.TUESDAY:
				monthStart = 1;
				break;
			case Calendar.WEDNESDAY:
				monthStart = 2;
				break;
			case Calendar.THURSDAY:
				monthStart = 3;
				break;
			case Calendar.FRIDAY:
				monthStart = 4;	
				break;
			case Calendar.SATURDAY:
				monthStart = 5;
				break;
		}
		
		ArrayList monthDays = new ArrayList();
		for(int paddingDay = 1; paddingDay <= monthStart;paddingDay++)
			monthDays.add(0);
		
		// E.g. a 31-day month starting on Wednesday gives 2 blanks plus 31 days, 33 cells, padded
		// below to 35, which is five weeks.
		for(int dayOfMonth=1;dayOfMonth<=(Integer)daysInMonth.get(month);dayOfMonth++){
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			monthDays.add(calendar.get(Calendar.DAY_OF_YEAR));
		}
		
		// Pads the last week with zeros until the cell count is a multiple of seven.
		while(monthDays.size() % 7 != 0)
			monthDays.add(0);
		
		return monthDays;
	}
	
	private ArrayList getWeekDays(int month,int week){
		ArrayList weekDays = new ArrayList();
		// The whole month is rebuilt for every week requested.
		ArrayList monthDays = buildMonthDays(month);
		// week is 1-based, so week 1 covers indexes 0 to 6.
		int initialDay = (week-1)*7;
		
		for(int dayOfWeek = initialDay;dayOfWeek<(initialDay+7);dayOfWeek++){
			weekDays.add(monthDays.get(dayOfWeek));
		}
		
		return weekDays;
	}
	
	/**
	 * Returns whatever setSelectedDay last stored, which starts at 0.
	 */
	public int getSelectedDay(){
		return selectedMonth;
	}
	
	public void setCompletedDays(ArrayList readings){
		this.readings = readings;
	}
	
	public void setSelectedDay(int selectedMonth){
		this.selectedMonth = selectedMonth;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return (Integer)daysInMonth.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// childPosition is zero-based, while getWeekDays expects a 1-based week, hence the +1.
		ArrayList weekDays = getWeekDays(groupPosition, childPosition+1);
		View view = convertView;
		
		if(view == null){
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.elemento_plan_lectura_gridview_dias, null);
		}
		
		GridView grid = (GridView)view.findViewById(R.id.GridView_dias_mes);
		grid.setNumColumns(7);
		// A new day adapter and new listeners are attached on every bind, so recycled views never
		// keep a previous week's data.
		grid.setAdapter(new ReadingPlanDayAdapter(context, weekDays,selectedMonth,readings));
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long date) {
				// Items with id 0 are ignored; any other id is passed on as the day.
				if(date != 0)
					listener.onDaySelected((int)date);
			}
			
		});
		
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long date) {
				if(date != 0){
					 Object object = parent.getItemAtPosition(position);
					 // Only a Boolean item can be toggled; its negation is sent as the new read
					 // state for that day.
					 if(object != null && object instanceof Boolean){
						 boolean isChecked = (Boolean)object;
						 listener.onDayReadChanged((int)date,!isChecked);
					 }
				}
				
				// Returning true consumes the long press in every case, including id 0 or a
				// non-Boolean item.
				return true;
			}
			
		});
		
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The week count is the padded cell count divided by seven, e.g. 35 cells give 5 rows.
		return buildMonthDays(groupPosition).size()/7;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return monthNames.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return monthNames.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if(view == null){
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.elemento_plan_lectura_mes,null);
		}
		
		TextView textView = (TextView)view.findViewById(R.id.TextView_nombre_mes);
		textView.setText((String)monthNames.get(groupPosition));
		
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
