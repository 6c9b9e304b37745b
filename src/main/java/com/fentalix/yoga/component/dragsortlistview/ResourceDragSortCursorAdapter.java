/*
 * Keeps a map from list positions to cursor positions, so drops reorder rows on screen only. drop
 * builds the identity map on first use and then moves one entry. getItem, getItemId and getView
 * translate list positions through cursorPosition before reaching the cursor.
 */
package com.fentalix.yoga.component.dragsortlistview;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A ResourceCursorAdapter for DragSortListView: a drop moves a row in the shown order without
 * touching the cursor; reset goes back to the cursor's order, e.g. after a requery.
 */
public abstract class ResourceDragSortCursorAdapter extends ResourceCursorAdapter implements
		DragSortListView.DropListener {
	// cursor position shown at each list position; empty while the cursor order holds
	private ArrayList<Integer> mOrder = new ArrayList<Integer>();

	public ResourceDragSortCursorAdapter(Context context, int layout, Cursor c) {
		super(context, layout, c);
	}

	@Override
	public void drop(int from, int to) {
		if (mOrder.isEmpty()) {
			// The map is sized to getCount() at the first drop and keeps that size until reset.
			for (int i = 0; i < getCount(); i++)
				mOrder.add(i);
		}
		// remove shifts later entries up before the insert; with order [0,1,2,3], drop(1,3) gives
		// [0,2,3,1].
		mOrder.add(to, mOrder.remove(from));
		notifyDataSetChanged();
	}

	public void reset() {
		mOrder.clear();
		notifyDataSetChanged();
	}

	private int cursorPosition(int position) {
		return mOrder.isEmpty() ? position : mOrder.get(position);
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(cursorPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(cursorPosition(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(cursorPosition(position), convertView, parent);
	}
}
