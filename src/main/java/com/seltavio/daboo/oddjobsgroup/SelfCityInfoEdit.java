/*
 * Lists the cities of a single province for selection. The caller supplies the province name under
 * "province" and a string-array resource ID under "city", and both extras must be present. Each
 * entry is localized with AppUtils.localize, shown in a list, and taps go to
 * CityItemClickListener.
 */
package com.seltavio.daboo.oddjobsgroup;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.BaseActivity;
import com.seltavio.daboo.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelfCityInfoEdit extends BaseActivity {

	/**
	 * Resource ID of the string array of city entries, read from the "city" extra.
	 */
	private int cityArrayResId;
	String provinceName;
	String[] cityNames;

	String selectedCity;

	private ListView cityList;
	private SimpleAdapter cityAdapter;

	private void initTitleBar() {
		getTitleView().setTitle(
				getString(R.string.odd_jobs_city_select));
		getTitleView().setOnIconClicked(new SelfCityCloseListener(this));
	}

	private void initCityList() {
		cityNames = this.getResources().getStringArray(cityArrayResId);
		List<Map<String, Object>> dataObj = new ArrayList<Map<String, Object>>();

		// Each row map holds only the localized name under "text", which the adapter binds to
		// text_item_normal.
		for (String c : cityNames) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("text", AppUtils.localize(this, c));
			dataObj.add(data);
		}

		cityList = (ListView) this.findViewById(R.id.city_list);
		cityAdapter = new SimpleAdapter(this, dataObj,
				R.layout.translate_spinner_1normal, new String[] { "text" },
				new int[] { R.id.text_item_normal });

		cityList.setAdapter(cityAdapter);
		cityList.setOnItemClickListener(new CityItemClickListener(this));

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_city_info_edit_view);
		// getExtras must be non-null here, and the city list is built only after both values are
		// stored.
		provinceName = this.getIntent().getExtras().getString("province");
		cityArrayResId = this.getIntent().getExtras().getInt("city");
		initCityList();
		initTitleBar();
	}

}
