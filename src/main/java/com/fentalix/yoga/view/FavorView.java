/*
 * Lists the favorite rows from MobiService's collection in a drag-sort list: a tap opens the video
 * screen, a drag swaps the stored positions of two rows, and a remove deletes a row. lidList holds
 * each row's _id in list order and turns list positions into rows; mItemMap caches each row's
 * columns by _id, filled by the adapter's bindView and read by the click and drag handlers.
 * onResume requeries the cursor and rebuilds lidList, and onDestroy closes the cursor.
 */
package com.fentalix.yoga.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.yoga.R;
import com.fentalix.yoga.component.dragsortlistview.DragSortListView;
import com.fentalix.yoga.component.dragsortlistview.ResourceDragSortCursorAdapter;
import com.fentalix.yoga.log.MyLog;
import com.fentalix.yoga.service.MobiService;
import com.fentalix.yoga.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FavorView extends AbstractView implements View.OnClickListener
{
	private static final String TAG = "FavorView";
	private FavorView mContext;
	/**
	 * Per-_id cache of a row's values and its last bound view; it holds an entry only for rows
	 * bindView has bound.
	 */
	private HashMap<Integer, HashMap<String, Object>> mItemMap = new HashMap<Integer, HashMap<String, Object>>();
	private HashMap<String, Object> mSelectedItem = null;
	private LayoutInflater mInflater;
	// _id of each row, in list order
	private ArrayList<Integer> lidList = new ArrayList<Integer>();
	Adapter mAdapter;
	// header views
	private ImageView iv_back;
	private TextView tv_title;
	// body views
	private LinearLayout ll_content;
	private DragSortListView mList;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.favorite);
		mInflater = getLayoutInflater();
		ll_content = (LinearLayout) findViewById(R.id.ll_content);

		// header views
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.my_favor);

		mList = (DragSortListView) mInflater.inflate(
				R.layout.dragsortlistview_custom, null);
		// Needs the service's collection to exist already; the cursor is shared with the adapter
		// and closed in onDestroy.
		Cursor c = MobiService.mTabCollection.getFavoriteList();
		mAdapter = new Adapter(mContext, R.layout.item_muscle_list, c);
		mList.setAdapter(mAdapter);
		mList.setDividerHeight(-2);
		// Fills lidList with each row's _id in cursor order, so list position i maps to
		// lidList.get(i).
		c.moveToFirst();
		for(int i=0; i<c.getCount(); i++)
		{
			int lid = c.getInt(c.getColumnIndex("_id"));
			lidList.add(lid);
			c.moveToNext();
		}
		ll_content.addView(mList);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3)
			{
				// The stored "id" text is parsed to an int for the video screen and throws if it
				// is not numeric.
				mSelectedItem = mItemMap.get(lidList.get(position));
				Intent newIntent = new Intent(mContext, VideoViewer.class);
				newIntent.putExtra("muscle_lid",
						Integer.parseInt((String) mSelectedItem.get("id")));
				startActivity(newIntent);
			}

		});
		mList.setDragListener(new DragSortListView.DragListener()
		{

			@Override
			public void drag(int from, int to)
			{
				// Swaps the two _ids in lidList and the position values of their rows: from=0 (_id
				// 5, position 1) and to=2 (_id 9, position 3) leave lidList[0]=9 and lidList[2]=5,
				// with row 9 given position 1 and row 5 given 3. Both rows must already be cached
				// in mItemMap.
				int flid = lidList.get(from);
				int tlid = lidList.get(to);
				lidList.set(to, flid);
				lidList.set(from, tlid);
				int fposition = (Integer) mItemMap.get(flid).get(
						"position");
				int tposition = (Integer) mItemMap.get(tlid).get(
						"position");
				ContentValues fcvs = new ContentValues();
				fcvs.put("position", fposition);
				long updateResult = MobiService.mTabCollection.favoriteTable
						.update(fcvs, "_id=?", new String[]
								{ String.valueOf(tlid) });
				// The cached position follows the table only when the update changed a row.
				if (updateResult > 0)
				{
					mItemMap.get(tlid).remove("position");
					mItemMap.get(tlid).put("position", fposition);
				}
				ContentValues tcvs = new ContentValues();
				tcvs.put("position", tposition);
				updateResult = MobiService.mTabCollection.favoriteTable.update(
						tcvs, "_id=?",
						new String[]
						{ String.valueOf(flid) });
				if (updateResult > 0)
				{
					mItemMap.get(flid).remove("position");
					mItemMap.get(flid).put("position", tposition);
				}
			}

		});
		mList.setRemoveListener(new DragSortListView.RemoveListener()
		{

			@Override
			public void remove(int which)
			{
				int lid = lidList.get(which);
				// On a successful delete the cursor is requeried and the adapter reset before the
				// id leaves lidList, so the indices stay aligned.
				if(MobiService.mTabCollection != null)
				{
					int deleteResult = MobiService.mTabCollection.favoriteTable.delete("_id=? ", new String[]
							{ String.valueOf(lid) });
					if (deleteResult > 0)
					{
						mAdapter.getCursor().requery();
						mAdapter.reset();
						lidList.remove(which);
						mItemMap.remove(lid);
						MyLog.e(TAG, "remove which="+which);
					}
				}
			}

		});

	}

	@Override
	public void onResume(){
		super.onResume();
		if(mAdapter != null){
			// Requeries on return so changes from other screens show, and rebuilds lidList in
			// the new row order.
			Cursor c = mAdapter.getCursor();
			c.requery();
			mAdapter.reset();
			lidList.clear();
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
				lidList.add(c.getInt(c.getColumnIndex("_id")));
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// The list's cursor is released with the screen.
		mAdapter.getCursor().close();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_back:
			onBackPressed();
			break;
		default:break;
		}

	}

	private class Adapter extends ResourceDragSortCursorAdapter
	{
		public Adapter(Context context, int layout, Cursor c)
		{
			super(context, layout, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor)
		{
			if (view == null)
			{
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater
						.inflate(R.layout.item_muscle_list, null, false);
			}

			String id = null;
			String name = null;
			String pcode = null;
			String muscle = null;
			int position = 0;
			int lid = cursor.getInt(cursor.getColumnIndex("_id"));
			HashMap<String, Object> item = mItemMap.get(lid);
			// The first bind of an _id reads the columns and caches them; later binds reuse the
			// cache, so positions changed by a drag are kept.
			if (item == null)
			{
				id = cursor.getString(cursor.getColumnIndex("id"));
				name = StringUtil.parseNull(cursor.getString(cursor
						.getColumnIndex("name")));
				pcode = StringUtil.parseNull(cursor.getString(cursor
						.getColumnIndex("thumb")));
				muscle = StringUtil.parseNull(cursor.getString(cursor
						.getColumnIndex("muslce_name")));
				position = cursor.getInt(cursor.getColumnIndex("position"));
				item = new HashMap<String, Object>();
				item.put("_id", lid);
				item.put("id", id);
				item.put("name", name);
				item.put("pcode", pcode);
				item.put("muscle", muscle);
				item.put("position", position);
				mItemMap.put(lid, item);
			} else
			{
				lid = (Integer) item.get("_id");
				id = (String) item.get("id");
				name = (String) item.get("name");
				pcode = (String) item.get("pcode");
				muscle = (String) item.get("muscle");
				position = (Integer) item.get("position");
			}
			Log.e("Adapter", "lid=" + lid + "position=" + position);
			// Holds the most recent view bound for this row.
			item.put("view", view);
			view.setContentDescription(id);

			ImageView iv = (ImageView) view.findViewById(R.id.iv_pic);
			// The thumb name with its spaces removed is looked up as a drawable in this package;
			// getIdentifier returns 0 for an unknown name.
			int drawableId = mContext.getResources().getIdentifier(
					pcode.replace(" ", ""), "drawable", mContext.getPackageName());
			iv.setImageResource(drawableId);
			TextView tv = (TextView) view.findViewById(R.id.tv_name);
			tv.setText(name);
			tv = (TextView) view.findViewById(R.id.tv_muscle);
			tv.setText(muscle);

		}

	}

}
