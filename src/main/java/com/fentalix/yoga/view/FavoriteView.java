package com.fentalix.yoga.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.yoga.R;
import com.fentalix.yoga.service.MobiService;
import com.fentalix.yoga.utils.BitmapUtil;
import com.fentalix.yoga.utils.StringUtil;

/*****************************************************************
 * 功能　　: 收藏
 ****************************************************************/
public class FavoriteView extends AbstractView implements View.OnClickListener{
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private LinearLayout ll_content = null;
	private ImageView iv_back = null;
	private TextView tv_title = null;
	private ListView mGridView = null;
	private MuscleListAdapter videoAdapter = null;
	
	/**
	 * Builds the favorites list once; onResume re-queries it when the user returns to this screen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.favorite);	
		this.mContext = this;
		mInflater = this.getLayoutInflater();
		ll_content = (LinearLayout)this.findViewById(R.id.ll_content);
		iv_back = (ImageView)this.findViewById(R.id.iv_back);
		tv_title = (TextView)this.findViewById(R.id.tv_title);
		tv_title.setText(R.string.my_favor);
		this.refreshGrid();
		iv_back.setOnClickListener(this);
	}
	
	@SuppressLint("InflateParams")
	public void refreshGrid(){
		mGridView = null;
		mGridView = (ListView) mInflater.inflate(R.layout.listview_custom, null);
		ll_content.removeAllViews();
		ll_content.addView(mGridView);			
		Cursor videos = MobiService.mTabCollection.getFavoriteList();
		if (videos.getCount() == 0) {
			BitmapUtil.showToast(this.mContext, R.string.no_favor);						
		} else {
			videoAdapter = new MuscleListAdapter(this.mContext, R.layout.item_muscle_list, videos);
			mGridView.setAdapter(videoAdapter);
			mGridView.setDividerHeight(-2);
			mGridView.getLayoutParams().height =  ViewGroup.LayoutParams.FILL_PARENT;	
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                // The content description holds the row's "id" column as text, set in
	                // bindView; parseInt depends on that.
	                String lid = view.getContentDescription().toString();
	                Intent mIntent = new Intent(mContext, VideoViewer.class);
					mIntent.putExtra("muscle_lid", Integer.parseInt(lid));
					mContext.startActivity(mIntent);
	            }
	        });
		}				
	}	

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes only when the first load found favorites. changeCursor closes the previous
		// cursor, so each new query replaces the old one.
		if(videoAdapter != null){
			Cursor videos = MobiService.mTabCollection.getFavoriteList();
			videoAdapter.changeCursor(videos);
			videoAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}
	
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
			View v = this.mInflater.inflate(this.mItemLayoutId, parent, false);		   
			return v;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			if (view == null) {
				view = this.mInflater.inflate(this.mItemLayoutId, null, false);
			}
			StringUtil.parseNull(cursor.getInt(cursor.getColumnIndex("_id")));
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
			int width = BitmapUtil.getPixel(5F, mContext);
			iv_pic.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, width));
			TextView tv_name =(TextView)view.findViewById(R.id.tv_name);
			tv_name.setText(name);
			TextView tv_muscle =(TextView)view.findViewById(R.id.tv_muscle);
			tv_muscle.setText(muscle_name);
		}
	}
	
	
}
