/*
 * Turns each cursor row into a list item showing a rounded thumbnail, a name and a muscle name,
 * always inflated from item_muscle_list. newView only inflates the row. bindView reads the id,
 * name, thumb and muslce_name columns, stores the id on the view, and fills one ImageView and two
 * TextViews. The thumbnail is a drawable found by name in the app's resources and then rounded
 * through BitmapUtil.
 */
package com.fentalix.yoga.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.yoga.R;
import com.fentalix.yoga.utils.BitmapUtil;
import com.fentalix.yoga.utils.StringUtil;

/**
 * Binds favorites cursor rows. Each row view carries its numeric id in the content description
 * for the click handler.
 */
public class MuscleListAdapter extends ResourceCursorAdapter {
	private LayoutInflater mInflater = null;
	private Activity mContext = null;
	private int mItemLayoutId = 0;

	public MuscleListAdapter(Context context, int layout, Cursor c) {
		super(context, layout, c);
		// The context must be an Activity, or this cast throws ClassCastException; its inflater,
		// resources and package name are used for every row.
		this.mContext = (Activity) context;
		this.mInflater = this.mContext.getLayoutInflater();
		// Rows always use item_muscle_list, whatever layout id the constructor receives.
		this.mItemLayoutId = R.layout.item_muscle_list;
	}

	@Override
	public void setViewResource(int layout) {
		super.setViewResource(layout);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// With attachToRoot false the row takes its layout params from the parent but is not added
		// to it; the list adds it itself.
		View v = this.mInflater.inflate(this.mItemLayoutId, parent, false);		   
		return v;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		if (view == null) {
			view = this.mInflater.inflate(this.mItemLayoutId, null, false);
		}
		StringUtil.parseNull(cursor.getInt(cursor.getColumnIndex("_id")));
		// Columns are looked up by name on every bind, so the cursor must carry id, name, thumb
		// and muslce_name.
		final int id = StringUtil.parseNull(cursor.getInt(cursor.getColumnIndex("id")));			
		final String name = StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("name")));
		String thumb = StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("thumb")));
		String muscle_name = StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("muslce_name")));
		// Read back by the item click listener with Integer.parseInt.
		view.setContentDescription(String.valueOf(id));
		ImageView iv_pic = (ImageView)view.findViewById(R.id.iv_pic);
		// The thumb text, with spaces removed, is looked up as a drawable name in this
		// package; for example "side plank" becomes "sideplank". getIdentifier returns 0 when
		// no drawable has that name.
		Bitmap bitmap = BitmapFactory.decodeResource(this.mContext.getResources(),
				mContext.getResources().getIdentifier(thumb.replace(" ", ""), "drawable", mContext.getPackageName()));
		// Converts 5 dp to pixels: at density 2, 5*2+0.5 truncates to 10.
		int cornerRadius = BitmapUtil.getPixel(5F, mContext);
		iv_pic.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, cornerRadius));
		TextView tv_name =(TextView)view.findViewById(R.id.tv_name);
		tv_name.setText(name);
		TextView tv_muscle =(TextView)view.findViewById(R.id.tv_muscle);
		tv_muscle.setText(muscle_name);
	}
}
