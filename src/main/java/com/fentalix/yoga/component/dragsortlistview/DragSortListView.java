/*
 * Runs drag-to-reorder and swipe-to-remove on top of ListView by handling touches in
 * dispatchTouchEvent before the list sees them. A down on a row either starts a drag at once or
 * schedules mLongPress. Moves then feed moveFloat or slide the swiped row, and up or cancel ends
 * with stopDrag or a removal check. While dragging, drawChild hides the source row and
 * dispatchDraw paints a snapshot of it at the finger. Whenever this class takes over a gesture,
 * cancelListTouch sends the list a synthetic cancel so the list drops its own press, click or
 * scroll.
 */
package com.fentalix.yoga.component.dragsortlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fentalix.yoga.R;

/**
 * A ListView whose rows can be dragged to a new place and removed.
 * <p>
 * A drag starts when a row is touched (drag_start_mode onDown) or long pressed (onLongPress). A
 * copy of the row follows the finger; each time it passes a row, DragListener.drag(from, to)
 * reports the step to the next position, and on release the adapter, when it is a DropListener,
 * moves the row with drop(from, to). With remove_enabled a sideways swipe over a third of the
 * width removes the row (flingRemove) and calls RemoveListener.remove(which).
 */
public class DragSortListView extends ListView {
	/**
	 * The drag_start_mode value for starting on a long press; any other value starts the drag on
	 * touch down.
	 */
	private static final int ON_LONG_PRESS = 2;

	private DragListener mDragListener = null;
	private DropListener mDropListener = null;
	private RemoveListener mRemoveListener = null;

	// from the layout's attributes
	private int mDragStartMode;
	private boolean mRemoveEnabled;
	private int mFloatBackgroundColor;
	private Paint mFloatPaint = new Paint();

	private int mTouchSlop;
	/**
	 * The touch-down point and the row under it, captured on ACTION_DOWN and used by every later
	 * step of the gesture.
	 */
	private int mDownX, mDownY, mDownPos;
	private boolean mDragging = false;
	private boolean mSwiping = false;
	// the dragged row: where it started, where it would land, its picture and the finger's offset
	private int mSrcPos, mFloatPos;
	private Bitmap mFloatBitmap;
	private int mFloatY, mGrabOffset;

