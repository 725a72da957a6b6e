/*
 * Searches nearby shops by keyword and lists them with a WifiShopAdapter, using the search bar
 * placed in the title. The location is read once in initList, and searchShops sends it with the
 * keyword to the open API, with a SearchNearByCallback for this activity. The title icon and the
 * search text carry their own click listeners, and the list's item clicks go to
 * SearchNearByItemClickListener. onCreate must look up the list, loading and empty views before
 * initSearchBar and initList run, because both use them.
 */
package com.seltavio.daboo.activity;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.adapter.WifiShopAdapter;
import com.seltavio.daboo.entity.WifiShopBean;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchNearByChatActivity extends BaseActivity {
	WifiShopAdapter adapter;
	private ListView listView;
	View loadingView;
	TextView noDataView;
	/**
	 * Set once in initList from GlobalContext; searchShops uses this stored value rather than
	 * reading the location again.
	 */
	private BDLocation location;
	GlobalContext globalContext;
	private String filterText="";
	/**
	 * Starts empty; the list in this file only creates it.
	 */
	List<WifiShopBean> shops = new ArrayList<WifiShopBean>();

	/**
	 * Needs listView, so it runs after onCreate has found it.
	 */
	private void initList() {
		globalContext = GlobalContext.getInstance();
		location = globalContext.getLocation();
		adapter = new WifiShopAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SearchNearByItemClickListener(this));
	}

	/**
	 * The loading view is shown first. With no location, no request is sent, the loading view is
	 * hidden and the empty view is shown.
	 */
	final void searchShops(String keyword) {
		loadingView.setVisibility(View.VISIBLE);
		if (location != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("longitude", String.valueOf(location.getLongitude()));
			params.put("latitude", String.valueOf(location.getLatitude()));
			// Sent as the string "0" on every search.
			params.put("methodId", String.valueOf("0"));
			params.put("city", location.getCity());
			params.put("name", keyword);
			try {
				// A null base is passed here, so the helper starts its own parameter set. Any
				// exception from building or posting is swallowed, and the loading view shown
				// above then stays visible.
				RequestParams requestParams = AsyncHttpHelp.buildRequestParams(params, "seltavio.db.get.hotchat", null);
				AsyncHttpHelp.post(false, ServerUrls.openApiUrl(), requestParams, new SearchNearByCallback(this));
			} catch (Exception e) {
			}
		} else {
			loadingView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same title search bar as the group chat search, with a shop-name hint; the title icon also
	 * gets a close listener.
	 */
	private void initSearchBar() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		searchView = LinearLayout.inflate(this, R.layout.search_hotchat_view, null);
		searchEdit = (EditText) searchView.findViewById(R.id.search_edit);
		searchEdit.setHint(R.string.input_shop_name);
		searchButton = searchView.findViewById(R.id.search_text);
		searchButton.setOnClickListener(new SearchNearByBackClickListener(this));

		searchEdit.addTextChangedListener(textWatcher);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		searchView.setLayoutParams(layoutParams);

		getTitleView().addCenterView(searchView);
		getTitleView().setOnIconClicked(new SearchNearByCloseClickListener(this));
	}

	/**
	 * Initialized at construction, before onCreate, even though it is declared below the methods
	 * that use it.
	 */
	private TextWatcher textWatcher = new SearchNearByTextWatcher(this);
	private View searchView;
	private View searchButton;
	EditText searchEdit;
	String searchKeyword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_near_by_chat_layout);
		listView = (ListView) findViewById(R.id.nearby_shop_listview);
		loadingView = findViewById(R.id.nearby_shop_pb);
		noDataView = (TextView) findViewById(R.id.search_no_data_text);
		initSearchBar();
		initList();
	}
}
