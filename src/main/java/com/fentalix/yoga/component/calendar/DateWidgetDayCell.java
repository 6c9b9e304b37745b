/*
 * Draws one day cell of a month grid as a plain View. setData stores the day and its flags and
 * asks for a redraw. onDraw then paints the selection tint, today's circle, the day number and the
 * exercise dot from that state. Taps reach the OnItemClick callback through performClick, and only
 * for cells that show a day.
 */
package com.fentalix.yoga.component.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One day of the month calendar: the day number, a dot under it on an exercise day, a circle
 * round it on today, a tinted background when selected. Days of other months stay blank.
 */
public class DateWidgetDayCell extends View {
	private static final int COLOR_TEXT = 0xff333333;
	private static final int COLOR_TODAY = 0xff3fa9f5;
	private static final int COLOR_MARK = 0xffe0504a;
	private static final int COLOR_SELECTED = 0xffd8ecfa;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnItemClick itemClick = null;
	// day of month, 0 for a blank cell
	private int iDateDay = 0;
	private boolean bMarked = false;
	private boolean bToday = false;

	public DateWidgetDayCell(Context context, int iWidth, int iHeight) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
		setClickable(true);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * @param iYear year of the cell's date
	 * @param iMonth 0-based month of the cell's date
	 * @param iDay day of month, 0 for a blank cell
	 * @param bMarked true on a stored exercise day
	 * @param iMonthViewCurrentMonth 0-based month the calendar shows; cells of other months stay
	 *            blank
	 * @param bToday true when the cell's date is today
	 */
	public void setData(int iYear, int iMonth, int iDay, boolean bMarked,
			int iMonthViewCurrentMonth, boolean bToday) {
		// A day from a neighbouring month is stored as 0, so its cell draws nothing and ignores
		// taps; iYear is not used.
		this.iDateDay = iMonth == iMonthViewCurrentMonth ? iDay : 0;
		this.bMarked = bMarked;
		this.bToday = bToday;
		invalidate();
	}

	public void setItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		// a blank cell takes no tap
		if (iDateDay != 0 && itemClick != null)
			itemClick.OnClick(this);
		// Returns true even for a blank cell, so the click always counts as handled.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (iDateDay == 0)
			return;
		int w = getWidth();
		int h = getHeight();
		if (isSelected())
			canvas.drawColor(COLOR_SELECTED);
		// r is a third of the shorter side and serves as text size, circle radius and dot offset;
		// a 90×60 cell gives r = 20.
		float r = Math.min(w, h) / 3f;
		mPaint.setTextSize(r);
		if (bToday) {
			mPaint.setColor(COLOR_TODAY);
			canvas.drawCircle(w / 2f, h / 2f, r, mPaint);
		}
		mPaint.setColor(bToday ? Color.WHITE : COLOR_TEXT);
		// Ascent is negative, so (h - ascent - descent)/2 places the glyphs' middle at h/2.
		float y = (h - mPaint.ascent() - mPaint.descent()) / 2;
		canvas.drawText(String.valueOf(iDateDay), w / 2f, y, mPaint);
		if (bMarked) {
			mPaint.setColor(COLOR_MARK);
			// The dot sits 1.25 r below the centre with radius r/5; with r = 20 it is 25 px down
			// with a radius of 4.
			canvas.drawCircle(w / 2f, h / 2f + r + r / 4, r / 5, mPaint);
		}
	}

	public interface OnItemClick {
		public void OnClick(DateWidgetDayCell item);
	}
}
