/*
 * Lists chat rooms for shops around the current location, one page at a time. On creation it reads
 * intent extras to show or hide the back-to-position bar, adds a hidden footer button, then calls
 * reloadLocation. reloadLocation requests a page only when GlobalContext has a location. The
 * footer button cycles pageNo and reloads, and each location update reloads the current page;
 * replies go to ShopResponseCallback, which receives this activity.
 */
package com.seltavio.daboo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.WifiShopBean;
import com.seltavio.daboo.ui.TitleView;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近的wifi商店聊天列表
 *
 */
public class NearByShopChatActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	ShopListAdapter adapter;
	List<WifiShopBean> shopList;
	ProgressBar progressBar;
	private View positionLayout;
	private TextView positionText;
	View footView, changeChatButton;
	private GlobalContext globalContext;
	private BDLocation location;
	private boolean wifiState;
	private String shopName = "";
	private Context context;

	/**
	 * 初始化列表
	 */
	private void initList() {
		adapter = new ShopListAdapter(this);
		shopList = new ArrayList<WifiShopBean>();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ShopItemClickListener(this));
		reloadLocation();
	}

	/**
	 * 初始化列表底部按钮
	 */
	private void initFooter() {
		// The footer is added before initList sets the adapter, because older ListView versions
		// require footers to be added before setAdapter.
		footView = LayoutInflater.from(this).inflate(R.layout.near_by_shop_list_foot_layout, null);
		changeChatButton = footView.findViewById(R.id.near_by_change_chat);
		changeChatButton.setOnClickListener(this);
		listView.addFooterView(footView, null, true);
		footView.setVisibility(View.GONE);
	}
	
	/**
	 * 初始化TITLE
	 */
	private void initTitle() {
		TitleView titleView = getTitleView();
		titleView.setTitle(getString(R.string.wifi_nearby_chat));
		titleView.setOnIconClicked(new ShopCloseClickListener(this));
	}

	/**
	 * 请求加载商店的聊天室列表
	 */
	private void loadChatList() {
		// The progress bar is shown before the request. If building or posting throws, the
		// exception is ignored and this method does not hide the bar again.
		progressBar.setVisibility(View.VISIBLE);
		if (null != location) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("longitude", String.valueOf(location.getLongitude()));
			paramsMap.put("latitude", String.valueOf(location.getLatitude()));
			paramsMap.put("methodId", "0");
			// chatId comes from the "current_group_id" extra and is null when that extra is
			// absent.
			paramsMap.put("chatId", getIntent().getStringExtra("current_group_id"));
			paramsMap.put("pageNo", String.valueOf(pageNo));
			try {
				RequestParams postParams = AsyncHttpHelp.buildRequestParams(paramsMap, 
						"seltavio.db.get.hotchat",null);
				AsyncHttpHelp.post(false, ServerUrls.openApiUrl(), postParams, new ShopResponseCallback(this));
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Refreshes the cached location and requests only when one exists, so no request goes out
	 * before the first fix.
	 */
	private void reloadLocation(){
		location = globalContext.getLocation();
		if(null != location){
			loadChatList();
		}
	}

	private int pageNo = 1;
	int pageSize = 10;
	int totalPage = 0;

	/**
	 * 点击事件的监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nearby_position_layout://返回当前位置
			// Broadcasts "back_my_position" and closes this screen.
			Intent intent = new Intent("back_my_position");
			sendBroadcast(intent);
			finish();
			break;
		case R.id.near_by_change_chat://换一批
			// Wraps to page 1 when the last page is reached, so with totalPage 3 the pages go 1,
			// 2, 3, 1. While totalPage is 0, the page just keeps increasing.
			if (pageNo == totalPage) {
				pageNo = 1;
			} else {
				pageNo++;
			}
			reloadLocation();
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_nearby_wifi_shop_chat);
		globalContext = GlobalContext.getInstance();
		positionText = (TextView) findViewById(R.id.nearby_position_tv);
		progressBar = (ProgressBar) findViewById(R.id.nearby_shop_pb);
		listView = (ListView) findViewById(R.id.nearby_shop_listview);
		positionLayout = findViewById(R.id.nearby_position_layout);
		positionLayout.setOnClickListener(this);
		wifiState = getIntent().getBooleanExtra("current_wifi_state", false);
		// The back-to-position bar shows only when the "current_wifi_state" extra is true,
		// labelled with the shop name or a fallback string.
		positionLayout.setVisibility(wifiState ? View.VISIBLE : View.GONE);
		shopName = getIntent().getStringExtra("current_shop_name");
		if (wifiState) {
			if (!TextUtils.isEmpty(shopName)) {
				positionText.setText(shopName);
			} else {
				positionText.setText(R.string.back_my_location);
			}
		}
		initFooter();
		initList();
		initTitle();
	}
	
	/**
	 * Each location update requests the current page again with the new coordinates.
	 */
	@Override
	public void onLocationChanged(BDLocation position) {
		super.onLocationChanged(position);
		reloadLocation();
	}
}
