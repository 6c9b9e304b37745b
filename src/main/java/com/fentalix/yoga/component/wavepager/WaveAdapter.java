/*
 * A base data source for the wave pager that returns no items and keeps the current index behind
 * synchronized accessors, so callers on different threads share one value under a single lock.
 */
package com.fentalix.yoga.component.wavepager;

/**
 * Gives the wave pager its marks and keeps the index of the current (centre) one. This base
 * adapter has no items; subclasses override getCount and getItemMark.
 */
public class WaveAdapter {

	private int mCurrentIndex = 0;

	public int getCount() {
		return 0;
	}

	public WaveMark getItemMark(int position) {
		return null;
	}

	/** Called when the pager comes to rest on an item. */
	public void onSelected() {
	}

	public synchronized int getCurrentIndex() {
		return mCurrentIndex;
	}

	public synchronized void setCurrentIndex(int index) {
		mCurrentIndex = index;
	}

	/**
	 * Whether the pager's slots must be refilled; the items never change, so never.
	 */
	public boolean cleanDirt() {
		return false;
	}
}
