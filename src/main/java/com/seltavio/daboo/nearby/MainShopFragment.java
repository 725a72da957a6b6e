/*
 * Shows the shop linked to the Wi-Fi access point the device is on, plus a side drawer that lists
 * shops by category or the ones the user follows. When a location arrives, refreshWifiState reads
 * the access point's BSSID. It then either uses a shop cached in preferences under that BSSID or
 * asks the server through loadShopByMac, and updateShopView fills the header, chat preview and
 * coupon list from the result. Server replies are handled by small callback classes that are
 * handed this fragment and write back into its package-visible fields. The set of followed shop
 * ids is shared state: it is filled on login and cleared on logout. onCreate, onCreateView and
 * onActivityCreated must all have run before any shop is shown.
 */
package com.seltavio.daboo.nearby;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.baidu.location.BDLocation;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.CouponsVerifyActivity;
import com.seltavio.daboo.activity.LoginActicity;
import com.seltavio.daboo.activity.NearbyTicketListActivity;
import com.seltavio.daboo.activity.SearchNearByChatActivity;
import com.seltavio.daboo.activity.TaListActivity;
import com.seltavio.daboo.activity.WebActivity;
import com.seltavio.daboo.adapter.ShopCouponAdapter;
import com.seltavio.daboo.adapter.NearbyShopAdapter;
import com.seltavio.daboo.entity.CouponEntity;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.Session.OnLoginToLogOutListener;
import com.seltavio.daboo.entity.TempMessage;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.entity.WifiShopBean;
import com.seltavio.daboo.im.entity.CouponMessageEntity;
import com.seltavio.daboo.im.server.ConvManager;
import com.seltavio.daboo.im.server.MsgAgent;
import com.seltavio.daboo.im.ui.groupchat.AddCouponActivity;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;
import com.seltavio.daboo.im.utils.IMUtils;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.ui.LinearLayoutForListView;
import com.seltavio.daboo.ui.PullCallback;
import com.seltavio.daboo.ui.PullScrollView;
import com.seltavio.daboo.ui.ShopRollView;
import com.seltavio.daboo.utils.DialogButtonCallback;
import com.seltavio.daboo.utils.FragmentDialogBuilder;
import com.seltavio.daboo.utils.ImageOptions;
import com.seltavio.daboo.utils.ScreenUtil;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.SimpleAlertDialog;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.seltavio.daboo.wifi.WifiStateReporter;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Clicks, login and logout events, pull-scroll events and dialog buttons all come back to this one
 * object. Every click is routed through the single switch in onClick.
 */
