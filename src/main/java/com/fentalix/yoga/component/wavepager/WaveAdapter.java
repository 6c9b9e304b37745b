package com.fentalix.yoga.component.wavepager;

/**
 * Gives the wave pager its marks and keeps the index of the current (centre) one. This base
 * adapter has no items; subclasses override getCount and getItemMark.
 */
public class WaveAdapter {

	private int mCurrentIndex = 0;
	/** Set when the pager's slots no longer match the items. */
	private boolean mDirty = false;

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
	 * Returns whether the slots must be refilled, and clears that state.
	 */
	public synchronized boolean cleanDirt() {
		boolean dirty = mDirty;
		mDirty = false;
		return dirty;
	}
}
