/*
 * Lists the app's release notes: onCreate builds one map per version from two string arrays and
 * hands the maps to a SimpleAdapter, which binds each map's name and info to the two text views of
 * a row.
 */
package com.fentalix.yoga.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fentalix.yoga.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 版本更新说明: one row per entry of the arrays version_name and version_info.
 */
public class VersionUpdateLogView extends AbstractView {
	//返回按钮
	private ImageView iv_back;
	//标题显示
	private TextView tv_title;
	//版本列表
	private ListView lv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_update_log);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.upgrade_instructions);
		lv_version = (ListView) findViewById(R.id.lv_alpha_content);

		// The two arrays pair up by index.
		String[] names = getResources().getStringArray(R.array.version_name);
		// infos must have at least as many entries as names, or infos[i] throws; extra entries in
		// infos are not shown.
		String[] infos = getResources().getStringArray(R.array.version_info);
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (int i = 0; i < names.length; i++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("name", names[i]);
			// These keys must match the from array passed to SimpleAdapter below.
			item.put("info", infos[i]);
			data.add(item);
		}
		lv_version.setAdapter(new SimpleAdapter(this, data, R.layout.item_version_info,
				new String[] { "name", "info" }, new int[] { R.id.version_name, R.id.version_info }));
	}
}
