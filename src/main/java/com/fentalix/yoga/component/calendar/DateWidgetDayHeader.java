/*
 * Paints one column heading of the calendar. The background is always grey. Once setData supplies
 * a Calendar.DAY_OF_WEEK value, that day's short name is drawn centred in DayStyle's colour for
 * it.
 */
package com.fentalix.yoga.component.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One weekday name in the calendar's header row.
 */
public class DateWidgetDayHeader extends View {
	private static final int COLOR_BACKGROUND = 0xffeeeeee;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Stays -1 until setData is called; until then the header shows only its background.
	 */
	private int iWeekDay = -1;

	public DateWidgetDayHeader(Context context, int iWidth, int iHeight) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * @param iWeekDay a Calendar.DAY_OF_WEEK value
	 */
	public void setData(int iWeekDay) {
		this.iWeekDay = iWeekDay;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(COLOR_BACKGROUND);
		if (iWeekDay == -1)
			return;
		// The text is two fifths of the cell height, for example 16 px in a 40 px header.
		mPaint.setTextSize(getHeight() * 2 / 5f);
		mPaint.setColor(DayStyle.getWeekDayColor(iWeekDay));
		// centre the text vertically on its baseline
		float y = (getHeight() - mPaint.ascent() - mPaint.descent()) / 2;
		canvas.drawText(DayStyle.getWeekDayName(getContext(), iWeekDay),
				getWidth() / 2f, y, mPaint);
	}
}
