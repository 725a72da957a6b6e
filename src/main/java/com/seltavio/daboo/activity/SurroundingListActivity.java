/*
 * Shows a paged, pull-to-refresh list of merchants that can be filtered by area, category and sort
 * order. onCreate reads the intent, then initViews builds the three popup menus from the static
 * ConditionsScreening lists, marks a default item in each and starts a refresh. Each refresh or
 * scroll-load calls requestMerchants, which turns the current selections, location and intent data
 * into POST parameters for storeListV2Url. showMerchants takes each page of results, moves
 * pageIndex and the distance cursor forward, and turns scroll loading on or off. Picking a
 * different item in a popup triggers a new refresh. Menu beans are static and mutated here, and
 * onDestroy resets their selection flags.
 */
package com.seltavio.daboo.activity;

import android.content.Context;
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
import com.seltavio.daboo.entity.Merchant;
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

public class SurroundingListActivity extends BaseActivity implements View.OnClickListener, OnSurroundingTypeSelectedListener, OnRefreshListener<ListView>, DismissListener {
	private View areaButton;
	private View foodTypeButton;
	private View sortTypeButton;
	private SurroundingMenuPopup areaWindow;
	private SurroundingMenuPopup foodTypeWindow;
	private SurroundingMenuPopup sortTypeWindow;
	private TextView areaText;
	private TextView foodTypeText;;
	private TextView sortTypeText;
	/**
	 * Static menu roots shared by every instance; initViews gives each a new subsets list on every
	 * creation.
	 */
	public static final SurroundingTypeBean areaType = new SurroundingTypeBean();
	public static final SurroundingTypeBean categoryType = new SurroundingTypeBean();
	public static final SurroundingTypeBean sortType = new SurroundingTypeBean();
	private SurroundingTypeBean selectedArea;
	private SurroundingTypeBean selectedCategory;
	private SurroundingTypeBean selectedSort;
	PullToRefreshListView refreshListView;
	MerchantAdapter merchantAdapter;
	/**
	 * pageIndex is the next page to request; it starts at 1 and is reset to 1 on each pull-down
	 * refresh.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private View blindedView;
	static String[] distanceOptions;
	View notDataView;
	View notNetView;
	private double longitude = 0;
	private double latitude = 0;
	/**
	 * Distance of the last merchant on the previous full page, sent with the next page request;
	 * "0.0" means start from the nearest.
	 */
	private String distance = "0.0";
	private String geoParam;
	private String boundGeo;
	private String brandType;
	ImageLoader imageLoader;
	int intentType = 1;
/***
 * 类型查询开始  
 ***/
	private String lat;
	private String lng;
	private String bid;
	private String selectCity = "";
	private String subCategoryId = "";
	private int typeIndex;

	private Session session;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private String city;
	
	private ListView listView;
	private View screeningView;
	private View bottomView;
	
	/**
	 * Any null selection ends the refresh spinner and sends nothing. This happens, for example,
	 * when typeIndex matched no category in initViews.
	 */
	private void requestMerchants(SurroundingTypeBean area, SurroundingTypeBean sort, SurroundingTypeBean category, int pageIndex){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		if(area==null || sort==null || category==null) {
			refreshListView.onPullDownRefreshComplete();
			return;
		}
		
		// bigType selects the parameter name: 4081 sends range, 4082 sends district, 4083 sends
		// sortby and 4084 sends ctype, always using the item's target as the value.
		if(area.getBigType() == 4081)
			params.add(new BasicNameValuePair("range", area.getTarget()));
		else if(area.getBigType() == 4082)
			params.add(new BasicNameValuePair("district", area.getTarget()));
		
		if(sort.getBigType() == 4083)
			params.add(new BasicNameValuePair("sortby", sort.getTarget()));
		
		if(category.getBigType() == 4084)
			params.add(new BasicNameValuePair("ctype", category.getTarget()));
		
		params.add(new BasicNameValuePair("page_index", String.valueOf(pageIndex)));
		params.add(new BasicNameValuePair("distance", this.distance));
		
		if(brandType != null) {
			params.add(new BasicNameValuePair("brandtype", brandType));
		}

		// Without a location fix, the previous longitude, latitude and city are used, which start
		// as 0, 0 and the intent city or null.
		BDLocation location = GlobalContext.getInstance().getLocation();
		if (location != null) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			city = location.getCity();
		}