	private Runnable mLongPress = new Runnable() {
		public void run() {
			startDrag();
		}
	};

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragSortListView);
		mDragStartMode = a.getInt(R.styleable.DragSortListView_drag_start_mode, 0);
		mRemoveEnabled = a.getBoolean(R.styleable.DragSortListView_remove_enabled, false);
		mFloatBackgroundColor = a.getColor(R.styleable.DragSortListView_float_background_color, 0);
		// float_alpha, from 0 to 1, is scaled to a paint alpha from 0 to 255; 0.5 gives 127.
		mFloatPaint.setAlpha((int) (a.getFloat(R.styleable.DragSortListView_float_alpha, 1f) * 255));
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * An adapter that is a DropListener moves its rows on each drop.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Setting a new adapter also replaces the drop listener; an adapter that is not a
		// DropListener leaves drops unreported.
		mDropListener = adapter instanceof DropListener ? (DropListener) adapter : null;
	}

	public void setDragListener(DragListener l) {
		mDragListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mDownPos = pointToPosition(x, y);
			if (mDownPos != INVALID_POSITION) {
				// In touch-down mode the drag starts here and the down event is consumed, so the
				// list never sees it. A down with no row under the finger goes to the list
				// unchanged.
				if (mDragStartMode != ON_LONG_PRESS) {
					startDrag();
					return true;
				}
				// The long press is a delayed startDrag, removed again on release or on movement
				// beyond the slop.
				postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				moveFloat(y);
				return true;
			}
			if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop)
				removeCallbacks(mLongPress);
			// A swipe starts only once horizontal travel passes the slop and exceeds vertical
			// travel, for example dx 30 and dy 10 with a slop of 16.
			if (!mSwiping && mRemoveEnabled && mDownPos != INVALID_POSITION && Math.abs(x - mDownX) > mTouchSlop
					&& Math.abs(x - mDownX) > Math.abs(y - mDownY)) {
				mSwiping = true;
				cancelListTouch();
			}
			if (mSwiping) {
				// A list position becomes a child index by subtracting the first visible position;
				// a row scrolled off screen gives null.
				View row = getChildAt(mDownPos - getFirstVisiblePosition());
				if (row != null)
					row.setTranslationX(x - mDownX);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPress);
			if (mDragging) {
				stopDrag();
				return true;
			}
			if (mSwiping) {
				mSwiping = false;
				View row = getChildAt(mDownPos - getFirstVisiblePosition());
				if (row != null)
					row.setTranslationX(0);
				// Only a real release past a third of the width removes the row. With width 600, a
				// swipe of 201 px or more removes it, and a cancel always springs back.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP
						&& Math.abs(x - mDownX) > getWidth() / 3)
					removeItem(mDownPos);
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The dragged row is drawn only as the floating copy.
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Child index plus first visible position gives the list position being drawn.
		if (mDragging && getFirstVisiblePosition() + indexOfChild(child) == mSrcPos)
			return false;
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The snapshot is drawn after the children at x 0, with its top shifted so the finger
		// keeps its grab point on it.
		if (mDragging)
			canvas.drawBitmap(mFloatBitmap, 0, mFloatY - mGrabOffset, mFloatPaint);
	}

	private void startDrag() {
		View row = getChildAt(mDownPos - getFirstVisiblePosition());
		if (row == null)
			return;
		// The snapshot is taken once when the drag starts; later changes to the row do not appear
		// in the floating copy.
		mFloatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(mFloatBitmap);
		// Filling with float_background_color first backs the transparent parts of the row
		// whenever that colour is opaque.
		c.drawColor(mFloatBackgroundColor);
		row.draw(c);
		// Distance from the row's top to the finger, kept so the copy does not jump under the
		// finger.
		mGrabOffset = mDownY - row.getTop();
		mFloatY = mDownY;
		mSrcPos = mDownPos;
		mFloatPos = mDownPos;
		mDragging = true;
		cancelListTouch();
		invalidate();
	}

	/**
	 * Moves the floating row to y, reporting each row it passes, and scrolls when it nears an
	 * edge.
	 */
	private void moveFloat(int y) {
		mFloatY = y;
		// The position is sampled at the horizontal centre, so the finger's x does not matter.
		// Between rows or past the end the position is invalid and mFloatPos stays put.
		int pos = pointToPosition(getWidth() / 2, y);
		if (pos != INVALID_POSITION) {
			// Steps one position at a time, so a jump from 2 to 5 reports 2→3, 3→4 and 4→5.
			while (mFloatPos != pos) {
				int next = mFloatPos + (pos > mFloatPos ? 1 : -1);
				if (mDragListener != null)
					mDragListener.drag(mFloatPos, next);
				mFloatPos = next;
			}
		}
		// Within the top or bottom sixth of the list, each move scrolls it by one touch slop; a
		// height of 600 gives 100 px zones.
		int edge = getHeight() / 6;
		if (y < edge)
			smoothScrollBy(-mTouchSlop, 0);
		else if (y > getHeight() - edge)
			smoothScrollBy(mTouchSlop, 0);
		invalidate();
	}

	private void stopDrag() {
		mDragging = false;
		mFloatBitmap.recycle();
		mFloatBitmap = null;
		// The drop reports only the start and final positions, and reports nothing when the row
		// ends where it began.
		if (mDropListener != null && mSrcPos != mFloatPos)
			mDropListener.drop(mSrcPos, mFloatPos);
		invalidate();
	}

	private void removeItem(int which) {
		if (mRemoveListener != null)
			mRemoveListener.remove(which);
	}

	/**
	 * Ends the ListView's own handling of the touch (press, click, scroll) once this list takes it.
	 */
	private void cancelListTouch() {
		// Stops parents such as scroll containers from taking the rest of the gesture.
		getParent().requestDisallowInterceptTouchEvent(true);
		long now = SystemClock.uptimeMillis();
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		// Sent to super directly, so this class's own dispatchTouchEvent does not treat the cancel
		// as the end of the drag or swipe it has just started.
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
	}

	/**
	 * Told each time the dragged row passes another: it moved from position from to the
	 * neighbouring position to.
	 */
	public interface DragListener {
		public void drag(int from, int to);
	}

	/**
	 * Told when the dragged row is released: move the row at from to to.
	 */
	public interface DropListener {
		public void drop(int from, int to);
	}

	/**
	 * Told when the row at which is removed.
	 */
	public interface RemoveListener {
		public void remove(int which);
	}
}
