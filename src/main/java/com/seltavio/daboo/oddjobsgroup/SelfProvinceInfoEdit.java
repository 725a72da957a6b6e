/*
 * Shows the province list as the first step of region selection. It is started by
 * ImprovedUserInfoActivity with request code 10 and relays a child's outcome back to that caller.
 * Rows come from R.array.provinces, each localized with AppUtils.localize, and taps go to
 * ProvinceItemClickListener. When a child started with code 10 returns, this screen passes the
 * result through and finishes itself, so the user lands straight back on the profile form.
 */
package com.seltavio.daboo.oddjobsgroup;

import android.content.Intent;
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

public class SelfProvinceInfoEdit extends BaseActivity {

	private ListView provinceList;
	private SimpleAdapter provinceAdapter;

	String[] provinceNames;

	/**
	 * 34 string-array resource IDs for city lists, package-visible so other classes in this
	 * package can read them. The SelfCityInfoEdit screen takes an ID of this kind through its
	 * "city" extra.
	 */
	int[] cityArrayIds = new int[] { R.array.beijing, R.array.shanghai,
			R.array.tianjing, R.array.chongqing, R.array.hebei, R.array.shanxi,
			R.array.neimenggu, R.array.liaoning, R.array.jilin,
			R.array.heilongjiang, R.array.jiangsu, R.array.zejiang,
			R.array.anhui, R.array.fujian, R.array.jiangxi, R.array.shandong,
			R.array.henan, R.array.hubei, R.array.hunan, R.array.guangdong,
			R.array.guangxi, R.array.hainan, R.array.sichuan,
			R.array.guizhou, R.array.yunnan, R.array.xizang, R.array.sangxi,
			R.array.gansu, R.array.qinghai, R.array.ningxia,
			R.array.xinjiang, R.array.xianggang, R.array.aomen,
			R.array.taiwan };

	private void initTitleBar() {
		getTitleView().setTitle(
				getString(R.string.odd_jobs_city_select));
		getTitleView().setOnIconClicked(new ProvinceCloseListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child result of 10 is forwarded as 10 with the same "editInfo" and "editValue" extras.
		// ImprovedUserInfoActivity reads "editValue" for the region. A result of 20 is forwarded
		// without data, and any other result leaves this screen open.
		if (requestCode == 10) {
			if (resultCode == 10) {
				String editInfo = data.getStringExtra("editInfo");
				String editValue = data.getStringExtra("editValue");

				Intent intent = new Intent();
				intent.putExtra("editInfo", editInfo);
				intent.putExtra("editValue", editValue);

				this.setResult(10, intent);
				this.finish();
			} else if (resultCode == 20) {
				this.setResult(20);
				this.finish();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_province_info_edit_view);
		initTitleBar();

		provinceNames = this.getResources().getStringArray(
				R.array.provinces);
		provinceList = (ListView) this.findViewById(R.id.province_list);

		List<Map<String, Object>> dataObjs = new ArrayList<Map<String, Object>>();
		// Each row holds the localized province name under "text", bound to the text_item view of
		// translate_spinner_1.
		for (String p : provinceNames) {
			Map<String, Object> dataObj = new HashMap<String, Object>();
			dataObj.put("text", AppUtils.localize(this, p));
			dataObjs.add(dataObj);
		}

		provinceAdapter = new SimpleAdapter(this, dataObjs,
				R.layout.translate_spinner_1,
				new String[] { "text" }, new int[] { R.id.text_item });

		provinceList.setAdapter(provinceAdapter);

		provinceList.setOnItemClickListener(new ProvinceItemClickListener(this));
	}

}