		// geo is written as longitude first, e.g. longitude 116.4 and latitude 39.9 give
		// "116.4,39.9"; bgeo below uses the same order.
		geoParam = longitude + "," + latitude;
		params.add(new BasicNameValuePair("geo", geoParam));
		
		// Type 1, the category browse, sends the city and sub-category from the intent; any other
		// type sends the bounding geo and bid read in readIntent.
		if (intentType == 1) {
			params.add(new BasicNameValuePair("SelectCity", selectCity));
			params.add(new BasicNameValuePair("city", city));
			params.add(new BasicNameValuePair("SubCategoryID", subCategoryId));//类别
		}else{
			params.add(new BasicNameValuePair("city", city));
			boundGeo = lng + "," + lat;
			params.add(new BasicNameValuePair("bgeo", boundGeo));//范围
			params.add(new BasicNameValuePair("bid", bid));
		}
		AsyncHttpHelp.doHttpRequestForNet(ServerUrls.storeListV2Url, params, new SurroundingListCallback(this), session.getToKen());
	}
	
	/**
	 * Zero gives an empty label; any other time is formatted as month-day hour:minute.
	 */
	private String formatTime(long time){
		return 0L==time?"":dateFormat.format(new Date(time));
	}
	
	private Handler handler = new SurroundingHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RegionLoader.getInstance(SurroundingListActivity.this);
		setContentView(R.layout.surrounding_list_layout);
		session = Session.getInstance(this);
		readIntent();
		initViews();
		updateTitle();
	}
	
	/**
	 * intentTypeKey defaults to 1; type 2 supplies lat, lng, city and bid, and type 1 supplies the
	 * category data.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		intentType = intent.getIntExtra("intentTypeKey", 1);
		if (intentType == 2) {
			lat = intent.getStringExtra("lat");
			lng = intent.getStringExtra("lng");
			city = intent.getStringExtra("city");
			bid = intent.getStringExtra("bid");
		}
		if(intentType == 1){
			// typeIndex stays -1 when neither "type" nor "target" is given, so no category is
			// preselected.
			typeIndex = intent.getIntExtra("type", -1);
			// A type tapped in the surrounding grids comes as "target": its category, else "all".
			SurroundingTypeBean target = intent.getParcelableExtra("target");
			if (target != null) {
				// With a target, the index falls back to 0, and if several categories share the
				// target, the last match wins.
				typeIndex = 0;
				for (int i = 0; i < ConditionsScreening.categoryTypes.size(); i++) {
					if (target.getTarget() != null && target.getTarget().equals(ConditionsScreening.categoryTypes.get(i).getTarget())) {
						typeIndex = i;
					}
				}
			}
			selectCity = intent.getStringExtra("city");
			subCategoryId = intent.getStringExtra("id");
			if(subCategoryId == null) subCategoryId = "";
		}
	}
	
	private void updateTitle() {
		if (intentType == 2) {
			getTitleView().setTitle(getResources().getString(R.string.nearby_business));
		}else{
			getTitleView().setTitle(getResources().getString(R.string.type_business));
		}
	}
	private void initViews() {
		// Only category entries are selected by typeIndex; area defaults to index 0 and sort to
		// index 1.
		distanceOptions = getResources().getStringArray(R.array.distance);
		imageLoader = ImageOptions.getImageLoader();
		areaText = (TextView) findViewById(R.id.area_text);
		foodTypeText = (TextView) findViewById(R.id.sorting_food_text);
		sortTypeText = (TextView) findViewById(R.id.sorting_type_text);
		blindedView = findViewById(R.id.blinded_view);
		notDataView = findViewById(R.id.not_data_view);
		notDataView.setOnClickListener(this);
		notNetView = findViewById(R.id.not_net_view);
		screeningView=findViewById(R.id.screening_view);
		
		bottomView = findViewById(R.id.window_bottom);//筛选那一条试图
		//指定了子类别时隐藏筛选栏
		if(subCategoryId != null && !"".equals(subCategoryId)){
			screeningView.setVisibility(View.GONE);
		}
		
		ArrayList<SurroundingTypeBean> areaMenuItems;
		ArrayList<SurroundingTypeBean> sortMenuItems;
		ArrayList<SurroundingTypeBean> categoryMenuItems;
		areaType.setSelected(true);
		areaType.setType(241);
		areaType.setTypeName(getString(R.string.near));
		areaType.setSubsets(new ArrayList<SurroundingTypeBean>());
		areaMenuItems = areaType.getSubsets();
		for(int i=0;i<ConditionsScreening.distanceTypes.size();i++){
			// The same bean objects from ConditionsScreening are reused on each creation and their
			// type fields and selected flags are changed in place; this is why onDestroy clears
			// the flags.
			SurroundingTypeBean areaSubType = ConditionsScreening.distanceTypes.get(i);
			areaSubType.setSuperMenuItem(areaType);
			// Type 242 marks an area choice in onTypeSelected, and bigType 4081 sends it as range.
			areaSubType.setType(242);
			areaSubType.setBigType(4081);
			if(i == 0) {
				areaSubType.setSelected(true);
				areaText.setText(areaSubType.getTypeName());
				this.selectedArea = areaSubType;
			}
			areaMenuItems.add(areaSubType);
		}
		

		categoryType.setSubsets(new ArrayList<SurroundingTypeBean>());
		categoryMenuItems = categoryType.getSubsets();
		for(int i=0;i<ConditionsScreening.categoryTypes.size();i++){
			SurroundingTypeBean areaSubType = ConditionsScreening.categoryTypes.get(i);
			// Type 244 with bigType 4084 makes a category choice send ctype.
			areaSubType.setType(244);
			areaSubType.setBigType(4084);
			if(i == typeIndex) {
				areaSubType.setSelected(true);
				foodTypeText.setText(areaSubType.getTypeName());
				this.selectedCategory = areaSubType;
			}
			categoryMenuItems.add(areaSubType);
		}

		sortType.setSubsets(new ArrayList<SurroundingTypeBean>());
		sortMenuItems = sortType.getSubsets();
		for(int i=0;i<ConditionsScreening.sortTypes.size();i++){
			SurroundingTypeBean sortSubType = ConditionsScreening.sortTypes.get(i);
			// Type 243 with bigType 4083 makes a sort choice send sortby; the second entry is the
			// default.
			sortSubType.setType(243);
			sortSubType.setBigType(4083);
			if(i == 1){
				sortSubType.setSelected(true);
				sortTypeText.setText(sortSubType.getTypeName());
				this.selectedSort = sortSubType;
			}
			sortMenuItems.add(sortSubType);
		}

		// For type 1 the area popup is built in its wide-region mode with selectCity, and no
		// distance items are given to it here; the other types list the distance choices.
		if (intentType == 1) {
			//初始广泛区
			areaWindow = new SurroundingMenuPopup(this, bottomView, true, selectCity);
		}else{
			//初始近距离
			areaWindow = new SurroundingMenuPopup(this, bottomView, false, selectCity);
			areaWindow.setMenuItems(areaType.getSubsets());
		}

		foodTypeWindow = new SurroundingMenuPopup(this, bottomView, false, selectCity);
		sortTypeWindow = new SurroundingMenuPopup(this, bottomView, false, selectCity);

		areaWindow.setItemClickListener(this);
		foodTypeWindow.setItemClickListener(this);
		sortTypeWindow.setItemClickListener(this);

		areaWindow.setDismissListener(this);
		sortTypeWindow.setMenuItems(sortType.getSubsets());
		foodTypeWindow.setMenuItems(categoryType.getSubsets());
		sortTypeWindow.setDismissListener(this);
		foodTypeWindow.setDismissListener(this);

		areaButton = findViewById(R.id.area_but);
		areaButton.setOnClickListener(new ExpandClickListener(this));

		foodTypeButton = findViewById(R.id.sorting_food_type_but);
		foodTypeButton.setOnClickListener(new SurroundingListFoodTypeClickListener(this));

		sortTypeButton = findViewById(R.id.sorting_type_but);
		sortTypeButton.setOnClickListener(new SurroundingListSortTypeClickListener(this));

		refreshListView = (PullToRefreshListView) findViewById(R.id.recommended_list);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		listView = refreshListView.getRefreshableView();
		merchantAdapter = new MerchantAdapter(this);
		listView.setAdapter(merchantAdapter);
		listView.setOnItemClickListener(new MerchantItemClickListener(this));
		
		// Starts the first load after 500 ms through the refresh listener set on refreshListView.
		refreshListView.doPullRefreshing(true, 500L);
	}

	
	private void updateRefreshTime(){
		String label = formatTime(System.currentTimeMillis());
        refreshListView.setLastUpdatedLabel(label);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * isCtro chooses the area popup; otherwise the tapped view's id picks the category or sort
	 * popup. The dim overlay shown here is hidden again in onPopupDismissed.
	 */
	final void showPopup(boolean isCtro, View localView1) {
		blindedView.setVisibility(View.VISIBLE);
		if (isCtro) {
			areaWindow.showAt(areaButton);
		} else {
			switch (localView1.getId()) {
			case R.id.sorting_food_type_but:
				foodTypeWindow.showAt(foodTypeButton);
				break;
			case R.id.sorting_type_but:
				sortTypeWindow.showAt(sortTypeButton);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onTypeSelected(SurroundingTypeBean bean){
		if(bean != null){
			// Label and popup are always updated, but a new refresh runs only when the chosen
			// target differs from the current one, so choosing the same item again sends no
			// request.
			switch(bean.getType()){
			case 241:
			case 242:
				areaText.setText(bean.getTypeName());
				areaWindow.dismiss();
				if(selectedArea == null || !bean.getTarget().equals(selectedArea.getTarget())){
					selectedArea = bean;
					refreshListView.doPullRefreshing(true, 0L);
				}
				break;
			case 243:
				sortTypeText.setText(bean.getTypeName());
				sortTypeWindow.dismiss();
				if(selectedSort == null || !bean.getTarget().equals(selectedSort.getTarget())){
					selectedSort = bean;
					refreshListView.doPullRefreshing(true, 0L);
				}
				break;
			case 244:
				foodTypeText.setText(bean.getTypeName());
				foodTypeWindow.dismiss();
				if(selectedCategory == null || !bean.getTarget().equals(selectedCategory.getTarget())){
					selectedCategory = bean;
					refreshListView.doPullRefreshing(true, 0L);
				}
				break;
			}
		}
	}
	
	/**
	 * A full page, i.e. exactly pageSize items, means more may follow. Example: page 1 returns 20
	 * items, so pageIndex becomes 2 and distance takes the 20th merchant's distance for the next
	 * request. If 12 items come back, pageIndex stays and scroll loading is turned off.
	 */
	public void showMerchants(ArrayList<Merchant> merchants) {

		if(pageIndex==1 && merchants.size()==0)
			notDataView.setVisibility(View.VISIBLE);
		else
			notDataView.setVisibility(View.GONE);
		// Page 1 replaces the adapter contents and scrolls to the top; later pages append.
		if(pageIndex == 1) {
			updateRefreshTime();
			if(merchants.size() == pageSize){
				pageIndex++;
				if(merchants.size() > 1){
					distance = merchants.get(merchants.size()-1).getDistance();
				}
			}
			listView.setSelection(0);
			merchantAdapter.setMerchants(merchants);
		} else {
			merchantAdapter.appendMerchants(merchants);
			if(merchants.size() == pageSize){
				pageIndex++;
				if(merchants.size() > 1){
					distance = merchants.get(merchants.size()-1).getDistance();
				}
			}

		}
		refreshListView.onPullDownRefreshComplete();
		refreshListView.reset();
		// Scroll loading stays on only after a full page, so a short page ends paging until the
		// next pull-down refresh.
		refreshListView.setScrollLoadEnabled(merchants.size() == pageSize);
	}

	@Override
	public void onPopupDismissed() {
		blindedView.setVisibility(View.GONE);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = manager.getActiveNetworkInfo();
		Message msg=new Message();
		// With a network, the paging state is reset before the request, and scroll loading is off
		// until showMerchants decides on it again; without a network, message 2 is passed to
		// handler.
		if(netWorkInfo != null && netWorkInfo.isAvailable())
		{
			notNetView.setVisibility(View.GONE);
			distance = "0.0";
			pageIndex = 1;
			notDataView.setVisibility(View.GONE);
			requestMerchants(selectedArea, selectedSort, selectedCategory, pageIndex);
			refreshListView.setScrollLoadEnabled(false);
		}
		else
		{
			msg.what=2;
			handler.sendMessage(msg);
		}
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Uses the pageIndex and distance left by the last full page.
		requestMerchants(selectedArea, selectedSort, selectedCategory, pageIndex);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the selected flags on the static ConditionsScreening items, which outlive this
		// activity, so the next instance starts without earlier selections.
		ConditionsScreening.setAllSelected(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
