/*
 * Lists discount tickets near the user, with pull-down refresh, scroll-to-load paging and two
 * popup menus: one filters by business category, the other picks the sort order. initViews builds
 * the menu items from ConditionsScreening, reads the location from GlobalContext and starts a
 * refresh. Each refresh or page load goes through requestTickets, which hands the reply to
 * NearbyTicketResponseCallback, and showTickets then fills the list. pageIndex is the shared
 * paging state: a pull-down resets it to 1, and showTickets advances it only after a full page.
 * Menu picks mark the shared ConditionsScreening items, and onDestroy clears those marks.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.baidu.location.BDLocation;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.CouponEntity;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.SurroundingTypeBean;
import com.seltavio.daboo.request.ConditionsScreening;
import com.seltavio.daboo.ui.OnSurroundingTypeSelectedListener;
import com.seltavio.daboo.ui.refresh.OnRefreshListener;
import com.seltavio.daboo.ui.refresh.PullToRefreshBase;
import com.seltavio.daboo.ui.refresh.PullToRefreshListView;
import com.seltavio.daboo.utils.DismissListener;
import com.seltavio.daboo.utils.ImageOptions;
import com.seltavio.daboo.utils.RegionLoader;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.SurroundingMenuPopup;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;


public class NearbyTicketListActivity extends BaseActivity implements
		View.OnClickListener, OnSurroundingTypeSelectedListener,
		OnRefreshListener<ListView>, DismissListener {
	/**
	 * Static holders whose subsets are rebuilt in each initViews; the items inside are the
	 * ConditionsScreening objects themselves.
	 */
	public static final SurroundingTypeBean foodTypes = new SurroundingTypeBean();
	public static final SurroundingTypeBean sortTypes = new SurroundingTypeBean();

	PullToRefreshListView listView;
	private ListView recommendedList;
	private View foodTypeButton;
	private View sortTypeButton;
	private TextView foodTypeText;
	private TextView sortTypeText;
	private View blindView;
	View notDataView;
	View notNetView;

	ImageLoader imageLoader;
	private Session session;
	private int pageIndex = 1;
	private int pageSize = 10;

	/**
	 * Stay 0 when no location is known at startup.
	 */
	private double longitude = 0;
	private double latitude = 0;

	NearbyTicketAdapter ticketAdapter;

	private View screeningView;

	private SurroundingTypeBean selectedFoodType;
	private SurroundingTypeBean selectedSortType;
	private View bottomWindow;
	private SurroundingMenuPopup foodWindow;
	private SurroundingMenuPopup sortWindow;

	private String locationCity;
	

	private int lastIndex = -1;
	private int defaultOrder = 1;
	private int orderType = 1;
	private String cityName = "";

	/**
	 * Static and filled from R.array.distance in initViews, so formatDistance works only after
	 * some instance has run initViews. The array needs at least four entries.
	 */
	private static String[] distanceUnits;

	// Picks a label from the R.array.distance formats by distance in meters
	public static String formatDistance(double distance) {
		// Distances are in meters. Over 50 km uses entry 0 as is. Over 1 km formats kilometers
		// into entry 1, for example 2500 becomes 2.5. Over 50 m formats meters into entry 2, for
		// example 300. Anything up to 50 m uses entry 3. Exact boundaries fall to the lower
		// branch, so 1000 m is formatted as meters.
		if (distance / 1000.0 > 50 ) {
			return distanceUnits[0];
		} else if (distance / 1000.0 > 1 ) {
			return String.format(distanceUnits[1], distance / 1000.0);
		} else if (distance > 50 ) {
			return String.format(distanceUnits[2], distance);
		} else {
			return distanceUnits[3];
		}
	}

	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private String formatTime(long timestamp) {
		// 0 means no time and gives an empty label.
		if (0 == timestamp) {
			return "";
		} else {
			return dateFormat.format(new Date(timestamp));
		}
	}

	private void initViews() {
		distanceUnits = getResources().getStringArray(R.array.distance);
  
		imageLoader = ImageOptions.getImageLoader();
		session = Session.getInstance(this);

		foodTypeText = (TextView) findViewById(R.id.food_type_text);
		sortTypeText = (TextView) findViewById(R.id.sorting_type_text);
		blindView = findViewById(R.id.blinded_view);
		screeningView = findViewById(R.id.screening_view);
		bottomWindow = findViewById(R.id.window_bottom);

		notDataView = findViewById(R.id.not_data_view);
		notNetView = findViewById(R.id.not_net_view);
		notDataView.setOnClickListener(this);
		// A fresh list each time, so recreating the activity does not add the categories twice.
		foodTypes.setSubsets(new ArrayList<SurroundingTypeBean>());
		for (int i = 0; i < ConditionsScreening.categoryTypes.size(); i++) {
			SurroundingTypeBean type = ConditionsScreening.categoryTypes.get(i);
			// Type 244 is how onTypeSelected recognizes a category item, and big type 4084 is what
			// makes requestTickets send BusinessCategory.
			type.setType(244);
			type.setBigType(4084);
			// The first category is the default selection and sets the menu label.
			if (i == 0) {
				type.setSelected(true);
				foodTypeText.setText(type.getTypeName());
				selectedFoodType = type;
			}
			foodTypes.getSubsets().add(type);
		}
		sortTypes.setSubsets(new ArrayList<SurroundingTypeBean>());
		for (int i = 0; i < ConditionsScreening.defaultSortTypes.size(); i++) {
			SurroundingTypeBean type = ConditionsScreening.defaultSortTypes
					.get(i);
			// Type 243 routes sort items in onTypeSelected, and big type 4083 makes requestTickets
			// send OrderField.
			type.setType(243);
			type.setBigType(4083);
			// Unlike the categories, the last sort option is the default.
			if (i == ConditionsScreening.defaultSortTypes.size() - 1) {
				type.setSelected(true);
				sortTypeText.setText(type.getTypeName());
				selectedSortType = type;
			}
			sortTypes.getSubsets().add(type);
		}
		// Both popups anchor on the bottom window view and get the intent's city, which onCreate
		// has already read.
		foodWindow = new SurroundingMenuPopup(this,
				findViewById(R.id.window_bottom), false, cityName);
		sortWindow = new SurroundingMenuPopup(this,
				findViewById(R.id.window_bottom), false, cityName);
		foodWindow
				.setItemClickListener(NearbyTicketListActivity.this);
		sortWindow
				.setItemClickListener((OnSurroundingTypeSelectedListener) this);
		foodWindow
				.setDismissListener((DismissListener) this);
		sortWindow.setMenuItems(sortTypes.getSubsets());
		foodWindow.setMenuItems(foodTypes.getSubsets());
		sortWindow.setDismissListener((DismissListener) this);
		foodTypeButton = findViewById(R.id.sorting_food_type_but);
		foodTypeButton
				.setOnClickListener(new NearbyTicketTabClickListener(this));
		sortTypeButton = findViewById(R.id.sorting_type_but);
		sortTypeButton
				.setOnClickListener(new NearbyTicketTopClickListener(this));

		listView = (PullToRefreshListView) findViewById(R.id.recommended_list);
		// Pull-down and scroll-load both report to this activity. Drag-up loading is off, so
		// further pages come only from scrolling.
		listView.setOnRefreshListener(this);
		listView.setPullLoadEnabled(false);
		listView.setScrollLoadEnabled(true);
		recommendedList = listView.getRefreshableView();
		ticketAdapter = new NearbyTicketAdapter(this);
		recommendedList.setAdapter(ticketAdapter);
		recommendedList.setOnItemClickListener(new NearbyTicketItemClickListener(this) );


		setTitle(getResources().getString(R.string.near_tickets));
		// Read once. If no location is known, the coordinates stay 0 and locationCity stays null.
		BDLocation location = GlobalContext.getInstance().getLocation();
		if (location != null) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			locationCity = location.getCity();
		}

		listView.doPullRefreshing(true, 500L);
	}

	
	void showFilterWindow(View v) {
		// Dims the screen behind the popup; onPopupDismissed hides it again.
		blindView.setVisibility(View.VISIBLE);
		switch (v.getId()) {
		case R.id.sorting_food_type_but:
			foodWindow.showAt(foodTypeButton);
			break;

		case R.id.sorting_type_but:
			sortWindow.showAt(sortTypeButton);
			break;
		default:
			break;
		}
	}

	private void requestTickets(SurroundingTypeBean ft,
			SurroundingTypeBean st, int pageIndex) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Nothing is sent unless both a category and a sort option are set. initViews picks
		// defaults for both, so this stops a request only when a ConditionsScreening list was
		// empty.
		if (st == null || ft == null) {
			return;
		}

		// Only sort items tagged in initViews carry 4083; any other item sends no OrderField.
		if (st.getBigType() == 4083) {
			params.add(new BasicNameValuePair("OrderField", st.getTarget()));
		}

		if (ft.getBigType() == 4084) {
			// A category target of "0" is sent as BusinessCategory -1, and any other target is
			// sent as is, for example "12" stays "12". The target must not be null.
			if(ft.getTarget().equals("0")){
				params.add(new BasicNameValuePair("BusinessCategory","-1"));
			}else{
				params.add(new BasicNameValuePair("BusinessCategory", ft
						.getTarget()));
			}
		}
		params.add(new BasicNameValuePair("PageIndex", String
				.valueOf(pageIndex)));
		params.add(new BasicNameValuePair("PageSize", pageSize + ""));
		// orderType stays 1 in this class.
		params.add(new BasicNameValuePair("OrderType", orderType + ""));

		params.add(new BasicNameValuePair("Longitude", longitude + ""));
		params.add(new BasicNameValuePair("Latitude", latitude + ""));
		
		// The city from the intent wins. Only when it is null or empty does the located city go
		// out, and that may itself be null when no location was known.
		if (cityName != null && !"".equals(cityName)) {
			params.add(new BasicNameValuePair("CityName", cityName));
		}else{
			params.add(new BasicNameValuePair("CityName", locationCity));
		}

		// The session token goes with the request, and the reply goes to
		// NearbyTicketResponseCallback.
		AsyncHttpHelp.doHttpRequestForNet(ServerUrls.nearVouchersUrl, params,
				new NearbyTicketResponseCallback(this) ,
				session.getToKen());

	}

	private void updateRefreshTime() {
		String refreshTime = formatTime(System.currentTimeMillis());
		listView.setLastUpdatedLabel(refreshTime);
	}

	Handler handler = new NearbyTicketHandler(this);

	@SuppressWarnings("deprecation")
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only the pull-down path checks network availability; pull-up loads request directly.
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		Message msg = new Message();
		if (info != null && info.isAvailable()) {
			notNetView.setVisibility(View.GONE);
			// A pull-down always starts over from page 1.
			pageIndex = 1;
			notDataView.setVisibility(View.GONE);
			requestTickets(selectedFoodType, selectedSortType, pageIndex);
			// Scroll loading is off while the first page is in flight; showTickets turns it back
			// on if that page is full.
			listView.setScrollLoadEnabled(false);
		} else {
			// With no active network nothing is requested; the handler gets message 2 instead.
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Uses pageIndex as showTickets left it, which after a full page is already the next page.
		requestTickets(selectedFoodType, selectedSortType, pageIndex);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPopupDismissed() {
		// Both popups report here, so the dimming view goes whichever one closes.
		blindView.setVisibility(View.GONE);
	}

	@Override
	public void onTypeSelected(SurroundingTypeBean data) {
		if (data != null) {
			switch (data.getType()) {
			case 243:
				// The label and popup update on every pick, but a reload happens only when the
				// target changes. Picking the sort already in use does not refetch.
				sortTypeText.setText(data.getTypeName());
				sortWindow.dismiss();

				if (!data.getTarget().equals(selectedSortType.getTarget())) {
					selectedSortType = data;
					listView.doPullRefreshing(true, 0L);
				}
				break;
			case 244:
				foodTypeText.setText(data.getTypeName());
				foodWindow.dismiss();
				if (!data.getTarget().equals(selectedFoodType.getTarget())) {
					selectedFoodType = data;
					listView.doPullRefreshing(true, 0L);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Expects a non-null list, since data.size() is read first.
	 */
	public void showTickets(ArrayList<CouponEntity> data) {
		// The empty view shows only when the first page comes back empty; an empty later page
		// keeps the existing rows.
		if (pageIndex == 1 && data.size() == 0) {
			notDataView.setVisibility(View.VISIBLE);
		} else {
			notDataView.setVisibility(View.GONE);
		}

		// A full page means more pages may follow
		if (pageIndex == 1) {
			updateRefreshTime();
			// Example with pageSize 10: a first page of 10 moves pageIndex to 2, so the next
			// scroll asks for page 2. A first page of 7 leaves it at 1, and scroll loading is
			// turned off below.
			if (data.size() == pageSize) {
				pageIndex++;
			}
			// A new first page replaces the rows and scrolls back to the top.
			recommendedList.setSelection(0);
			ticketAdapter.setItems(data);
		} else {
			ticketAdapter.addItems(data);
			if (data.size() == pageSize) {
				pageIndex++;
			}
		}
		// Both completions are called because this method ends either kind of load.
		listView.onPullDownRefreshComplete();
		listView.onPullUpRefreshComplete();
		// Stays enabled only after a full page, so a short page ends paging until the next
		// pull-down.
		listView.setScrollLoadEnabled(data.size() == pageSize);
		

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before the layout is set; its result is not kept.
		RegionLoader.getInstance(this);
		setContentView(R.layout.activity_ticket_list);

		Intent i = getIntent();
		// Read before initViews, because both popups receive cityName there and requestTickets
		// uses it later. It is null when absent, which requestTickets treats like empty.
		cityName = i.getStringExtra("city");

		initViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The ConditionsScreening items are shared and were marked selected in initViews, so their
		// selection is cleared when this screen goes away.
		ConditionsScreening.setAllSelected(false);
	}
}
