/*
 * Shows a page of chat groups near the device's current location and lets the user step through
 * more pages. refreshShops reads the latest location from GlobalContext. When one exists,
 * requestShops posts the coordinates, the city and the page number to the open API and hands the
 * reply to NearByStoreResponseCallback. pageNo is the shared paging state: the footer button moves
 * it, and every refresh, including the one from onLocationChanged, sends its current value. The
 * position bar sends a "back_my_position" broadcast and closes the screen.
 */
package com.seltavio.daboo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.adapter.WifiShopAdapter;
import com.seltavio.daboo.entity.WifiShopBean;
import com.seltavio.daboo.ui.TitleView;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearByStoreChatActivity extends BaseActivity implements View.OnClickListener{

	private BDLocation location; 
	private Context context;  
	
	private boolean wifiConnected;
	/**
	 * Read from the "shop_bean" extra and may be null. When it is null, no chatId is sent and the
	 * position bar keeps whatever visibility the layout gives it.
	 */
	private WifiShopBean shopBean;
	
	private TextView searchButton;
	
	private GlobalContext globalContext;
	
	ListView shopListView;
	WifiShopAdapter shopAdapter;
	
	View footerView;
	View changeChatButton;
	
	/**
	 * The value pageNo is compared against when the footer button is pressed; a match sends paging
	 * back to page 1.
	 */
	int firstPage = 0;
	/**
	 * One-based page number sent as "pageNo"; the first request asks for page 1.
	 */
	private int pageNo = 1;
	
	private TextView positionText;
	private View locationLayout;
	
	private String keyword = "";
	
	  int pageSize = 10;
	List<WifiShopBean> shops;
	private void initAdapter() {
		 shopAdapter = new WifiShopAdapter(this);
		 shops = new ArrayList<WifiShopBean>();
		 shopListView.setAdapter(shopAdapter);
		 shopListView.setOnItemClickListener(new NearByStoreItemClickListener(this));
		 refreshShops();
	}
	private void requestShops() {
		loadingView.setVisibility(View.VISIBLE);
		  // Checked again here because every coordinate and the city come from location.
		  if(location != null){ 
			Map<String, String> para = new HashMap<String, String>();
			para.put("longitude", String.valueOf(location.getLongitude()));
			para.put("latitude", String.valueOf(location.getLatitude()));
			para.put("methodId", "0");
			para.put("city", location.getCity());
			if(shopBean != null){
					// Ties the request to the group this screen was opened from.
					para.put("chatId", shopBean.getGroupID());
			}
			
			para.put("pageNo", String.valueOf(pageNo));
			// Any exception while building or posting is caught and dropped, so no request goes
			// out and nothing is shown for it.
			try {
				RequestParams params = AsyncHttpHelp.buildRequestParams(para, "seltavio.db.get.hotchat", null);
				AsyncHttpHelp.post(false,
		    			ServerUrls.openApiUrl(),
		    			params,new NearByStoreResponseCallback(this));
			} catch (Exception e) {
			}
		  }
	}
	
	
	private void refreshShops() {
		// Read again on each refresh, so the request uses whatever location GlobalContext holds at
		// that moment, not one cached at startup.
		location = globalContext.getLocation();
		if(location != null){ 
			requestShops();
		}
	}
	
	
	private void  initFooter(){
		footerView = LayoutInflater.from(this).inflate(R.layout.near_by_shop_list_foot_layout,null);
		changeChatButton = footerView.findViewById(R.id.near_by_change_chat);
		changeChatButton.setOnClickListener(this);
		// Added before initAdapter sets the adapter, because older Android ListView versions
		// reject addFooterView once an adapter is set. The footer starts hidden.
		shopListView.addFooterView(footerView, null, true);
		footerView.setVisibility(View.GONE);
	}
	
	private void initTitleBar(){
		TitleView titleView =  getTitleView();
		titleView.setTitle(getString(R.string.wifi_nearby_chat));
		titleView.setOnIconClicked(new NearByStoreBackListener(this));	
		

		searchButton = new TextView(this);
		searchButton.setId(R.id.btn_id_map_search);
		searchButton.setText(R.string.search);
		searchButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zb_search1, 0, 0, 0);
		searchButton.setOnClickListener(new NearByStoreSearchClickListener(this));
		searchButton.setOnLongClickListener(new NearByStoreSearchLongClickListener(this));
		
		titleView.addActionView(searchButton);
		
		
	}
	
	View loadingView;
	
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = NearByStoreChatActivity.this;
		 
		 setContentView(R.layout.activity_nearby_wifi_shop_chat);
		 globalContext = GlobalContext.getInstance();
	
		 positionText = (TextView)findViewById(R.id.nearby_position_tv);
		 loadingView = findViewById(R.id.nearby_shop_pb);
		 shopListView = (ListView)findViewById(R.id.nearby_shop_listview);
		 locationLayout  = findViewById(R.id.nearby_position_layout);
		 
		 locationLayout.setOnClickListener(this);
		 // A missing extra gives false, which hides the position bar when a shop was passed.
		 wifiConnected =	getIntent().getBooleanExtra("current_wifi_state", false);
		 shopBean = getIntent().getParcelableExtra("shop_bean");
		 
		 if(shopBean != null){
			 if(wifiConnected){
				 locationLayout.setVisibility(View.VISIBLE);
				 // "0" shows the shop's business name; any other value, including null, shows the
				 // back-to-my-location text.
				 if("0".equals(shopBean.getIsRecomment())){
					 positionText.setText(shopBean.getBusinessName());
				 }else{
					 positionText.setText(R.string.back_my_location);
				 }
			 }else{
				 locationLayout.setVisibility(View.GONE);
			 }
		 }
		 
		 
		 // Order matters: the footer must exist before the adapter is attached, and initAdapter
		 // also sends the first request.
		 initFooter();
		 initAdapter();
		 initTitleBar();
		 
	}

	
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.nearby_position_layout:
			// The broadcast goes out before the screen closes; nothing waits for a reply.
			sendBroadcast(new Intent("back_my_position"));
			finish();
			break;
		case R.id.near_by_change_chat:
			// Wraps back to the first page once the last one is reached
			if(pageNo == firstPage){
				pageNo = 1;
			}else{
				pageNo++;
			}
			// Each press fetches with the new pageNo, so presses step through pages 1, 2, 3 and so
			// on.
			refreshShops();
			break;
		default:
			break;
		}
	}
	
	
	
	
	
	@Override
	public void onLocationChanged(BDLocation location) {
		// The passed location goes only to the base class; refreshShops then reads whatever
		// GlobalContext holds.
		super.onLocationChanged(location);
		refreshShops();
	}

	
	

	
	
}