public class MainShopFragment extends PlaceholderFragment implements
		View.OnClickListener, OnLoginToLogOutListener, PullCallback, DialogButtonCallback {
	/**
	 * Set only when a shop arrives with isRecomment "0".
	 */
	String currentBusinessName = "";
	boolean loaded = false;
	ImageButton attentionButton;
	private RatingBar storeRatingBar;
	private RelativeLayout changeWifiLayout;
	private LinearLayout rightMenuTypeLayout;
	private View changeChatView;
	private View attentionTab;
	private View movieTab;
	private View foodTab;
	private View educationTab;
	private View hotelTab;
	private View beautyTab;
	private View shoppingTab;
	private View lifeTab;
	private View leisureTab;
	private View otherTab;
	private View allTab;
	/**
	 * Either "attention_type" or "other_type". The footer's page button uses it to decide which
	 * loader to run again.
	 */
	private String listType = "attention_type";
	/**
	 * The last type tag passed to loadShopsByType, kept so that paging repeats the same category.
	 */
	private String selectedType = "";
	/**
	 * Cleared just before the search screen opens, so the next onResume leaves the drawer as it
	 * was. onResume sets it back to true.
	 */
	private boolean shouldRefresh = true;
	private ListView nearbyShopList;
	private ImageView closeMenuIv;
	private ImageView nearBySearchIv;
	private RelativeLayout wifiShopMainLayout;
	private LinearLayoutForListView shopListView;
	ShopRollView shopRollView;
	private TextView shopNameTv;
	private TextView distanceTv;
	private TextView visitNumTv;
	private TextView enterTv;
	private TextView getCouponTv;
	TextView couponProgressTv;
	private TextView shopCouponTv;
	private TextView nearbyCouponTv;
	DrawerLayout drawerLayout;
	private ImageView shopCouponIv;
	private ImageView nearbyCouponIv;
	private FrameLayout couponFrame;
	PullScrollView pullScrollView;
	private ImageView refreshIcon;
	private ImageView headBg;
	private ImageView menuIv;
	private TextView chatTipTv;
	private TextView chatNumberTv;
	private TextView nearbyPositionTv;
	TextView attentionTv;
	private TextView findCouponTv;
	private LinearLayout shopChatLayout;
	LinearLayout backMyPositionLayout;
	private LinearLayout rightMenuLayout;
	private ImageView shopBackIv;
	PopupWindow menuPopup;
	private RelativeLayout shopMsgProgressLayout;
	RelativeLayout shopMsgEmptyLayout;
	LinearLayout noShopLayout;
	LinearLayout shopNoCouponLayout;
	private boolean isAttention;
	private android.support.v4.app.DialogFragment attentionDialog;
	/**
	 * Mirrors the preference "is_need_show_attention_dialog", which defaults to true and is turned
	 * off the first time the follow dialog is shown.
	 */
	private boolean needShowAttentionDialog;
	private SharedPreferences prefs;
	ProgressBar nearbyProgressBar;
	/**
	 * Created in the constructor and used for delayed messages such as the timer started in
	 * scheduleTimeout.
	 */
	private Handler handler;
	private int pendingCount = 0;
	/**
	 * Cleared whenever sendDelayedMessage actually posts a message.
	 */
	Message pendingMessage;
	WifiShopBean currentShop;
	List<WifiShopBean> shopList;
	/**
	 * Chat group of the current shop. The shop chat button opens this group.
	 */
	private String currentGroupId = "";
	GlobalContext appContext;
	/**
	 * Null until a location is known. The shop, type and business-info requests all read its
	 * coordinates.
	 */
	BDLocation location;
	/**
	 * BSSID of the access point whose shop was last resolved, with an empty value meaning none
	 * yet. refreshWifiState only reloads when the live BSSID differs from it.
	 */
	String currentBssid = "";
	/**
	 * Takes "0" or "1" from the shop's isRecomment. A later shop marked "-1" reads it to choose
	 * the position bar text.
	 */
	String recommendFlag = "1";
	Session session;
	NearbyShopAdapter shopAdapter;
	List<CouponMessageEntity> couponMessages;
	ShopCouponAdapter couponAdapter;
	ArrayList<CouponEntity> coupons;
	private IntentFilter intentFilter;
	private WifiManager wifiManager;
	private ConnectivityManager connectivityManager;
	private NetworkInfo activeNetwork;
	/**
	 * Last state stored by updateNetworkState with syncUI set. displayState is the value actually
	 * reported.
	 */
	private DetailedState connectionState;
	private DetailedState displayState;
	List<TempMessage> tempMessages;
	/**
	 * Holds the shared image loader returned by ImageOptions.
	 */
	private ImageLoader httpClient;
	/**
	 * The message code for the three-second timer started in scheduleTimeout.
	 */
	private final int delayMsgWhat = 0xf01;
	View footerView;
	int status = 0;
	/**
	 * False after onPause and onEnd, true again after onResume and onCancel.
	 */
	boolean isActive = true;
	/**
	 * Menu popup width in dp, converted to pixels by IMUtils.dip2px in showMainMenu.
	 */
	private int popupWidthDp = 140;
	private BroadcastReceiver wifiReceiver;
	/**
	 * Shared with buildShopParams, which overwrites it on success. If the build fails, the field
	 * keeps its previous value, which can be null.
	 */
	RequestParams requestParams = null;
	int pageFlag = 1;
	/**
	 * Business ids the user follows. An empty set counts as not loaded, so loadAttentionIds
	 * fetches again.
	 */
	Set<String> attentionIds;

	/**
	 * The handler, the follow-id set and the receiver are created here, so they exist before
	 * onCreate registers the receiver and before any callback adds ids.
	 */
	public MainShopFragment() {
		handler = new BannerHandler(this);
		attentionIds = new HashSet<String>();
		wifiReceiver = new WifiStateReceiver(this);
	}

	@Override
	public void OnGetUser(User user) {

	}

	/**
	 * After login the shop for the current access point is requested again, so the request now
	 * carries userId, and the follow ids are fetched.
	 */
	@Override
	public void OnLogin() {

		if (isWifiConnected() && getWifiInfo() != null) {
			loadShopByMac(getWifiInfo().getBSSID());
		}
		loadAttentionIds();

	}

	@Override
	public void OnLogout() {
		// Emptying the set shows the follow button again for any current shop. It also lets
		// loadAttentionIds fetch again on the next login, because it only fetches when the set is
		// empty.
		attentionIds.clear();
		updateAttentionButton();
	}

	@Override
	public void OnUpDate() {

	}

	/**
	 * Once the stored state is CONNECTED, the reported state stays CONNECTED whatever state is
	 * passed in. For example, with stored CONNECTED and a DISCONNECTED update that has syncUI
	 * false, CONNECTED is still reported; with syncUI true the stored state becomes DISCONNECTED
	 * and that is reported. When nothing is stored yet, the passed state is reported as is, even
	 * if it is null.
	 */
	void updateNetworkState(DetailedState state, boolean syncUI) {
		if (syncUI && state != null) {
			connectionState = state;
		}
		if (connectionState == DetailedState.CONNECTED) {
			displayState = connectionState;
		} else {
			displayState = state;
		}

		WifiInfo info = wifiManager.getConnectionInfo();
		// Nothing is reported while the Wi-Fi manager has no connection info.
		if (info != null) {
			WifiStateReporter.report(getActivity(),
					info.getSSID(), displayState);
		}

	}

	/**
	 * Posts the message after 3000 ms. If the handler is null, nothing is posted and
	 * pendingMessage keeps its value.
	 */
	void sendDelayedMessage(Message msg) {
		if (handler != null) {
			handler.sendMessageDelayed(msg, 3000);
			pendingMessage = null;
		}
	}

	/**
	 * The popup is built on the first call only. Later calls reconfigure and show that same
	 * instance again.
	 */
	private void showPopup(View v, int width) {
		v.setFocusableInTouchMode(true);
		v.setFocusable(true);
		if (menuPopup == null) {
			menuPopup = new PopupWindow(v, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A transparent background is set so that outside touches and the back key can dismiss the
		// popup.
		menuPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
		menuPopup.setFocusable(true);
		menuPopup.setOutsideTouchable(true);
		menuPopup.setAnimationStyle(R.style.PopupAnimation);
		menuPopup.setOnDismissListener(new PopupDismissListener(this));
		menuPopup.update();
		Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
		int displayWidth = mDisplay.getWidth();
		int menuWidth = menuPopup.getWidth();
		// The x offset is the screen width minus the popup width. For example, 1080 minus 420
		// gives 660, which pushes the menu to the right edge when the anchor starts at the
		// screen's left.
		menuPopup.showAsDropDown(changeWifiLayout, displayWidth - menuWidth, 0);
		v.setOnKeyListener(new BackKeyListener(this));
	}

	/**
	 * Makes b the current shop, fills every shop field from it and ends the pull refresh. Preconditions: getStoreStar
	 * parses as a float, getIsRecomment is non-null, and a non-empty getPeopleNum is numeric.
	 */
	void updateShopView(final WifiShopBean b) {
		currentShop = b;
		currentGroupId = b.getGroupID();
		pullScrollView.setHeaderView(headBg);
		// Clears and reloads the chat preview for the new shop's group.
		loadShopChat(b.getGroupID());
		// An empty member count leaves the tip exactly as the previous shop left it.
		if (!TextUtils.isEmpty(b.getPeopleNum())) {
			// Above 500 members the tip text is swapped for the drawable. For example, 501 shows
			// the drawable and 500 shows the chat text.
			if (Integer.parseInt(b.getPeopleNum()) > 500) {
				chatTipTv.setBackgroundDrawable(appContext.getResources().getDrawable(
						R.drawable.tishi));
				chatTipTv.setText("");
			} else {
				chatTipTv.setBackgroundDrawable(null);
				chatTipTv.setText(R.string.wifi_shop_chat);
			}
		}
		chatNumberTv.setText(b.getPeopleNum());
		distanceTv.setText(b.getDistance());
		storeRatingBar.setRating(Float.parseFloat(b.getStoreStar()));
		if (!TextUtils.isEmpty(b.getVisitNum())) {
			visitNumTv.setText(b.getVisitNum());
		} else {
			visitNumTv.setText("0");
		}
		updateAttentionButton();
		// "0" stores the flag, shows the back-to-my-position bar with the business name and
		// fetches the conversation. "1" hides the bar. "-1" only resets the bar text when the
		// previous flag was "0". Any other value changes none of these.
		if (b.getIsRecomment().equals("0")) {
			recommendFlag = "0";
			currentBusinessName = b.getBusinessName();
			backMyPositionLayout.setVisibility(View.VISIBLE);
			nearbyPositionTv.setText(b.getBusinessName());
			loadConversation(currentGroupId);
		} else if (b.getIsRecomment().equals("1")) {
			recommendFlag = "1";
			backMyPositionLayout.setVisibility(View.GONE);
		} else if (b.getIsRecomment().equals("-1")) {
			if ("0".equals(recommendFlag)) {
				nearbyPositionTv.setText(R.string.back_my_location);
			}
		}
		shopNameTv.setText(b.getBusinessName());
		// Hidden before the new coupon request, so an empty state left by the previous shop does
		// not stay on screen.
		shopNoCouponLayout.setVisibility(View.GONE);
		loadShopCoupons(b.getBusinessId());
		pullScrollView.finishRefreshing();
	}

	/**
	 * Asks for the last limitNum messages of the conversation. ChatLogCallback receives the reply.
	 */
	private void loadChatLog(final String conversationId, final String limitNum) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("convId", conversationId);
		map.put("limitNum", limitNum);
		RequestParams params = null;
		try {
			params = AsyncHttpHelp.buildRequestParams(map,
					"seltavio.user.daboo.chat.log.get", null);
		} catch (UnsupportedEncodingException e) {
			params = new RequestParams();

		} catch (FileNotFoundException e) {
			
			params = new RequestParams();

		}

		AsyncHttpHelp.post(false, ServerUrls.openApiSecureUrl(), params,
				new ChatLogCallback(this));
	}

	void setShopMsgLoading(boolean show) {
		shopMsgProgressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Requires location to be non-null. city is sent only when it is non-empty and userId only
	 * when logged in. mac may be empty, which is how loadShopByMac is called on mobile data.
	 */
	private RequestParams buildShopParams(String mac) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("longitude", String.valueOf(location.getLongitude()));
		params.put("latitude", String.valueOf(location.getLatitude()));
		if (!TextUtils.isEmpty(location.getCity())) {
			params.put("city", location.getCity());
		}

		// The access point's BSSID goes under the key "rmac".
		params.put("rmac", mac);
		if (session.isLogin()) {
			params.put("userId", session.getUserId());
		}
		
		try {
			requestParams = AsyncHttpHelp.buildRequestParams(params,
					"seltavio.db.recomment.business", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestParams;
	}

	void onWifiStateChanged(int index) {
		switch (index) {
		default:
			break;
		}
	}

	final void saveString(String key, String value) {
		// commit writes synchronously before returning.
		prefs.edit().putString(key, value).commit();
	}

	/**
	 * Passing false shows the shop list and its progress bar, hides the type menu and sets
	 * isInChat true with the back icon. Passing true does the reverse and also clears the adapter.
	 * The footer is hidden in both cases.
	 */
	private void setChatMode(boolean isChat) {
		if (!isChat) {
			isInChat = true;
			closeMenuIv.setImageResource(R.drawable.icon_back_chat);
		} else {
			closeMenuIv.setImageResource(R.drawable.icon_shut);
			isInChat = false;
			shopAdapter.clear();
		}
		nearbyShopList.setVisibility(isChat ? View.GONE : View.VISIBLE);
		nearbyProgressBar.setVisibility(isChat ? View.GONE : View.VISIBLE);
		footerView.setVisibility(View.GONE);
		rightMenuTypeLayout.setVisibility(isChat ? View.VISIBLE : View.GONE);
	}

	/**
	 * 1-based page of the drawer list. The close button resets it to 1, and the footer button
	 * advances it.
	 */
	private int pageNo = 1;
	int pageSize = 10;
	int maxPage = 0;
	int lastPage = 0;

	/**
	 * True while the drawer is showing a shop list rather than the type menu, which decides what
	 * the close button does.
	 */
	private boolean isInChat = false;

	/**
	 * The cache key is the BSSID. The stored value must be a JSON object whose
	 * "dbBusinessInfoModel" member is itself an object and whose "isRecomment" member is copied
	 * onto the returned bean. An empty or missing entry, or a missing model object, gives null.
	 */
	final WifiShopBean getCachedShop(String mac) {
		WifiShopBean shopBean = null;
		JSONObject returnJson = null;
		String returnStr = prefs.getString(mac, "");
		if ((!TextUtils.isEmpty(returnStr))) {
			returnJson = JSON.parseObject(returnStr);
			JSONObject business = (JSONObject) returnJson
					.get("dbBusinessInfoModel");
			if (business != null) {
				shopBean = JSON.parseObject(
						business.toJSONString(), WifiShopBean.class);
				if (shopBean != null) {
					shopBean.setIsRecomment(returnJson.getString("isRecomment"));
					Log.i("ShopFragment", "从缓存读的商户数据");
					return shopBean;
				}
			}
		}

		return null;

	}

	final void loadShopByMac(String mac) {
		// The refresh spinner starts before the location check. When the location is missing, only
		// a location request is made and no shop request is sent; onLocationChanged later runs
		// refreshWifiState.
		pullScrollView.startRefreshing();
		if (location == null) {
			Log.i("ShopFragment", "location == null");
			appContext.getLocationService().requestLocation();
		} else {
			requestParams = buildShopParams(mac);
			try {
				// The callback receives the same mac along with the reply.
				AsyncHttpHelp.doHttpRequest(ServerUrls.openApiUrl(),requestParams, 
						new WifiInfoResponseCallback(this, mac));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


	void loadShopChat(String conversationId) {
		// An empty id does nothing, so the previous shop's messages stay on screen. Otherwise the
		// old messages are cleared, the loader is shown and the last 10 messages are requested.
		if (!TextUtils.isEmpty(conversationId)) {
			tempMessages.clear();
			shopMsgEmptyLayout.setVisibility(View.GONE);
			setShopMsgLoading(true);
			shopRollView.hideViews();
			loadChatLog(conversationId, String.valueOf(10));
		}
	}

	/**
	 * Both are sent with the category query only when they are non-empty, and the close button
	 * clears both.
	 */
	String removeIds = "";
	String skipIds = "";

	final void loadBusinessInfo(final String businessId) {
		// When offline, the pull refresh is ended so the spinner does not hang. location must be
		// non-null here, because it is read before the try block.
		if (!isNetworkAvailable()) {
			pullScrollView.finishRefreshing();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("businessId", businessId);
		params.put("longitude", String.valueOf(location.getLongitude()));
		params.put("latitude", String.valueOf(location.getLatitude()));
		try {
			RequestParams requestParams = AsyncHttpHelp.buildRequestParams(
					params, "seltavio.db.get.businessInfo", null);
			AsyncHttpHelp.doHttpRequest(ServerUrls.openApiUrl(),requestParams,new ShopInfoCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * All targets route to onClick. This must run after onCreateView has found every one of these
	 * views.
	 */
	private void bindClickListeners() {
		attentionButton.setOnClickListener(this);
		getCouponTv.setOnClickListener(this);
		visitNumTv.setOnClickListener(this);
		enterTv.setOnClickListener(this);
		shopNameTv.setOnClickListener(this);
		closeMenuIv.setOnClickListener(this);
		shopChatLayout.setOnClickListener(this);
		nearBySearchIv.setOnClickListener(this);
		backMyPositionLayout.setOnClickListener(this);
		menuIv.setOnClickListener(this);
		findCouponTv.setOnClickListener(this);
		attentionTab.setOnClickListener(this);
		movieTab.setOnClickListener(this);
		foodTab.setOnClickListener(this);
		educationTab.setOnClickListener(this);
		hotelTab.setOnClickListener(this);
		beautyTab.setOnClickListener(this);
		shoppingTab.setOnClickListener(this);
		lifeTab.setOnClickListener(this);
		leisureTab.setOnClickListener(this);
		otherTab.setOnClickListener(this);
		allTab.setOnClickListener(this);
		shopBackIv.setOnClickListener(this);
	}

	/**
	 * Posts the business id with the session token. InformResponseCallback receives the reply.
	 */
	private void sendGift(String businessId)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("bid", businessId);
		params.put("sessionKey", session.getToKen());
		try {
			RequestParams requestParams = AsyncHttpHelp.buildRequestParams(params,
					"seltavio.daboo.gift.send", null);
			AsyncHttpHelp.post(false, ServerUrls.openApiUrl(),requestParams, new InformResponseCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * couponAdapter is created in onActivityCreated, so this must run after it.
	 */
	final void setupShopList() {
		shopListView.setAdpter(couponAdapter);
		shopListView
				.setOnItemClickListener(new CouponShareClickListener(this));
		adjustCouponHeight();
	}

	/**
	 * Measures the main layout without limits and gives the coupon frame the remaining screen
	 * height plus 30. For example, a 1920 screen and a 1400 layout give 520, so the frame is 550.
	 * If the coupon list is taller than 520, the frame becomes MATCH_PARENT instead.
	 */
	private void adjustCouponHeight() {
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		int width = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		wifiShopMainLayout.measure(width, height);
		int topDistance = wm.getDefaultDisplay().getHeight()
				- wifiShopMainLayout.getMeasuredHeight();
		ViewGroup.LayoutParams p = couponFrame.getLayoutParams();
		p.height = topDistance + 30;
		if (shopListView.getTotalHeight() > topDistance) {
			p.height = FrameLayout.LayoutParams.MATCH_PARENT;
		}
		couponFrame.setLayoutParams(p);
	}

	private void loadShopsByType(String type) {
		// The type is recorded and the list view shown before the location check, so without a
		// location the list appears but no request is sent.
		selectedType = type;
		setChatMode(false);

		if (location != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("longitude", String.valueOf(location.getLongitude()));
			params.put("latitude", String.valueOf(location.getLatitude()));
			params.put("type", type);
			params.put("city", location.getCity());
			params.put("pageNo", String.valueOf(pageNo));
			if (!TextUtils.isEmpty(removeIds)) {
				params.put("removeIds", removeIds);
			}
			if (!TextUtils.isEmpty(skipIds)) {
				params.put("skip", skipIds);
			}
			params.put("pageSize", String.valueOf(pageSize));
			try {
				RequestParams requestParams = AsyncHttpHelp.buildRequestParams(
						params, "seltavio.daboo.get.business.type", null);
				AsyncHttpHelp.post(false, ServerUrls.openApiUrl(),requestParams,new ShopListCallback(this));
			} catch (Exception e) {
			}

		}

	}


	/**
	 * The three menu items route to the my_shop_mag, main_send_coupon and validat_cons cases in
	 * onClick, and each of them dismisses this menu.
	 */
	private void showMainMenu() {
		View layout = getActivity().getLayoutInflater().inflate(
				R.layout.main_menu_pop_layout, null);
		View mySpy = layout.findViewById(R.id.my_shop_mag);
		View coupon = layout.findViewById(R.id.main_send_coupon);
		View coupons = layout.findViewById(R.id.validat_cons);
		mySpy.setOnClickListener(this);
		coupon.setOnClickListener(this);
		coupons.setOnClickListener(this);
		showPopup(layout, IMUtils.dip2px(appContext, popupWidthDp));
	}

	/**
	 * The local session hides the field of the same name. No request is made unless the user is
	 * logged in and has a user id.
	 */
	private void loadConversation(String convId) {
		Session session = Session.getInstance(null);
		User user = session.getUser();
		if (!session.isLogin() || null == user
				|| TextUtils.isEmpty(user.getUserID())) {
			return;
		}
		ConvManager.getInstance().findConvByConvId(convId,
				new ConvFetchCallback(this));
	}

	final void dismissMenu() {
		if (null != menuPopup) {
			menuPopup.dismiss();
		}
	}

	/**
	 * Called from onCreateView once pullScrollView, headBg, refreshIcon, menuIv and shopListView
	 * are found. It makes this fragment receive onScroll, onEnd and onCancel.
	 */
	private void initPullView() {
		refreshIcon.setBackgroundResource(R.drawable.main_progressbar);
		pullScrollView.setHeaderView(headBg);
		pullScrollView.setIcon(refreshIcon);
		pullScrollView.setMoreIcon(menuIv);
		pullScrollView.setOnTurnListener(this);
		shopListView.setPullScrollView(pullScrollView);
	}


	@Override
	public void onDialogPositiveButtonClicked(SimpleAlertDialog dialog, int requestCode, View view) {
		// 294 is the request code of the follow dialog built in onCreate, so only that dialog's OK
		// button leads to a follow.
		if (requestCode == 294) {
			attentionShop();
		}
	}

	@Override
	public void onDialogNegativeButtonClicked(SimpleAlertDialog dialog, int requestCode, View view) {
	}

	/**
	 * The button is disabled until updateAttentionButton makes it clickable again. With no current
	 * shop the request is sent without BusinessID.
	 */
	final void attentionShop() {
		attentionButton.setClickable(false);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if(currentShop != null)
		{
			params.add(new BasicNameValuePair("BusinessID", currentShop.getBusinessId()));
		}
		AsyncHttpHelp.doHttpRequestForNet(ServerUrls.attentionCreateUrl, params,
				new FollowResponseCallback(this), session.getToKen());
	}

	/**
	 * When the logged-in user owns the current shop, the button is hidden. In every other case it
	 * is made clickable, and if a shop is known it is hidden when that shop is already followed
	 * and shown otherwise. getOwnersId must be non-null when the last check is reached.
	 */
	final void updateAttentionButton() {
		if (!session.isLogin() || currentShop == null
				|| TextUtils.isEmpty(session.getUserId())
				|| currentShop == null
				|| !currentShop.getOwnersId().equals(session.getUserId())) {
			attentionButton.setClickable(true);
			if (currentShop != null) {
				if (attentionIds.contains(currentShop.getBusinessId())) {
					attentionButton.setVisibility(View.GONE);
					isAttention = true;
				} else {
					attentionButton.setVisibility(View.VISIBLE);
					attentionButton
							.setBackgroundResource(R.drawable.selector_main_attention_button);
					isAttention = false;
				}

			}
		} else {
			attentionButton.setVisibility(View.GONE);
		}

	}

	/**
	 * The fetch runs only while the set is empty, so a user who follows nothing triggers a fetch
	 * on every call.
	 */
	@SuppressLint("NewApi")
	final void loadAttentionIds() {
		if(attentionIds.size() <= 0)
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			AsyncHttpHelp.doHttpRequestForNet(ServerUrls.userImUrl, params,
					new FollowListCallback(this), session.getToKen());
		}
	}

	
	/**
	 * The delayMsgWhat message is delivered to the handler after 3000 ms. It is started from
	 * onActivityCreated.
	 */
	private void scheduleTimeout() {
		Message msg = new Message();
		msg.what = delayMsgWhat;
		handler.sendMessageDelayed(msg, 3000L);
	}

	/**
	 * Listens for system Wi-Fi and connectivity broadcasts plus the app's own action strings. It
	 * is registered on the application context, so it lives until onDestroy unregisters it.
	 */
	private void registerWifiReceiver() {
		intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter
				.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction("update_shop_view");
		intentFilter.addAction("back_my_position");
		intentFilter.addAction("action_update_params");
		intentFilter.addAction("action_update_shop_msg");
		intentFilter.addAction("android.intent.action.coupon_receive");
		intentFilter.addAction("action_attention_success");
		appContext.registerReceiver(wifiReceiver, intentFilter);

	}

	private boolean isNetworkAvailable() {
		// Also updates the activeNetwork field as a side effect.
		activeNetwork = connectivityManager.getActiveNetworkInfo();
		return (activeNetwork != null && activeNetwork.isAvailable());
	}



	/**
	 * Looks up the Wi-Fi network info twice, once for the log line and once for the CONNECTED
	 * check.
	 */
	final boolean isWifiConnected() {
		NetworkInfo netInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		Log.i("ShopFragment", "网络是否可用：" + netInfo.isAvailable() + "====是否连接"
				+ netInfo.getState());
		return connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
	}

	private boolean isMobileConnected() {
		try {
			return connectivityManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED;
		} catch (Exception e) {
			return false;
		}

	}

	final WifiInfo getWifiInfo() {
		// Null unless the network is available, Wi-Fi is connected and the manager exists. Every
		// call queries again, and callers often call it more than once in a row.
		return isNetworkAvailable() && isWifiConnected() ? wifiManager != null ?  wifiManager.getConnectionInfo() : null : null;
	}


	/**
	 * Followed shops are paged by pageNo and pageSize and sorted by BusinessName ascending; lng and
	 * lat are sent only when a location is known.
	 */
	private void loadAttentionShops() {

		setChatMode(false);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pageindex", String.valueOf(pageNo)));
		params.add(new BasicNameValuePair("pagesize", String.valueOf(pageSize)));
		params.add(new BasicNameValuePair("orderby", "BusinessName"));
		if (location != null) {
			params.add(new BasicNameValuePair("lng", location.getLongitude()+""));
			params.add(new BasicNameValuePair("lat", location.getLatitude()+""));
		}
		// "1" requests ascending order.
		params.add(new BasicNameValuePair("isAsc", "1"));
		AsyncHttpHelp.doHttpRequestForNet(ServerUrls.favoritesListUrl, params,
				new AttentionShopListCallback(this), session.getToKen());
	}

	/**
	 * The footer's button is the page button handled as near_by_change_chat. onCreateView adds it
	 * before onActivityCreated sets the adapter.
	 */
	private void initFooterView() {
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.near_by_shop_list_foot_layout, null);
		changeChatView = footerView
				.findViewById(R.id.near_by_change_chat);
		changeChatView.setOnClickListener(this);
		nearbyShopList.addFooterView(footerView, null, true);
	}

	/**
	 * Lists and adapters are created here, after the views exist. updateShopView and the callbacks use
	 * them, so no shop may be shown before this runs.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tempMessages = new ArrayList<TempMessage>();
		// Starts the three-second timer on the handler.
		scheduleTimeout();
		couponMessages = new ArrayList<CouponMessageEntity>();
		coupons = new ArrayList<CouponEntity>();
		shopList = new ArrayList<WifiShopBean>();
		shopAdapter = new NearbyShopAdapter(appContext);
		nearbyShopList.setAdapter(shopAdapter);
		nearbyShopList.setOnItemClickListener(new ShopItemClickListener(this));
		couponAdapter = new ShopCouponAdapter(appContext);

	}

	@Override
	public void onClick(View v) {
		// Any click while offline only shows a toast, including the back button.
		super.onClick(v);
		if (!isNetworkAvailable()) {
			toast(R.string.no_network);
			return;
		}
		switch (v.getId()) {
		case R.id.near_by_search:
			// Keeps the drawer open when this fragment resumes after the search screen.
			shouldRefresh = false;
			startActivity(new Intent(getActivity(),
					SearchNearByChatActivity.class));
			break;
		case R.id.back_myposition_layout:
			// Returns to the shop of the last resolved access point.
			loadShopByMac(currentBssid);
			drawerLayout.closeDrawers();
			break;
		case R.id.shop_page_back:
			getActivity().finish();
			break;
		case R.id.shop_chat_layout:

			GroupchatActivity.goChatActivity(getActivity(), currentGroupId);
			break;
		case R.id.shop_page_find_coupon_tv:
			// 进入优惠券界面
			Intent intent = new Intent(getActivity(),
					NearbyTicketListActivity.class);
			// The city extra is sent as an empty string.
			intent.putExtra("city", "");
			startActivity(intent);
			break;
		case R.id.near_by_attention:
			if(session.isLogin())
			{
				listType = "attention_type";
				loadAttentionShops();
			}
			else
			{
				startActivity(new Intent(getActivity(), LoginActicity.class));
			}
			
			break;
		case R.id.close_menu_iv:
			// Paging and the exclusion ids reset first. While a shop list is showing, the drawer
			// goes back to the type menu; otherwise the drawer closes.
			pageNo = 1;
			removeIds = "";
			skipIds = "";
			if (isInChat) {
				noShopLayout.setVisibility(View.GONE);
				setChatMode(true);
			} else {
				drawerLayout.closeDrawers();
			}

			break;
		case R.id.icon_menu:
			if(session.isLogin())
			{
				showMainMenu();
			}
			else
			{
				startActivity(new Intent(getActivity(), LoginActicity.class));
			}
			break;
		case R.id.my_shop_mag:
			if (session.isLogin()) {
				User user = Session.getInstance(null).getUser();
				// The user's bid is passed to openWebUrl as the page to open.
				if (null != user && null != user.getBid()) {
					GlobalContext.getInstance().openWebUrl(getBaseActivity(),
							user.getBid());
				}
			} else {
				startActivity(new Intent(getBaseActivity(), LoginActicity.class));
			}
			dismissMenu();
			break;
		case R.id.main_send_coupon:
			Intent intent2 = new Intent(appContext,
					AddCouponActivity.class);
			if (currentShop != null) {
				intent2.putExtra("shop_Name", currentShop.getBusinessName());
				intent2.putExtra("shop_id", currentShop.getBusinessId());
			}

			startActivity(intent2);
			
			dismissMenu();
			break;
		case R.id.validat_cons:
			if (session.isLogin()) {
				User user = null != session.getUser() ? session.getUser()
						: null;
				// Requires a business id. A user without a group id gets a message instead of the
				// verify screen.
				if (null != user && !TextUtils.isEmpty(user.getBid())) {
					if (TextUtils.isEmpty(session.getUser().getGroudId())) {
						toast(R.string.message_no_pass);
					} else {
						startActivity(new Intent(getBaseActivity(),
								CouponsVerifyActivity.class));
					}
				}
			} else {
				startActivity(

						new Intent(getBaseActivity(), LoginActicity.class));
			}
			dismissMenu();
			break;
		case R.id.near_by_change_chat:
			// Wraps around at the last page. For example, with maxPage 3 the pages run 1, 2, 3, 1.
			// When maxPage is 0, pageNo never equals it and keeps increasing.
			if (pageNo == maxPage) {
				pageNo = 1;
			} else {
				pageNo++;
			}
			// Any listType other than "other_type" reloads followed shops.
			if ( listType.equals("other_type")) {
				loadShopsByType(selectedType);
			} else {

				loadAttentionShops();
			}

			break;
		case R.id.main_shop_getcoupon_tv:
			if(session.isLogin())
			{
				if(currentShop != null && !TextUtils.isEmpty(session.getUserId()))
				{
					// A user cannot send a gift to their own shop.
					if (!currentShop.getOwnersId().equals(session.getUserId())) {
						sendGift(currentShop.getBusinessId());
					}
					else
					{
						toast(R.string.can_not_send_youself);
					}
				}
			}
			else
			{
				startActivity(new Intent(getActivity(), LoginActicity.class));
			}

			break;
		case R.id.main_shop_attention_iv:
			// The first tap shows the info dialog, whose OK follows, and stores that it was shown.
			// Later taps follow right away.
			needShowAttentionDialog = prefs.getBoolean(
					"is_need_show_attention_dialog", true);
			if (session.isLogin()) {
				if (needShowAttentionDialog) {
					prefs.edit()
							.putBoolean("is_need_show_attention_dialog",
									false).commit();
					attentionDialog.show(getFragmentManager(),
							"attention_info");
				} else {
					attentionShop();
				}
			} else {
				startActivity(new Intent(getActivity(), LoginActicity.class));
			}
			break;
		case R.id.main_shop_ta_tv:
			// A visit count of exactly "0" blocks the list. A null count passes this check.
			if(currentShop != null && !"0".equals(currentShop.getVisitNum()))
			{
				Intent intent2a = new Intent(appContext, TaListActivity.class);
				intent2a.putExtra("id", currentShop.getBusinessId());
				startActivity(intent2a);
			}

			break;
		case R.id.main_shop_enter_tv:
			if (currentShop != null) {
				Intent intent2b = new Intent(appContext, WebActivity.class);
				// The URL carries the business id, the client parameter, rmac only on Wi-Fi, and
				// the session token.
				StringBuffer sb = new StringBuffer(ServerUrls.storeDetail2Url);
				sb.append("?bid=" + currentShop.getBusinessId())
						.append("&c=YOUR_CLIENT_ID");
				if (isWifiConnected() && getWifiInfo() != null) {
					sb.append("&rmac=" + getWifiInfo().getBSSID());
				}
				sb.append("&t=" + session.getToKen());
				intent2b.setData(Uri.parse(sb.toString()));
				Bundle bundle = new Bundle();
				bundle.putString(
						"type", "shop_share");
				bundle.putString("share_content",
						currentShop.getAddress());
				bundle.putString("title",
						currentShop.getBusinessName());
				bundle.putString(
						"share_image_url",
						currentShop.getLogoUrl());
				intent2b.putExtra("share_bundle", bundle);
				startActivity(intent2b);
			}

			break;

		// Each tab's tag is the type that gets sent. A tab without a tag sends the text "null".
		case R.id.near_by_all:
		case R.id.near_by_food:
		case R.id.near_by_education:
		case R.id.near_by_hotel:
		case R.id.near_by_beauty:
		case R.id.near_by_shopping:
		case R.id.near_by_life:
		case R.id.near_by_movie:
		case R.id.near_by_leisure:
		case R.id.near_by_other:
			listType = "other_type";
			loadShopsByType("" + v.getTag());
			break;
		default:
			break;
		}
	}

	/**
	 * The application context, prefs, location and system services are taken here, before any view
	 * exists. The receiver and the session listener are registered here, which is why onDestroy
	 * releases both. Follow ids are preloaded only when already logged in.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = GlobalContext
				.getInstance();
		prefs = appContext.getPreferences();
		location = appContext.getLocation();
		wifiManager = (WifiManager) GlobalContext.getInstance()
				.getSystemService(Context.WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) GlobalContext
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		httpClient = ImageOptions.getImageLoader();
		session = Session.getInstance(appContext);
		session.addLoginToLogOutListener(this);
		// The dialog targets this fragment with request code 294, which
		// onDialogPositiveButtonClicked checks.
		attentionDialog = (android.support.v4.app.DialogFragment) new FragmentDialogBuilder()
				.setTargetFragment(this).setRequestCode(294)
				.setTitleResId(R.string.notify_title)
				.setMessageResId(R.string.notify_attention_info).setCancelable(true)
				.setIconResId(R.drawable.ic_dialog_info)
				.setCanceledOnTouchOutside(true)
				.setPositiveButtonResId(R.string.ok)
				.setNegativeButtonResId(R.string.exit_sure).create();
		registerWifiReceiver();
		needShowAttentionDialog = prefs.getBoolean(
				"is_need_show_attention_dialog", true);
		if (session.isLogin()) {

			loadAttentionIds();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent. Every view field below is set here, and initPullView relies
		// on the ones found before it.
		View v = inflater.inflate(R.layout.fragment_main_layout, null);
		pullScrollView = (PullScrollView) v
				.findViewById(R.id.my_pull_scrollview);
		shopListView = (LinearLayoutForListView) v
				.findViewById(R.id.my_linearlayout_listview);
		headBg = (ImageView) v.findViewById(R.id.head_bg);
		refreshIcon = (ImageView) v.findViewById(R.id.icon_refresh);
		attentionButton = (ImageButton) v
				.findViewById(R.id.main_shop_attention_iv);
		closeMenuIv = (ImageView) v.findViewById(R.id.close_menu_iv);
		nearBySearchIv = (ImageView) v.findViewById(R.id.near_by_search);
		shopCouponIv = (ImageView) v.findViewById(R.id.shop_coupon_iv);
		nearbyCouponIv = (ImageView) v.findViewById(R.id.nearby_coupon_iv);
		menuIv = (ImageView) v.findViewById(R.id.icon_menu);
		shopBackIv = (ImageView) v.findViewById(R.id.shop_page_back);
		initPullView();
		storeRatingBar = (RatingBar) v.findViewById(R.id.main_ratingbar);
		shopRollView = (ShopRollView) v
				.findViewById(R.id.wifi_shop_msg_rollview);
		drawerLayout = (DrawerLayout) v.findViewById(R.id.my_drawer_layout);

		nearbyProgressBar = (ProgressBar) v.findViewById(R.id.nearby_pb);
		// Locked closed, so swiping cannot open the drawer and only code opens it.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		drawerLayout.setDrawerListener(new DrawerStateListener(this));
		wifiShopMainLayout = (RelativeLayout) v
				.findViewById(R.id.wifi_shop_main);
		changeWifiLayout = (RelativeLayout) v
				.findViewById(R.id.change_wifi_layout);
		shopMsgProgressLayout = (RelativeLayout) v
				.findViewById(R.id.shop_msg_pb);
		rightMenuTypeLayout = (LinearLayout) v
				.findViewById(R.id.right_menu_type_layout);
		backMyPositionLayout = (LinearLayout) v
				.findViewById(R.id.back_myposition_layout);
		shopChatLayout = (LinearLayout) v.findViewById(R.id.shop_chat_layout);
		rightMenuLayout = (LinearLayout) v
				.findViewById(R.id.right_menu_layout);
		noShopLayout = (LinearLayout) v.findViewById(R.id.bg_noshop_layout);
		shopNoCouponLayout = (LinearLayout) v
				.findViewById(R.id.shop_no_counpon_layout);
		nearbyShopList = (ListView) v.findViewById(R.id.nearby_shop_listview);
		shopNameTv = (TextView) v.findViewById(R.id.shop_name_tv);
		distanceTv = (TextView) v.findViewById(R.id.main_shop_distance_tv);
		visitNumTv = (TextView) v.findViewById(R.id.main_shop_ta_tv);
		enterTv = (TextView) v.findViewById(R.id.main_shop_enter_tv);
		getCouponTv = (TextView) v.findViewById(R.id.main_shop_getcoupon_tv);
		chatTipTv = (TextView) v.findViewById(R.id.shop_chat_tip);
		chatNumberTv = (TextView) v.findViewById(R.id.shop_chat_number_tv);
		nearbyPositionTv = (TextView) v.findViewById(R.id.nearby_position_tv);
		shopMsgEmptyLayout = (RelativeLayout) v
				.findViewById(R.id.shop_msg_empty);
		couponProgressTv = (TextView) v.findViewById(R.id.main_coupon_pb);
		shopCouponTv = (TextView) v.findViewById(R.id.shop_coupon_tv);
		nearbyCouponTv = (TextView) v.findViewById(R.id.nearby_coupon_tv);
		attentionTv = (TextView) v.findViewById(R.id.main_shop_attention_tv);
		findCouponTv = (TextView) v
				.findViewById(R.id.shop_page_find_coupon_tv);
		attentionTab = v.findViewById(R.id.near_by_attention);
		movieTab = v.findViewById(R.id.near_by_movie);
		foodTab = v.findViewById(R.id.near_by_food);
		educationTab = v.findViewById(R.id.near_by_education);
		hotelTab = v.findViewById(R.id.near_by_hotel);
		beautyTab = v.findViewById(R.id.near_by_beauty);
		shoppingTab = v.findViewById(R.id.near_by_shopping);
		lifeTab = v.findViewById(R.id.near_by_life);
		leisureTab = v.findViewById(R.id.near_by_leisure);
		otherTab = v.findViewById(R.id.near_by_other);
		allTab = v.findViewById(R.id.near_by_all);
		couponFrame = (FrameLayout) v.findViewById(R.id.coupon_flayout);
		drawerLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ScrollLayoutListener(this));
		// Listeners are bound only after every view above has been found.
		bindClickListeners();
		initFooterView();
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate. The session listener is removed too, so no login
		// events reach this fragment after destruction.
		appContext.unregisterReceiver(wifiReceiver);
		session.removeLoginToLogOutListener(this);
	}

	@Override
	public void onLocationChanged(BDLocation location) {
		super.onLocationChanged(location);
		// Location updates that arrive while the fragment is not attached are ignored.
		if (!isAdded()) {
			return;
		}
		// A null fix triggers another request. A real fix is stored and the Wi-Fi shop lookup runs
		// again.
		if (location == null) {
			Log.i("ShopFragment", "location == null");
			appContext.getLocationService().requestLocation();
		} else {
			Log.i("ShopFragment", "location != null" + location.getLatitude()
					+ "city==" + location.getCity());
			this.location = location;
			refreshWifiState();
		}

	}

	/**
	 * Chooses one of four formats from the distance array. For example, 60000 gives array[0], 2500
	 * gives array[1] with 2.5, 800 gives array[2] with 800, and 30 gives array[3]. Exactly 1000 is
	 * not above 1 after dividing, so it falls into array[2] with 1000.
	 */
	public String formatDistance(double distance) {
		String[] array = getResources().getStringArray(R.array.distance);
		if (distance / 1000 > 50) {
			return array[0];
		} else if (distance / 1000 > 1) {
			return String.format(array[1], distance / 1000);
		} else if (distance > 50) {
			return String.format(array[2], distance);
		} else {
			return array[3];
		}
	}



	@Override
	public void onPause() {
		super.onPause();
		isActive = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The drawer is closed on resume unless the search screen was just opened.
		if (shouldRefresh) {
			closeDrawer();

		}
		shouldRefresh = true;
		isActive = true;
	}

	@Override
	public void onStart2() {
		// Reloads the current shop's details from the server. Nothing is sent when no shop is
		// known.
		if (currentShop != null) {
			loadBusinessInfo(currentShop.getBusinessId());// 更新店铺消息
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onScroll(int delta) {
		// Once scrolled more than 25 dp, the title area switches to the solid bar; otherwise it
		// uses the selector background.
		if (delta > ScreenUtil.dpToPx(25)) {
			changeWifiLayout
					.setBackgroundResource(R.drawable.title_bar);
		} else {
			changeWifiLayout
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_wifi_change_bg));
		}

	}


	public void loadShopCoupons(String businessId) {
		// The progress text is shown before the request. CouponListCallback receives the reply.
		couponProgressTv.setVisibility(View.VISIBLE);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("BID", businessId));

		AsyncHttpHelp.doHttpRequestForNet(ServerUrls.bizSentVouchersListUrl, params,
				new CouponListCallback(this), session.getToKen());
	}


	@Override
	public void onEnd() {
		isActive = false;
	}

	@Override
	public void onCancel() {
		isActive = true;
	}

	/**
	 * Offline, with no shop yet, it falls back to the cache entry under currentBssid, which starts
	 * as an empty key. With no location it only asks for one. On Wi-Fi it reloads only when the
	 * BSSID changes, preferring the cached shop. On mobile data it hides the position bar and
	 * loads with an empty mac, but only if no shop is known yet.
	 */
	public void refreshWifiState() {
		if (isNetworkAvailable()) {
			if (location == null) {
				appContext.getLocationService().requestLocation();
			} else {
				if (isWifiConnected()) {

					if (getWifiInfo() != null
							&& !currentBssid.equals(getWifiInfo().getBSSID())) {
						Log.i("ShopFragment",
								"当前MAC==" + getWifiInfo().getBSSID());
						currentBssid = getWifiInfo().getBSSID();
						WifiShopBean shop = getCachedShop(currentBssid);
						if (shop != null) {
							updateShopView(shop);
						} else {
							loadShopByMac(currentBssid);
						}

					}

				} else if (isMobileConnected()) {
					backMyPositionLayout.setVisibility(View.GONE);
					if (currentShop == null) {
						loadShopByMac("");
					}
				}
			}
		} else {
			if (currentShop == null) {
				WifiShopBean shop = getCachedShop(currentBssid);
				if (shop != null) {
					updateShopView(shop);
				}
			}
		}
	}

	public void closeDrawer() {
		if (drawerLayout != null) {
			drawerLayout.closeDrawers();
		}
	}

	/**
	 * chatConversation must be set before this runs. The user is added only when not already a
	 * member and not blacklisted, and JoinConvCallback receives the reply along with the user id.
	 */
	final void joinGroup() {
		String userId = Session.getInstance(null).getUserId();
		MsgAgent agent = new MsgAgent(chatConversation);
		if (!agent.getMembers().contains(userId)&&!agent.isBlack(userId)) {
			DabooRequests.setGroupProperty(userId, chatConversation.getConversationId(),
					"1", "0", new JoinConvCallback(this, userId));
		}
	}

	/**
	 * Set outside the shown methods and read by joinGroup.
	 */
	AVIMConversation chatConversation = null;
}
