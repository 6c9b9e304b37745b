/*
 * Shows nine muscle categories in a swipeable wave pager, and a tap on the right spot opens
 * MuscleListView for the chosen category. onCreate measures the screen and derives the tap zones,
 * then builds one MuscleWaveMark per category from three parallel arrays. showWavePager then
 * attaches the adapter and a touch listener that matches the press and release points against
 * those zones. Each resume writes a year/month/day row to the exercise log through MobiService's
 * static table collection and resumes the pager. The pager is held in a static field, so other
 * screens hide it through that field. Header buttons open search, favorites and feedback.
 */
package com.fentalix.yoga.view;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentalix.yoga.R;
import com.fentalix.yoga.component.wavepager.MuscleWaveMark;
import com.fentalix.yoga.component.wavepager.MuscleWavePager;
import com.fentalix.yoga.component.wavepager.WaveAdapter;
import com.fentalix.yoga.receiver.ActionReceiver;
import com.fentalix.yoga.service.MobiService;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 二級頁面，ViewPaper加載肌肉類型類
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class SecondView extends AbstractView implements View.OnClickListener{
	
	private static final String TAG = "SecondView";

	private ActionReceiver mReceiver = null;

	private long mExitTime = 0;
	private SecondView mContext;
	/*屏幕區域變量*/
	int screenWidth;
	int screenHeight;
	/**
	 * cateNames, bits and columns are parallel arrays read with the same index in onCreate's loop.
	 * The loop runs to cateNames.length, so bits and columns must be at least that long.
	 */
	private int[] cateNames = new int[] { 
			R.string.muscle_1,
			R.string.muscle_2,
			R.string.muscle_3,
			R.string.muscle_4,
			R.string.muscle_5,
			R.string.muscle_6,
			R.string.muscle_7,
			R.string.muscle_8,
			R.string.muscle_9 };
	private int[] bits = { 
			R.drawable.muscle_1,
			R.drawable.muscle_2,
			R.drawable.muscle_3,
			R.drawable.muscle_4,
			R.drawable.muscle_5,
			R.drawable.muscle_6,
			R.drawable.muscle_7,
			R.drawable.muscle_8,
			R.drawable.muscle_9 };
	
	/**
	 * Entry i is passed on as the "muscle_talename" extra when category i is opened.
	 */
	private String[] columns = new String[]{"neck","shoulder","upper_back","lower_back","upper_arm","forearm","hip","upper_leg","lower_leg"}; //部位
	private ArrayList<MuscleWaveMark> cateNameList = null; //列表数据
	/**
	 * Static, so SelfInfoView and SettingView can hide this pager from their own onResume; it is
	 * set only in onCreate.
	 */
	public static MuscleWavePager mMobiWavePager; //肌肉分区类型ViewPager控件
	CategoryNameAdapter cna = null; //肌肉分区对象的适配器类
	
	/*注册响应轮播事件中点击图片的相关坐标变量*/
	private float x1 = 0, x2 = 0, x3 = 0, x4 = 0; // 用于获取屏幕宽度、高度的x轴坐标
	/**
	 * y1 and y2 bound the vertical band used by the first tap rule in showWavePager.
	 */
	private float y1 = 0, y2 = 0; // 用于获取屏幕wave_layout布局 的y轴坐标
	/**
	 * leftX and rightX bound a 204-pixel band centred on the screen; lowY and highY bound the
	 * vertical range used by the second tap rule.
	 */
	private float leftX, rightX, lowY, highY;
	private int surfaceViewHeight = 0;
	
	/*UI控件*/
	private LinearLayout rl_content;
	private ImageButton ib_search;
	private ImageButton ib_share;
	private ImageView iv_logo_page;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		this.setContentView(R.layout.second);
		
		/* 获取屏幕宽度、高度 */
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		// 设置屏幕、高度所划分的区域的 x轴坐标
		x1 = screenWidth / 4;
		x2 = screenWidth * 2 / 4;
		x3 = screenWidth * 3 / 4;
		x4 = screenWidth;
		leftX = (screenWidth / 2) - 102;
		rightX = (screenWidth / 2) + 102;

		/* 绑定XML视图控件 */
		mMobiWavePager = (MuscleWavePager) findViewById(R.id.wp);
		mMobiWavePager.setFocusable(true);
		mMobiWavePager.setFocusableInTouchMode(true);
		rl_content = (LinearLayout) findViewById(R.id.rl_muscle_catename);
		ib_search = (ImageButton)this.findViewById(R.id.ib_search);
		ib_search.setOnClickListener(this);
		ib_share = (ImageButton)this.findViewById(R.id.ib_share);
		ib_share.setOnClickListener(this);
		iv_logo_page = (ImageView)this.findViewById(R.id.iv_logo_page);
		iv_logo_page.setOnClickListener(this);
		
		// 设置屏幕、高度所划分的区域的 y轴坐标
		y1 = screenHeight / 2;
		y2 = screenHeight * 3 / 4;
		
		/*设置起伏标准的图片的顶点，上下限*/
		Bitmap bp = BitmapFactory.decodeResource(this.getResources(), bits[0]);
		lowY = y1 ;
		// highY is screenHeight/5 minus the first muscle image's height, counted from lowY. The
		// second tap rule requires both points to lie strictly between highY and lowY.
		highY = y1 + screenHeight/5 - bp.getHeight();
		
		// This bitmap is decoded only to read its height; the loop below decodes each image again.
		if(bp!=null){
			bp.recycle();
		}
		
		/*初始化肌肉名称类型表 */
		cateNameList = new ArrayList<MuscleWaveMark>();
		for (int i = 0; i < cateNames.length; i++) {
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),bits[i]);
			// Each mark gets the localized name, the part column, the index i and its own decoded
			// bitmap.
			MuscleWaveMark wm = new MuscleWaveMark(this.getString(cateNames[i]), "", 0, columns[i], i, bitmap); //初始化对象
			cateNameList.add(wm);//添加对象到列表
		}
		// Must run after the list is filled, because the adapter wraps this same list object.
		showWavePager();
	}
	
	/**
	 * Adds one log row per call, and onResume calls it on every resume, so several visits on the
	 * same day are not merged here.
	 */
	private void insertToExerciseLogTable() {
		if(MobiService.mTabCollection == null){
    		// The service builds the collection only after this screen's resume, so this visit
    		// is not recorded.
    		this.startService(new Intent(mContext,MobiService.class));
    	}
		
		// 获取当前日期
		Calendar calStartDate = Calendar.getInstance();
		int mYear = calStartDate.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January is stored as 0.
		int mMonth = calStartDate.get(Calendar.MONTH);
		int mDay = calStartDate.get(Calendar.DAY_OF_MONTH);
		
    	ContentValues cvs = new ContentValues();
    	cvs.put("year", mYear);
    	cvs.put("month", mMonth);
    	cvs.put("day", mDay);
    	// Checked again because startService does not build the collection before returning; the
    	// insert is skipped when the collection is still null.
    	if(MobiService.mTabCollection != null)
    		MobiService.mTabCollection.mExerciseLogTable.insert(cvs); //插入锻炼记录
		
	}
	
	/*显示WaveViewPager*/
	public void showWavePager() {
		cna = new CategoryNameAdapter(cateNameList);
		mMobiWavePager.setAdapter(cna);
		mMobiWavePager.setFocusable(true);
		mMobiWavePager.setFocusableInTouchMode(true);
		mMobiWavePager.setOnTouchListener(new View.OnTouchListener() {
			// These are listener fields, so the press position saved on ACTION_DOWN is still there
			// on ACTION_UP.
			float downX = 0, downY = 0, upX = 0, upY = 0;
			float distanceX = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN://1.用户按下屏幕  
					downX = event.getX();
					downY = event.getY();
					break;
				case MotionEvent.ACTION_UP://3.从屏幕松开的一瞬间，执行  
					upX = event.getX();
					upY = event.getY();
					distanceX = Math.abs(upX-downX);
					// A tap counts if either rule holds. Rule 1: both points lie in the third
					// horizontal quarter (x2 to x3) and between y1 and y2, with less than a
					// quarter of that zone's width of horizontal movement and under 15 pixels of
					// vertical movement. With a width of 1080, that means x from 540 to 810 and a
					// move under 67.5. Rule 2: both points lie inside the leftX..rightX band and
					// between highY and lowY.
					if (((upX > x2 && upX <= x3 && downX > x2 && downX <= x3
							&& distanceX < (x3 - x2) / 4 && upY > y1 && upY <= y2
							&& downY > y1 && downY <= y2 && Math.abs(upY
							- downY) < 15)
							|| (downX > leftX && downX < rightX && upX > leftX
									&& upX < rightX && downY < lowY
									&& downY > highY && upY < lowY && upY > highY)) ) {
						Intent it = new Intent(mContext, MuscleListView.class);
						// Part and name come from slot 3 of the pager's mMark array, not from the
						// touched position.
						String part = mMobiWavePager.mMark[3].part;
						String muscle_name = mMobiWavePager.mMark[3].categoryNameStr;
						it.putExtra("muscle_talename", part);
						it.putExtra("muscle_name", muscle_name);
						startActivity(it);
						// Returning true consumes the release that opened the list; every other
						// event returns false so the pager still handles swipes.
						return true;
					}
					break;
				}
				return false;
			}
		});
	}

	/*肌肉分区类型列表适配器*/
	public class CategoryNameAdapter extends WaveAdapter {
		
		/**
		 * Holds the same list object the activity built, not a copy.
		 */
		private ArrayList<MuscleWaveMark> cateNameList = null;
		
		public CategoryNameAdapter(ArrayList<MuscleWaveMark> cateNameList) {
			this.cateNameList = cateNameList;
		}

		@Override
		public synchronized MuscleWaveMark getItemMark(int position) {
			return cateNameList.get(position);
		}

		@Override
		public synchronized int getCount() {
			return cateNameList.size();
		}

		@Override
		public void onSelected() {
			
		}
	}

	//启动一个Activity
	public void startActivity(Context mContext,Class<?> activity) {            
        Intent intent = new Intent(mContext, activity);
        startActivity(intent);
    }
	
	@Override
	public void onPause() {
		super.onPause();
		mMobiWavePager.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		/*记录本次使用*/
		insertToExerciseLogTable();
		
		mMobiWavePager.onResume();
		// Restores visibility, since SelfInfoView and SettingView set this shared pager to GONE
		// while they are shown.
		mMobiWavePager.setVisibility(View.VISIBLE);
		mMobiWavePager.setFocusable(true);//设置元素是否能获得焦点
		mMobiWavePager.setFocusableInTouchMode(true);//设置元素在触屏模式下是否获得焦点
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ib_search.setImageResource(0);
		ib_share.setImageResource(0);
		/*Remove View Image from memory*/
		for(int i=0;i<bits.length;i++){
			// Recycles the bitmap behind each muscle drawable resource as the activity is
			// destroyed.
			Bitmap bp = ((BitmapDrawable)this.getResources().getDrawable(bits[i])).getBitmap();
			if(bp!=null){
				bp.recycle();
			}
		}
		System.gc();
	}
	
	@Override
	public void onClick(View v) {
		// Search opens SearchView, the share button opens FavorView, and the logo opens the
		// FeedbackAgent feedback screen.
		switch (v.getId()) {
		case R.id.ib_search:
			Intent myIntent = new Intent(mContext, SearchView.class);
		    mContext.startActivity(myIntent);
		    break;
		case R.id.ib_share:
			Intent myIntent1 = new Intent(mContext, FavorView.class);
		    mContext.startActivity(myIntent1);
		    break;
		case R.id.iv_logo_page:
			FeedbackAgent agent = new FeedbackAgent(mContext);
		    agent.startFeedbackActivity();  
		    break;
		default:
			break;
		}
	}
}
