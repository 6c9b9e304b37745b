/*
 * Shows the user's favorites in a list screen. onCreate finds the header views, sets the title and
 * builds the list once through refreshGrid. refreshGrid swaps a freshly inflated ListView into
 * ll_content and fills it from the cursor that MobiService.mTabCollection.getFavoriteList()
 * returns. An empty cursor is closed and a toast is shown instead. Tapping a row opens VideoViewer
 * with the row id read from the tapped view. onResume queries the favorites again into the
 * existing adapter, and the back icon and the back key both leave the screen.
 */
package com.fentalix.yoga.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.yoga.R;
import com.fentalix.yoga.adapter.MuscleListAdapter;
import com.fentalix.yoga.service.MobiService;
import com.fentalix.yoga.utils.BitmapUtil;

/*****************************************************************
 * 功能　　: 收藏
 ****************************************************************/
public class FavoriteView extends AbstractView implements View.OnClickListener{
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private LinearLayout ll_content = null;
	private ImageView iv_back = null;
	private TextView tv_title = null;
	private ListView mListView = null;
	private MuscleListAdapter videoAdapter = null;
	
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
		// Each call builds a new ListView and clears ll_content, so the screen never holds more
		// than one list.
		mListView = null;
		mListView = (ListView) mInflater.inflate(R.layout.listview_custom, null);
		ll_content.removeAllViews();
		ll_content.addView(mListView);			
		Cursor videos = MobiService.mTabCollection.getFavoriteList();
		// With no favorites the adapter stays null, so onResume skips its query even if favorites
		// are added later while this screen lives.
		if (videos.getCount() == 0) {
			videos.close();
			BitmapUtil.showToast(this.mContext, R.string.no_favor);						
		} else {
			videoAdapter = new MuscleListAdapter(this.mContext, R.layout.item_muscle_list, videos);
			mListView.setAdapter(videoAdapter);
			mListView.setDividerHeight(-2);
			mListView.getLayoutParams().height =  ViewGroup.LayoutParams.FILL_PARENT;	
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                // The numeric row id comes from the item view's content description, so a null
	                // description or non-numeric text throws here.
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
		if(videoAdapter != null){
			Cursor videos = MobiService.mTabCollection.getFavoriteList();
			// CursorAdapter.changeCursor closes the previous cursor, so each resume releases the
			// old query.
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
	
	
}
