/*
 * Lists the entries of one muscle group. The intent supplies the table name ("muscle_talename")
 * and the title ("muscle_name"), and refreshGrid fills a freshly inflated ListView from
 * MobiService.mTabCollection.getMuscle(tableName). Tapping a row opens VideoViewer with the row id
 * and the same table name, and the choice icon opens SearchView. The list is built only in
 * onCreate and is not queried again on resume. onDestroy closes the adapter's cursor.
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

/*****************************************************************
 * 功能　　: 肌肉列表
 ****************************************************************/
public class MuscleListView extends AbstractView implements View.OnClickListener{
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private LinearLayout ll_content = null;
	private ImageView iv_back = null;
	private ImageView iv_choice = null;
	private TextView tv_title = null;
	private ListView mListView = null;
	private String muscle_name = null;
	private String tableName = null;
	private MuscleListAdapter videoAdapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.learnggridview);	
		this.mContext = this;
		mInflater = this.getLayoutInflater();
		ll_content = (LinearLayout)this.findViewById(R.id.ll_content);
		iv_back = (ImageView)this.findViewById(R.id.iv_back);
		iv_choice = (ImageView)this.findViewById(R.id.iv_choice);
		iv_choice.setOnClickListener(this);
		iv_choice.setVisibility(View.VISIBLE);
		tv_title = (TextView)this.findViewById(R.id.tv_title);
		// Without an intent, no list is built and the title keeps its layout default.
		if(this.getIntent() != null){
			tableName = this.getIntent().getStringExtra("muscle_talename");
			muscle_name = this.getIntent().getStringExtra("muscle_name"); 
			tv_title.setText(muscle_name);
			this.refreshGrid();
		}
		iv_back.setOnClickListener(this);
	}
	
	@SuppressLint("InflateParams")
	public void refreshGrid(){
		mListView = null;
		mListView = (ListView) mInflater.inflate(R.layout.listview_custom, null);
		ll_content.removeAllViews();
		ll_content.addView(mListView);	
		// Start the service; it opens the database only after this screen's start
		if (MobiService.mTabCollection == null) {
			// startService is asynchronous, and the service's own onCreate cannot run on the main
			// thread until this method returns. So the check below sees the same null on this
			// call.
			startService(new Intent(this, MobiService.class));
		}
		// If mTabCollection is still null, the list stays empty and no message is shown.
		if (MobiService.mTabCollection != null) {			
			Cursor muscles = MobiService.mTabCollection.getMuscle(tableName);
			// An empty cursor is closed here and leaves videoAdapter null, so onDestroy has no
			// cursor to close.
			if (muscles.getCount() == 0) {
				muscles.close();
			} else {
				videoAdapter = new MuscleListAdapter(mContext, R.layout.item_muscle_list, muscles);
				mListView.setAdapter(videoAdapter);
				mListView.setDividerHeight(-2);
				mListView.getLayoutParams().height =  ViewGroup.LayoutParams.FILL_PARENT;	
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		            @Override
		            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		                // The cast requires the content description to be a String, and parseInt
		                // requires it to be numeric.
		                String lid = (String)view.getContentDescription();
		                Intent mIntent = new Intent(mContext, VideoViewer.class);
						mIntent.putExtra("muscle_lid", Integer.parseInt(lid));
						// Forwards the table name along with the row id.
						mIntent.putExtra("muscle_talename", tableName);
						mContext.startActivity(mIntent);
		            }
		        });
			}			
		}
	}	

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the list's cursor and drops the list and adapter references when the activity is
		// destroyed.
		if (this.videoAdapter != null)
			this.videoAdapter.getCursor().close();
		this.mListView = null;
		this.videoAdapter = null;
		System.gc();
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
		case R.id.iv_choice:
			// SearchView opens on top, and this list stays in the back stack.
			Intent myIntent = new Intent(mContext, SearchView.class);
			mContext.startActivity(myIntent);
			break;	
		default:
			break;
		}
	}

}
