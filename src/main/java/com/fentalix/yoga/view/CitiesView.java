/*
 * Picks the user's province and city in two steps. The province list is filled from the database
 * once; a tap on a province refills the city list with that province's cities; a tap on a city
 * saves both and returns RESULT_OK. mProvince carries the first choice into the second step, and
 * the database handle stays open for the life of the screen until onDestroy closes it.
 */
package com.fentalix.yoga.view;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.yoga.R;
import com.fentalix.yoga.service.MobiService;
import com.fentalix.yoga.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择省份和城市 from the city_code table of raw database b. A tap on a city stores both
 * through Utils and finishes with RESULT_OK.
 */
public class CitiesView extends AbstractView {
	private TextView tv_change_address;
	private ListView mProvinceLv, mCityLv;
	private SQLiteDatabase myDB;
	private Utils mUtils = new Utils(this);
	/**
	 * Set by the province tap; the city list is only filled after such a tap, so the city tap
	 * always has a province to save.
	 */
	private String mProvince;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cities_layout);
		tv_change_address = (TextView) findViewById(R.id.tv_change_address);
		mProvinceLv = (ListView) findViewById(R.id.province);
		mCityLv = (ListView) findViewById(R.id.city);

		// The same copy of R.raw.b that ExerciseLogView opens.
		myDB = MobiService.mTabCollection.copyCityCodeFile();
		// final so that the listener can index the same list that backs the adapter.
		final List<String> provinces = query("select distinct province from city_code", null);
		mProvinceLv.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, provinces));
		mProvinceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mProvince = provinces.get(position);
				tv_change_address.setText(mProvince);
				mCityLv.setAdapter(new ArrayAdapter<String>(CitiesView.this,
						android.R.layout.simple_list_item_1,
						query("select distinct city from city_code where province=?",
								new String[] { mProvince })));
			}
		});
		mCityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mUtils.setUserProvince(mProvince);
				// The city is read from the adapter rather than from a saved list, because each
				// province tap replaces the city list.
				mUtils.setUserCity((String) parent.getItemAtPosition(position));
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * The first column of every row of the query.
	 */
	private List<String> query(String sql, String[] args) {
		List<String> list = new ArrayList<String>();
		// distinct returns each province or city once, even when the table holds many rows for it.
		Cursor c = myDB.rawQuery(sql, args);
		while (c.moveToNext()) {
			list.add(c.getString(0));
		}
		c.close();
		return list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myDB.close();
	}
}
