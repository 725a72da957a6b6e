/*
 * Searches merchants around the device within a fixed range, sorted by distance, and lists them
 * page by page. The title search bar comes from initSearchView, and requests carry the keyword,
 * the current page, the distance of the last merchant shown, the device coordinates and city, and
 * the city passed in the intent, authorized with the session token. showMerchants uses pageIndex
 * and distance to replace or append rows and to advance the page only after a full page. Tapping a
 * merchant with a target opens it in WebActivity with share details and closes this screen.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.baidu.location.BDLocation;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Merchant;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.utils.IMUtils;
import com.seltavio.daboo.ui.refresh.OnRefreshListener;
import com.seltavio.daboo.ui.refresh.PullToRefreshBase;
import com.seltavio.daboo.ui.refresh.PullToRefreshListView;
import com.seltavio.daboo.utils.ImageOptions;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Merchant search paged by page_index plus a distance offset. Responses come back through
 * SearchSurroundingCallback into showMerchants.
 */
public class SearchSurroundingActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnRefreshListener<ListView> {
	PullToRefreshListView refreshListView;
	private ListView listView;
	private View searchView;
	private View searchButton;
	private EditText searchEdit;
	String keyword;

	private Session session;
	/**
	 * Page to request next; advanced only after a full page and reset to 1 by a pull-down.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	TextView noDataView;
	ImageLoader sharedHelper;
	SurroundingMerchantAdapter adapter;
	private String city = "";
	/**
	 * Distance of the last merchant on the previous full page, sent so the next page continues
	 * from it; "0.0" means start from the nearest.
	 */
	private String distance = "0.0";

	/**
	 * Requires onCreate to have run, since the session is set there. The range is always 50000 and
	 * the sort key "dist". Without a location, geo is sent as "0.0,0.0" and the city as an empty
	 * string, while SelectCity carries the intent's city.
	 */
	private void requestMerchants(String keyword, int pageIndex) {
		double longitude = 0.0;
		double latitude = 0.0;
		String cityName = "";
		BDLocation location = GlobalContext.getInstance().getLocation();
		if (null != location) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			cityName = location.getCity();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("range", "50000"));
		params.add(new BasicNameValuePair("sortby", "dist"));
		params.add(new BasicNameValuePair("ctype", "0"));
		params.add(new BasicNameValuePair("search", keyword));
		params.add(new BasicNameValuePair("page_index", String.valueOf(pageIndex)));
		params.add(new BasicNameValuePair("distance", distance));
		// Longitude comes before latitude, for example "120.15,30.28".
		params.add(new BasicNameValuePair("geo", longitude + "," + latitude));

		params.add(new BasicNameValuePair("SelectCity", city));
		params.add(new BasicNameValuePair("city", cityName));

		AsyncHttpHelp.doHttpRequestForNet(ServerUrls.storeListV2Url, params, new SearchSurroundingCallback(this), session.getToKen());
	}


	/**
	 * Uses the business search layout; otherwise the same title search bar setup as the group chat
	 * search.
	 */
	private void initSearchView() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		searchView = LinearLayout.inflate(this, R.layout.search_business_view, null);
		searchEdit = (EditText) searchView.findViewById(R.id.search_edit);
		searchButton = searchView.findViewById(R.id.search_text);
		searchButton.setOnClickListener(new SearchSurroundingBackClickListener(this));
		searchEdit.addTextChangedListener(textWatcher);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		searchView.setLayoutParams(layoutParams);
		getTitleView().addCenterView(searchView);
	}

	private TextWatcher textWatcher = new SearchSurroundingTextWatcher(this);

	Handler handler = new SearchSurroundingHandler(this);

	/**
	 * Only scroll loading is enabled; pull gestures are switched off.
	 */
	private void initList() {
		sharedHelper = ImageOptions.getImageLoader();
		refreshListView = (PullToRefreshListView) findViewById(R.id.hotchat_list);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setPullRefreshEnabled(false);
		listView = refreshListView.getRefreshableView();
		noDataView = (TextView) findViewById(R.id.no_search_data);
		adapter = new SurroundingMerchantAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Example: 20 merchants on page 1 fill the adapter, pageIndex becomes 2, distance takes the
	 * last merchant's distance and scroll loading stays on; 12 merchants on a later page are
	 * appended, pageIndex stays, and scroll loading turns off.
	 */
	public void showMerchants(ArrayList<Merchant> merchants) {
		noDataView.setVisibility(View.GONE);
		if (pageIndex == 1) {
			adapter.setItems(merchants);
		} else {
			adapter.appendItems(merchants);
		}
		if (merchants.size() == pageSize) {
			pageIndex++;
			// the last merchant's distance is the offset for the next page
			if(merchants.size()>1){
				distance=merchants.get(merchants.size()-1).getDistance();
			}
		}
		refreshListView.onPullDownRefreshComplete();
		refreshListView.onPullUpRefreshComplete();
		// An empty first page clears every listed merchant; an empty later page keeps earlier pages.
		if (merchants.size() == 0 && pageIndex == 1) {
			adapter.clearItems();
			noDataView.setVisibility(View.VISIBLE);
		}
		// Scroll loading stays on only after exactly pageSize results, so a short page ends
		// paging.
		refreshListView.setScrollLoadEnabled(merchants.size() == pageSize);
	}

	static String[] distanceOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_nearby_hotchat_layout);
		session = Session.getInstance(this);
		// Loaded on every create into a static field shared by all instances.
		distanceOptions = getResources().getStringArray(R.array.distance);
		// The city comes from the intent's "city" extra and is null when the extra is absent.
		city = getIntent().getStringExtra("city");
		initSearchView();
		initList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		Merchant merchant = (Merchant) parent.getAdapter().getItem(position);
		if (merchant.getTarget() != null) {
			Intent data = new Intent(this, WebActivity.class);
			StringBuffer sb = new StringBuffer(merchant.getTarget());
			sb.append("?&rmac=" + IMUtils.getMac());
			Uri uri = Uri.parse(sb.toString());
			Bundle extras = new Bundle();
			extras.putString("type", "shop_share");
			extras.putString("share_content", merchant.getJwdAddress() + merchant.getStoreAddress());
			extras.putString("title", merchant.getName());
			extras.putString("share_image_url", merchant.getImagUrl());
			data.putExtra("share_bundle", extras);
			data.setData(uri);
			startActivity(data);
			finish();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Page and offset are reset together, so the first page is not requested from the distance
		// where the previous result set ended.
		pageIndex = 1;
		distance="0.0";
		requestMerchants(keyword, pageIndex);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Sends the page and distance offset left by the last full page.
		requestMerchants(keyword, pageIndex);
	}

}
