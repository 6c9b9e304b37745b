/*
 * Builds a month calendar for an Activity: a header row of seven weekday labels and six rows of
 * seven day cells placed into the rows of an inflated layout. getCalendarView first moves the grid
 * start back to the first day of the week that holds the 1st of the set month. It builds the cells
 * once, then fills them day by day from that start, marking today, the selection and a per-day
 * flag taken from the list given to setList. Clicking a cell selects its date, refreshes the grid
 * and passes the cell to the listener set through setOnMyitemClick.
 */
package com.fentalix.yoga.component.calendar;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fentalix.yoga.R;
import com.fentalix.yoga.log.MyLog;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarView {
	private static final int iDayHeaderHeight = 60;

	/**
	 * The constructor replaces these defaults from the screen size, and because they are static,
	 * the latest instance's values apply to every cell built afterwards.
	 */
	private static int iDayCellSizew = 38;
	private static int iDayCellSizeh = 100;
	LinearLayout layContent = null;
	private Calendar calStartDate = Calendar.getInstance();
	private Calendar calToday = Calendar.getInstance();
	private Calendar calCalendar = Calendar.getInstance();
	/**
	 * Starts at the current time, so until a cell is clicked the day matching now is the one
	 * marked selected.
	 */
	private Calendar calSelected = Calendar.getInstance();
	private int iFirstDayOfWeek = Calendar.SUNDAY;
	private int iMonthViewCurrentMonth = 0;
	private int iMonthViewCurrentYear = 0;
	private Activity mContext = null;
	private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();
	/**
	 * One flag per day of the shown month, with index 0 for the 1st.
	 */
	private ArrayList<Boolean> mList = new ArrayList<Boolean>();

	private DateWidgetDayCell.OnItemClick mOnDayCellClick = new DateWidgetDayCell.OnItemClick() {

		public void OnClick(DateWidgetDayCell item) {
			// The clicked day becomes the selection, so the refresh clears any earlier one before
			// the clicked cell is marked. The item listener is called only when setOnMyitemClick
			// has set one.
			calSelected.setTimeInMillis(calStartDate.getTimeInMillis());
			// Cells were added row by row from the grid start, so a cell's index is its day
			// offset; index 10 is the grid start plus ten days.
			calSelected.add(Calendar.DATE, days.indexOf(item));
			updateCalendar();
			item.setSelected(true);
			if (myItemClick != null)
				myItemClick.OnClick(item);

		}
	};

	public CalendarView(Activity mContext) {
		this.mContext = mContext;
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// On a 1080 by 1920 screen this gives cells 154 wide and 1920*2/21-10 = 172 high.
		iDayCellSizew=dm.widthPixels/7;
		iDayCellSizeh=dm.heightPixels*2/21-10;
		layContent = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.init_calendar, null);

	}

	/**
	 * The list is kept by reference and read on each refresh.
	 */
	public void setList(ArrayList<Boolean> list) {
		mList = list;
	}

	public View getCalendarView() {
		updateStartDateForMonth();
		// The cells are built once; a later call refreshes them for the month now set.
		if (days.isEmpty())
			generateCalendarView();
		DateWidgetDayCell daySelected = updateCalendar();
		if (daySelected != null)
			daySelected.requestFocus();
		
		return layContent;
	}

	private void updateStartDateForMonth() {
		calStartDate.set(Calendar.DATE, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		// Reading the fields back normalises them through the lenient Calendar, so month 12
		// becomes month 0 of the following year.
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		calStartDate.set(Calendar.DATE, 1);

		// move the start date back to the first day of the week containing the 1st
		int iDay = 0;
		int iStartDay = iFirstDayOfWeek;
		// With Monday first, a 1st on a Sunday gives 1-2 = -1, which becomes 6, so the row starts
		// on the Monday before.
		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0)
				iDay = 6;
		}
		// With Sunday first the offset is DAY_OF_WEEK minus 1; a 1st on a Wednesday (4) moves the
		// start back 3 days.
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0)
				iDay = 6;
		}
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	private DateWidgetDayCell updateCalendar() {
		MyLog.e("updateCalendar", "list size=" + mList.size());
		DateWidgetDayCell daySelected = null;
		boolean bIsSelection = false;
		if (calSelected.getTimeInMillis() != 0)
			bIsSelection = true;

		int iSelectedYear = calSelected.get(Calendar.YEAR);
		int iSelectedMonth = calSelected.get(Calendar.MONTH);
		int iSelectedDay = calSelected.get(Calendar.DATE);
		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());

		for (int i = 0; i < days.size(); i++) {
			int iYear = calCalendar.get(Calendar.YEAR);
			int iMonth = calCalendar.get(Calendar.MONTH);
			int iDay = calCalendar.get(Calendar.DATE);
			calCalendar.get(Calendar.DAY_OF_WEEK);
			DateWidgetDayCell dayCell = days.get(i);
			boolean bToday = false;
			if (calToday.get(Calendar.YEAR) == iYear
					&& calToday.get(Calendar.MONTH) == iMonth
					&& calToday.get(Calendar.DATE) == iDay)
				bToday = true;
			// Days of the shown month take their flag from mList at day-1. Filling stops at the
			// first such day beyond the list's size, returning that cell and leaving the later
			// cells as they were.
			if (iMonth == iMonthViewCurrentMonth) {
				if (iDay > mList.size()) {
					return dayCell;
				} else {
					MyLog.e("updateCalendar", "iyear=" + iYear);
					MyLog.e("updateCalendar", "iMonth=" + iMonth);
					MyLog.e("updateCalendar", "iDay=" + iDay);
					dayCell.setData(iYear,
							iMonth, iDay, mList.get(iDay - 1),
							iMonthViewCurrentMonth, bToday);
				}
			} else {
				// Days of the neighbouring months are passed day 0 and a false flag.
				dayCell.setData(iYear, iMonth, 0,
						false, iMonthViewCurrentMonth, bToday);
			}
			boolean bSelected = false;
			if (bIsSelection && iSelectedDay == iDay
					&& iSelectedMonth == iMonth && iSelectedYear == iYear)
				bSelected = true;
			dayCell.setSelected(bSelected);
			if (bSelected)
				daySelected = dayCell;
			// Advancing one day per cell keeps calCalendar in step with the cell index that the
			// click handler uses.
			calCalendar.add(Calendar.DATE, 1);
		}
		layContent.invalidate();
		return daySelected;
	}

	private void generateCalendarView() {

		// Child 0 of the layout is the header row and children 1 to 6 hold the day rows, so the
		// layout needs at least seven LinearLayout children.
		LinearLayout layRowHeader = (LinearLayout) layContent.getChildAt(0);

		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayHeader day = new DateWidgetDayHeader(mContext,
					iDayCellSizew + 1, iDayHeaderHeight);
			int iWeekDay = DayStyle.getWeekDay(iDay, iFirstDayOfWeek);
			day.setData(iWeekDay);
			layRowHeader.addView(day);
		}

		for (int iRow = 1; iRow < 7; iRow++) {
			LinearLayout layRow = (LinearLayout) layContent.getChildAt(iRow);
			for (int iDay = 0; iDay < 7; iDay++) {
				DateWidgetDayCell dayCell = new DateWidgetDayCell(mContext,
						iDayCellSizew + 1, iDayCellSizeh);
				dayCell.setItemClick(mOnDayCellClick);
				// Adding the cells in row order gives days 42 cells, each with an index equal to
				// its day offset from the grid start.
				days.add(dayCell);
				layRow.addView(dayCell);
			}
		}
		DateWidgetDayCell daySelected = updateCalendar();
		if (daySelected != null)
			daySelected.requestFocus();
		
	}

	private MyItemClick myItemClick = null;

	/**
	 * The listener is called after the clicked cell is selected and the grid refreshed.
	 */
	public void setOnMyitemClick(MyItemClick ic) {
		myItemClick = ic;
	}

	/**
	 * Holds the normalised year after getCalendarView; before that it is whatever setCurrentYear
	 * stored, or 0.
	 */
	public int getCurrentYear() {
		return iMonthViewCurrentYear;
	}

	public int getCurrentMonth() {
		return iMonthViewCurrentMonth;
	}

	/**
	 * Takes effect on the next getCalendarView.
	 */
	public void setCurrentYear(int currentYear) {
		this.iMonthViewCurrentYear = currentYear;
	}

	/**
	 * Month is 0-based as in Calendar.MONTH and takes effect on the next getCalendarView.
	 */
	public void setCurrentMonth(int currentMonth) {
		this.iMonthViewCurrentMonth = currentMonth;
	}

	public interface MyItemClick {
		public void OnClick(DateWidgetDayCell daySelected);
	}

}
