/*
 * Shows a month calendar of exercise days and, once the device location maps to a city code,
 * weather and air-quality rows. onCreate binds the views, builds the calendar for the current
 * month and creates the location client; onResume opens the city code database and starts location
 * requests. The arrows shift the viewed-month fields and rebuild the calendar from MobiService's
 * collection as one Boolean per day. A fix from the listener is turned into a city code by
 * getCityCode and broadcast as a weather request, and refresh fills the weather rows. The receiver
 * is registered in onCreate and removed in onDestroy, which also stops the client.
 */
package com.fentalix.yoga.view;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fentalix.yoga.R;
import com.fentalix.yoga.component.calendar.CalendarView;
import com.fentalix.yoga.log.MyLog;
import com.fentalix.yoga.receiver.ActionReceiver;
import com.fentalix.yoga.receiver.ActionType;
import com.fentalix.yoga.receiver.ReceiverFactory;
import com.fentalix.yoga.receiver.UIActionReceiver;
import com.fentalix.yoga.service.MobiService;
import com.fentalix.yoga.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ExerciseLogView extends AbstractView implements View.OnClickListener
{
	private static final String TAG = "ExerciseLogView";
	/**
	 * Set to this in onCreate; used as the Context for the receiver, the location client, the
	 * calendar and the intents.
	 */
	private ExerciseLogView mContext;
	/**
	 * Created once by registerReceiver; unregisterReceiver sets it back to null, so a second
	 * unregister does nothing.
	 */
	private ActionReceiver mReceiver = null;
	// views
	private RelativeLayout rl_gridhead, rl_sun, rl_air;
	private ImageView iv_back, iv_choice, iv_pre, iv_next;
	private TextView tv_title, tv_month, tv_sun, tv_air;
	private LinearLayout ll_calendar, ll_calendar_month, ll_month_data;
	// dates
	private int iMonthViewCurrentMonth = 0; // 當前視圖月
	private int iMonthViewCurrentYear = 0; // 當前視圖年
	private int iMonthViewCurrentDay = 0; // 當前視圖日
	// date
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	// table
	private SQLiteDatabase myDB;

	// Location Client Start
	public LocationClient mLocationClient = null;
	/**
	 * Built as a field initializer, so it exists before onCreate registers it with the client.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	// Location Client End

	public void registerReceiver()
	{
		if (mReceiver == null)
		{
			mReceiver = ReceiverFactory.create(ActionType.REFRESH_WEATHER);
		}
		// One filter carries both actions, so the single receiver from the factory gets both.
		IntentFilter filter = new IntentFilter("mobiyogaActionNetworkFail");
		filter.addAction("mobiyogaactionrefreshweather");
		registerReceiver(mReceiver, filter);
	}

	public void unregisterReceiver()
	{
		try
		{
			if (mReceiver != null)
			{
				mContext.unregisterReceiver(mReceiver);
				mReceiver = null;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must be set before registerReceiver and the location client, which use mContext.
		mContext = this;
		registerReceiver();
		setContentView(R.layout.exercise_log);
		// Binds the views first; addCalendar and the tv_month text below need ll_month_data and
		// tv_month to be set.
		autoLoad_exercise_log();
		// get the cal date
		Calendar calStartDate = Calendar.getInstance();
		mYear = calStartDate.get(Calendar.YEAR);
		mMonth = calStartDate.get(Calendar.MONTH);
		mDay = calStartDate.get(Calendar.DATE);

		iMonthViewCurrentMonth = mMonth;
		iMonthViewCurrentYear = mYear;
		iMonthViewCurrentDay = mDay;
		addCalendar();

		// Four-digit year, the localized year word, two-digit one-based month, then the month
		// word: month index 0 shows as "01", and a year below 1000 is padded with zeros.
		tv_month.setText(String.format(
				"%1$04d" + getString(R.string.year) + "%2$02d"
						+ getString(R.string.month),
				iMonthViewCurrentYear, iMonthViewCurrentMonth + 1));
		// set init value
		rl_sun = (RelativeLayout) findViewById(R.id.rl_sun);
		rl_air = (RelativeLayout) findViewById(R.id.rl_air);
		// Hidden until refresh receives weather data.
		rl_sun.setVisibility(View.GONE);
		rl_air.setVisibility(View.GONE);
		tv_sun = (TextView) findViewById(R.id.tv_sun);
		tv_air = (TextView) findViewById(R.id.tv_air);

		// get user location
		mLocationClient = new LocationClient(mContext); // 声明LocationClient类
		// Only created here; onResume sets its options and starts it on each resume.
		mLocationClient.registerLocationListener(myListener); // 注册监听函数

	}

	public void autoLoad_exercise_log()
	{
		ll_calendar = (LinearLayout) findViewById(R.id.ll_calendar);
		rl_gridhead = (RelativeLayout) findViewById(R.id.rl_gridhead);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.exercise_log));
		iv_choice = (ImageView) findViewById(R.id.iv_choice);

		ll_calendar_month = (LinearLayout) findViewById(R.id.ll_calendar_month);
		iv_pre = (ImageView) findViewById(R.id.iv_pre);
		iv_pre.setOnClickListener(this);
		tv_month = (TextView) findViewById(R.id.tv_month);
		iv_next = (ImageView) findViewById(R.id.iv_next);
		iv_next.setOnClickListener(this);

		ll_month_data = (LinearLayout) findViewById(R.id.ll_month_data);
		DisplayMetrics metrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_month_data
				.getLayoutParams();
		// The calendar area gets four sevenths of the screen height: 1920 px gives 7680 / 7 = 1097
		// px after integer division.
		lp.height = metrics.heightPixels * 4 / 7;
		ll_month_data.setLayoutParams(lp);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The pager is a static shared with another screen, so it is hidden only when that screen
		// has set it.
		if (SecondView.mMobiWavePager != null)
		{
			SecondView.mMobiWavePager.setVisibility(View.GONE);
		}
		// Opens the city code database on every resume; getCityCode queries it. Until the service
		// has built its collection, the location listener opens it instead.
		if (MobiService.mTabCollection != null)
			myDB = MobiService.mTabCollection.copyCityCodeFile();
		// get user current location
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度,默认值gcj02
		// With a 5000 ms span the client keeps asking every five seconds until the listener stops
		// it after a broadcast.
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mLocationClient.requestLocation();

	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		System.gc();
		// The listener is removed first, so no fix reaches it while the client is being stopped.
		mLocationClient.unRegisterLocationListener(myListener);// 注销掉监听
		// Stops the requests that go on while no usable fix has arrived.
		mLocationClient.stop();
		unregisterReceiver();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Drops the shown calendar view and its drawing cache before finishing.
		if (ll_month_data.getChildCount() > 0)
		{
			View v = ll_month_data.getChildAt(0);
			ll_month_data.removeAllViews();
			v.destroyDrawingCache();
		}

		this.finish();
		System.gc();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean b = false;
		int keyCode = event.getKeyCode();
		int action = event.getAction();
		// A back key-down is handled here and returns false without passing the event on; every
		// other event goes to the default dispatch.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (action == KeyEvent.ACTION_DOWN))
		{
			onBackPressed();

			if (ll_month_data.getChildCount() > 0)
			{
				View v = ll_month_data.getChildAt(0);
				ll_month_data.removeAllViews();
				v.destroyDrawingCache();
			}
			System.gc();
		} else
		{
			b = super.dispatchKeyEvent(event);
		}
		return b;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Each arrow first moves the viewed month and label, then rebuilds the calendar for the
		// new month.
		case R.id.iv_pre:
			setPrevMonthViewItem();
			addCalendar();
			break;
		case R.id.iv_next:
			setNextMonthViewItem();
			addCalendar();
			break;
		}
	}

	public void setPrevMonthViewItem()
	{
		iMonthViewCurrentMonth--; // 當前選擇月--
		// Wraps from January (0) to December (11) of the year before.
		if (iMonthViewCurrentMonth == -1)
		{
			iMonthViewCurrentMonth = 11;
			iMonthViewCurrentYear--;
		}
		tv_month.setText(String.format(
				"%1$04d" + getString(R.string.year) + "%2$02d"
						+ getString(R.string.month),
				iMonthViewCurrentYear, iMonthViewCurrentMonth + 1));
	}

	public void setNextMonthViewItem()
	{
		iMonthViewCurrentMonth++; // 當前選擇月++
		// Wraps from December (11) to January (0) of the next year.
		if (iMonthViewCurrentMonth == 12)
		{
			iMonthViewCurrentMonth = 0;
			iMonthViewCurrentYear++;
		}
		tv_month.setText(String.format(
				"%1$04d" + getString(R.string.year) + "%2$02d"
						+ getString(R.string.month),
				iMonthViewCurrentYear, iMonthViewCurrentMonth + 1));
	}

	public void addCalendar()
	{
		// A new CalendarView is built for each month; the previous one is removed from
		// ll_month_data, so only one is shown.
		CalendarView mCalendarView = new CalendarView(mContext);
		mCalendarView.setCurrentMonth(iMonthViewCurrentMonth);
		mCalendarView.setCurrentYear(iMonthViewCurrentYear);
		mCalendarView.setList(readList(iMonthViewCurrentMonth, iMonthViewCurrentYear));
		if (ll_month_data.getChildCount() > 0)
		{
			View v = ll_month_data.getChildAt(0);
			ll_month_data.removeAllViews();
			v.destroyDrawingCache();
		}
		ll_month_data.addView(mCalendarView.getCalendarView());
	}

	/**
	 * 根據当前年月，算出月份天数
	 * 
	 * @param timeStr
	 * @return
	 */
	public int getMonthDay(String timeStr)
	{
		int num = 0;
		// The "yyyy-MM" text parses as the first day of that month and getActualMaximum gives its
		// length, e.g. 29 for a leap-year February; text that does not parse leaves 0 and so an
		// empty list in readList.
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM");
		try
		{
			Date date = simpleDate.parse(timeStr);
			GregorianCalendar gCal = new GregorianCalendar();
			gCal.setTime(date);
			num = gCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return num;
	}

	public ArrayList<Boolean> readList(int cur_month, int cur_year)
	{
		// The key comes from the viewed-month fields, with the month converted to one-based.
		String date = String.format("%1$04d-%2$02d", iMonthViewCurrentYear,
				iMonthViewCurrentMonth + 1);
		int mDayNum = getMonthDay(date);
		ArrayList<Boolean> list = new ArrayList<Boolean>();
		// If the service has not built the collection yet, it is started. It can only build it after
		// this screen's start, so the month shows no marks until the calendar is built again.
		Cursor cur = null;
		if(MobiService.mTabCollection == null)
		{
			startService(new Intent(mContext, MobiService.class));
		} else
			cur = MobiService.mTabCollection.getCertainMonthExercise(iMonthViewCurrentYear, iMonthViewCurrentMonth);
		// A null cursor counts as no rows, so every day is false.
		int count = cur == null ? 0 : cur.getCount();
		if (count == 0)
		{
			for (int i = 1; i <= mDayNum; i++)
			{
				list.add(false);
			}
			if (cur != null)
				cur.close();
			return list;
		} else
		{
			// Walks the cursor alongside days 1 to mDayNum; a row is consumed only when its day
			// equals j, so rows must come in ascending day order, one per day. With rows for days
			// 3 and 7 in a 30-day month the list has 30 entries, true at index 2 and 6: index i
			// stands for day i+1.
			cur.moveToFirst();
			int flag = 0;
			for (int j = 1; j <= mDayNum; j++)
			{
				if (flag < count)
				{
					int day_flag = StringUtil.parseNull(Integer.valueOf(cur.getInt(cur
							.getColumnIndex("day"))));
					if (day_flag == j)
					{
						list.add(true);
						cur.moveToNext();
						flag++;
						continue;
					}
					list.add(false);
				} else
				{
					list.add(false);
				}

			}
			cur.close();
		}
		return list;
	}

	public String getCityCode(String province_in, String city_in,
			String under_city_in)
	{
		String code_id = "";
		// Any blank name gives an empty code without querying.
		if (StringUtil.isBlank(province_in))
		{
			return code_id;
		}
		if (StringUtil.isBlank(city_in))
		{
			return code_id;
		}
		if (StringUtil.isBlank(under_city_in))
		{
			return code_id;
		}
		// The last character of each name is dropped before matching the city_code columns.
		province_in = province_in.substring(0, province_in.length() - 1);
		city_in = city_in.substring(0, city_in.length() - 1);
		under_city_in = under_city_in.substring(0, under_city_in.length() - 1);
		String sql = "select id from city_code where province=? and city=? and under_city=?";
		Cursor c = myDB.rawQuery(sql, new String[]
				{ province_in, city_in, under_city_in });
		if (c.getCount() == 0)
		{
			c.close();
			return code_id;
		} else
		{
			c.moveToFirst();
			code_id = c.getString(c.getColumnIndex("id"));
			c.close();
			myDB.close();
		}
		return code_id;
	}

	public void refresh(String weather, String aqi)
	{
		// Shows the rows hidden in onCreate; aqi must be an integer string, since getAqiLevel
		// parses it.
		rl_sun.setVisibility(View.VISIBLE);
		rl_air.setVisibility(View.VISIBLE);
		tv_sun.setText(weather);
		tv_air.setText(getAqiLevel(aqi, mContext));
		MyLog.e("refresh weather", aqi);
	}

	public String getAqiLevel(String aqi, Activity context)
	{
		String aqilevel = "";
		// Bands end at 50, 100, 150, 200 and 300: "120" gives level 3, above 300 gives level 6, a
		// negative value gives level 1, and non-numeric text throws NumberFormatException.
		int a = Integer.parseInt(aqi);
		if (a <= 50)
		{
			aqilevel = context.getString(R.string.aqi_level1);

		} else if (a <= 100 && a > 50)
		{
			aqilevel = context.getString(R.string.aqi_level2);

		} else if (a <= 150 && a > 100)
		{
			aqilevel = context.getString(R.string.aqi_level3);

		} else if (a <= 200 && a > 150)
		{
			aqilevel = context.getString(R.string.aqi_level4);

		} else if (a <= 300 && a > 200)
		{
			aqilevel = context.getString(R.string.aqi_level5);

		} else
		{
			aqilevel = context.getString(R.string.aqi_level6);

		}
		return aqilevel;
	}

	public class MyLocationListener implements BDLocationListener
	{

		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// A fix can arrive before onResume has opened the database, so the service is started
			// and the database opened here. Until the service has built its collection, the client
			// goes on requesting and a later fix opens it.
			if (myDB == null)
			{
				if(MobiService.mTabCollection == null)
				{
					startService(new Intent(mContext, MobiService.class));
					return;
				}
				myDB = MobiService.mTabCollection.copyCityCodeFile();
			}

			if (myDB != null)
			{
				// An empty code returns before the stop below, so the client keeps requesting and
				// a later fix retries the lookup.
				String id = getCityCode(location.getProvince(), location.getCity(), location.getDistrict());
				if (StringUtil.isBlank(id))
				{
					return;
				}
				// Asks the UI receiver to fetch weather for this city code.
				Intent bdIntent = new Intent("mobiyogaUIAction");
				bdIntent.putExtra("ActionType", UIActionReceiver.TYPE_GET_WEATHER);
				bdIntent.putExtra("city_code", id);
				sendBroadcast(bdIntent);
				MyLog.e(TAG, "code id=" + id);
			}
			mLocationClient.stop();// 定位完毕立即退出循环监听
		}
	}
}
