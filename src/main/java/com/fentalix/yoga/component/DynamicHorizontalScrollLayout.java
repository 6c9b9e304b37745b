/*
 * Pages the children horizontally: onMeasure gives every child the layout's own size, onLayout
 * places child i at i widths to the right, and scrolling the layout brings one page into view.
 * onInterceptTouchEvent claims a horizontal drag once it passes the touch slop, and onTouchEvent
 * then follows the finger and chooses a target page on release. snapToPage starts a Scroller
 * animation that computeScroll advances frame by frame. It also records mCurPage, which onLayout
 * and the fling checks rely on.
 */
package com.fentalix.yoga.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A horizontal pager: each child is one page of the layout's full size, laid side by side. A
 * drag moves the pages and on release they snap to the nearest page, or to the next or
 * previous one after a fling. The PageListener is told the page snapped to.
 */
public class DynamicHorizontalScrollLayout extends ViewGroup {

	/** Fling speed (px per second) that turns the page. */
	private static final int SNAP_VELOCITY = 600;
	/**
	 * Drives the snap animation; computeScroll reads it on each frame.
	 */
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	/**
	 * X of the last handled event; each move's distance is measured from it.
	 */
	private float mLastMotionX;
	private boolean mDragging = false;
	/**
	 * Page last snapped to; fling decisions count from it rather than from the current scroll
	 * offset.
	 */
	private int mCurPage = 0;
	/** Whether a drag may go past the first and the last page. */
	private boolean mOutBoundary = true;
	private PageListener mPageListener;

	/** Told the page the layout snaps to. */
	public interface PageListener {
		void page(int page);
	}

	public DynamicHorizontalScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOutBoundary(boolean outBoundary) {
		mOutBoundary = outBoundary;
	}

	public void setPageListener(PageListener pageListener) {
		mPageListener = pageListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children are measured EXACTLY at the layout's size, so each one fills a page whatever
		// its own layout params say.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// A new size keeps the current page in view.
		if (changed) {
			scrollTo(mCurPage * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch that lands while a snap is still animating is claimed at once, so the user
			// can catch the moving pages.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal travel beyond the slop starts a drag; until then the children
			// receive the events.
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mDragging = true;
				mLastMotionX = ev.getX();
			}
			break;
		// Up, cancel and other actions end interception so that taps reach the children.
		default:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Content moves opposite to the finger: dragging 30 px to the left raises scrollX by
			// 30.
			int x = getScrollX() + (int) (mLastMotionX - ev.getX());
			mLastMotionX = ev.getX();
			if (!mOutBoundary) {
				// Clamped to 0 .. (children-1)*width; for example, 3 pages of 400 px allow 0 to
				// 800.
				x = Math.max(0, Math.min(x, (getChildCount() - 1) * getWidth()));
			}
			scrollTo(x, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in px per second; a positive value means the finger moved right, which
			// goes back one page.
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			if (velocityX > SNAP_VELOCITY && mCurPage > 0) {
				snapToPage(mCurPage - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurPage < getChildCount() - 1) {
				snapToPage(mCurPage + 1);
			} else if (getWidth() > 0) {
				// Rounds to the nearest page: with width 400 and scrollX 650, (650+200)/400 = 2. A
				// zero width skips the division.
				snapToPage((getScrollX() + getWidth() / 2) / getWidth());
			}
			// The tracker is released at the end of each gesture and obtained again on the next
			// event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		return true;
	}

	/** Scrolls to the page (kept within the pages) and tells the listener. */
	private void snapToPage(int page) {
		// The page is clamped to the children; dx is negative when the snap goes back.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		int dx = page * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0);
		mCurPage = page;
		invalidate();
		if (mPageListener != null) {
			mPageListener.page(page);
		}
	}

	@Override
	public void computeScroll() {
		// While the Scroller is still running, each draw scrolls to its current offset and asks
		// for another frame.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
