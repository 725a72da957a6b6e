/*
 * Displays one shop's page: it reads the shop id from the launching intent's "bid" extra, fills
 * the header from a cached JSON copy in SharedPreferences or, failing that, from the open API, and
 * then loads the shop's chat log, group conversation, coupon list and follow data through separate
 * asynchronous requests. Each request hands its result to a callback object built with this
 * activity, so those callbacks read and write this class's package-visible fields and methods.
 * Clicks are routed through a single onClick switch that first requires an available network. The
 * session listener registered in onCreate is removed in onDestroy, and the active flag tracks
 * pause, resume and pull-gesture state.
 */
package com.seltavio.daboo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.baidu.location.BDLocation;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.adapter.ShopCouponAdapter;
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
import com.seltavio.daboo.ui.TitleView;
import com.seltavio.daboo.utils.DialogButtonCallback;
import com.seltavio.daboo.utils.FragmentDialogBuilder;
import com.seltavio.daboo.utils.ScreenUtil;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.SimpleAlertDialog;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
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
 * Registered as the click handler for the page and popup views, as the session's login listener,
 * as the pull-scroll callback and as the dialog button callback, so one instance receives all of
 * these events.
 */
public class ShopPageActivity extends BaseActivity implements OnClickListener,
		OnLoginToLogOutListener, PullCallback,
		DialogButtonCallback {

	/**
	 * Follow button; hidden for the shop's owner and for shops already in attendedShopIds.
	 */
	ImageButton attentionButton;
	LinearLayout noCouponLayout;

	GlobalContext globalContext;
	BDLocation location;
	Session session;
	private SharedPreferences preferences;
	private WifiManager wifiManager;
	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;

	private LinearLayout chatLayout;
	private ImageView headBg, menuIcon, refreshIcon;
	private RelativeLayout titleBarLayout, mainLayout, loadingLayout;
	PullScrollView pullScrollView;
	private LinearLayoutForListView listView;
	private FrameLayout couponContainer;
	private TitleView titleView;
	private TextView shopNameView, distanceView, visitNumView, enterView,
			getCouponView, chatTipView, chatNumberView,
			findCouponView;
	TextView couponLoadingView, attentionView;
	private RatingBar ratingBar;
	ShopRollView rollView;
	private ImageView backButton;
	/**
	 * Chat messages for the current conversation; refreshChat empties it before each new log
	 * request.
	 */
	List<TempMessage> tempMessages;
	RelativeLayout emptyLayout;

	ShopCouponAdapter adapter;
	List<CouponMessageEntity> coupons;
	WifiShopBean shopBean;
	// 商家id
	private String shopId = "";
	// 群组id
	private String groupId = "";

	private boolean isAttended;
	/**
	 * Business ids checked by updateAttentionButton to decide whether the follow button shows; it
	 * starts empty and OnLogout clears it.
	 */
	Set<String> attendedShopIds = new HashSet<String>();
	private android.support.v4.app.DialogFragment attentionDialog;
	/**
	 * Mirrors the "is_need_show_attention_dialog" preference, which defaults to true until the
	 * first follow tap sets it to false.
	 */
	private boolean showAttentionDialog;
	PopupWindow popupWindow;
	/**
	 * The what-code of the message that scheduleTimeout posts to handler.
	 */
	private final int timeoutWhat = 3841;
	Message pendingMessage;

	int pageIndex = 0;
	/**
	 * Posts the message to handler after 3000 ms and then clears pendingMessage; nothing is sent
	 * or cleared while handler is null.
	 */
	void sendDelayed(Message message) {
		if (handler != null) {
			handler.sendMessageDelayed(message, 3000);
			pendingMessage = null;
		}
	}

	/**
	 * Set false by onPause and onEnd and true by onResume and onCancel.
	 */
	boolean active = true;
	/**
	 * Built as a field initializer, so it already exists when onCreate calls scheduleTimeout.
	 */
	private Handler handler = new ShopPageHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_page_layout);
		globalContext = GlobalContext.getInstance();
		preferences = globalContext.getPreferences();
		location = globalContext.getLocation();
		wifiManager = (WifiManager) GlobalContext.getInstance()
				.getSystemService(Context.WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) GlobalContext.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		session = Session.getInstance(globalContext);
		session.addLoginToLogOutListener(this);
		// getStringExtra may return null; every later use goes through TextUtils.isEmpty, which
		// treats null and "" alike.
		shopId = getIntent().getStringExtra("bid");

		tempMessages = new ArrayList<TempMessage>();
		adapter = new ShopCouponAdapter(globalContext);
		coupons = new ArrayList<CouponMessageEntity>();
		showAttentionDialog = preferences.getBoolean(
				"is_need_show_attention_dialog", true);
		// Request code 294 is matched in onDialogPositiveButtonClicked, where the positive button
		// goes on to follow the shop.
		attentionDialog = (android.support.v4.app.DialogFragment) new FragmentDialogBuilder()
				.setRequestCode(294)
				.setTitleResId(R.string.notify_title)
				.setMessageResId(R.string.notify_attention_info)
				.setCancelable(true)
				.setIconResId(R.drawable.ic_dialog_info)
				.setCanceledOnTouchOutside(true)
				.setPositiveButtonResId(R.string.ok)
				.setNegativeButtonResId(R.string.exit_sure).create();
		// Views must be bound before loadShop, because a cache hit calls bindShop at once and
		// bindShop writes to those views.
		initTitleView();
		bindViews();
		scheduleTimeout();
		loadShop();
	}
	String resolveString(int strResId) {
		return getResources().getString(strResId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the session so it stops calling back into this destroyed activity.
		session.removeLoginToLogOutListener(this);
	}
	private void initTitleView() {
		titleView = getTitleView();
		titleView.setVisibility(View.GONE);
	}
	private void scheduleTimeout() {
		Message message = new Message();
		message.what = timeoutWhat;
		handler.sendMessageDelayed(message, 3000);
	}
	private void bindViews() {
		pullScrollView = (PullScrollView) findViewById(R.id.my_pull_scrollview);
		listView = (LinearLayoutForListView) findViewById(R.id.my_linearlayout_listview);
		refreshIcon = (ImageView) findViewById(R.id.icon_refresh);
		headBg = (ImageView) findViewById(R.id.head_bg);
		attentionButton = (ImageButton) findViewById(R.id.main_shop_attention_iv);
		menuIcon = (ImageView) findViewById(R.id.icon_menu);
		backButton = (ImageView) findViewById(R.id.shop_page_back);
		ratingBar = (RatingBar) findViewById(R.id.main_ratingbar);
		rollView = (ShopRollView) findViewById(R.id.wifi_shop_msg_rollview);
		mainLayout = (RelativeLayout) findViewById(R.id.wifi_shop_main);
		loadingLayout = (RelativeLayout) findViewById(R.id.shop_msg_pb);
		titleBarLayout = (RelativeLayout) findViewById(R.id.shop_page_titlebar_layout);
		chatLayout = (LinearLayout) findViewById(R.id.shop_chat_layout);
		noCouponLayout = (LinearLayout) findViewById(R.id.shop_no_counpon_layout);
		
		shopNameView = (TextView) findViewById(R.id.shop_name_tv);
		distanceView = (TextView) findViewById(R.id.main_shop_distance_tv);
		visitNumView = (TextView) findViewById(R.id.main_shop_ta_tv);
		enterView = (TextView) findViewById(R.id.main_shop_enter_tv);
		getCouponView = (TextView) findViewById(R.id.main_shop_getcoupon_tv);
		
		chatTipView = (TextView) findViewById(R.id.shop_chat_tip);
		chatNumberView = (TextView) findViewById(R.id.shop_chat_number_tv);
		emptyLayout = (RelativeLayout) findViewById(R.id.shop_msg_empty);
		
		couponLoadingView = (TextView) findViewById(R.id.main_coupon_pb);
		attentionView = (TextView) findViewById(R.id.main_shop_attention_tv);
		findCouponView = (TextView) findViewById(R.id.shop_page_find_coupon_tv);
		couponContainer = (FrameLayout) findViewById(R.id.coupon_flayout);
		bindClicks();
		setupPullScroll();
	}
	
	private void showMenuPopup() {
		View viewContent = getLayoutInflater().inflate(
				R.layout.main_menu_pop_layout, null);
		View shopManage = viewContent.findViewById(R.id.my_shop_mag);
		View sendCoupon = viewContent.findViewById(R.id.main_send_coupon);
		View checkCoupon = viewContent.findViewById(R.id.validat_cons);
		shopManage.setOnClickListener(this);
		sendCoupon.setOnClickListener(this);
		checkCoupon.setOnClickListener(this);
		// The popup width is popupWidthDp passed through IMUtils.dip2px.
		showPopup(viewContent, IMUtils.dip2px(globalContext, popupWidthDp));
	}
	private void setupPullScroll() {
		refreshIcon.setBackgroundResource(R.drawable.main_progressbar);
		pullScrollView.setHeaderView(headBg);
		pullScrollView.setIcon(refreshIcon);
		pullScrollView.setMoreIcon(menuIcon);
		pullScrollView.setOnTurnListener(this);
		// Passes the scroll view to the list, linking the list to the pull-to-refresh header and
		// icons.
		listView.setPullScrollView(pullScrollView);
	}
	
	private void bindClicks() {
		attentionButton.setOnClickListener(this);
		getCouponView.setOnClickListener(this);
		visitNumView.setOnClickListener(this);
		enterView.setOnClickListener(this);
		shopNameView.setOnClickListener(this);
		chatLayout.setOnClickListener(this);
		menuIcon.setOnClickListener(this);
		backButton.setOnClickListener(this);
		findCouponView.setOnClickListener(this);
	}
	/**
	 * Does nothing when shopId is null or empty. A cached shop is bound straight away with no
	 * network call; otherwise the shop is fetched from the server.
	 */
	private void loadShop() {
		if (!TextUtils.isEmpty(shopId)) {
			WifiShopBean bean = readCachedShop(shopId);
			if (bean != null) {
				bindShop(bean);
			} else {
				loadBusinessInfo(shopId);
			}
		}
	}
	/**
	 * Looks up the conversation only for a logged-in user with a non-empty user id; the result is
	 * handled asynchronously by ShopConversationFinder.
	 */
	private void checkConversation(String groupId) {
		Session session = Session.getInstance(null);
		User user = session.getUser();
		if (session.isLogin() && user != null) {
			if (TextUtils.isEmpty(user.getUserID())) {
				return;
			}
			ConvManager.getInstance().findConvByConvId(groupId, new ShopConversationFinder(this));
		}

	}
	/**
	 * Stores the shop and its group id, then starts the conversation lookup, chat log, coupon and
	 * follow requests, so one call here sets off four asynchronous loads.
	 */
	void bindShop(WifiShopBean bean) {
		this.shopBean = bean;
		groupId = bean.getGroupID();
		checkConversation(groupId);
		refreshChat(groupId);

		// A non-empty people count is parsed as a decimal integer. Above 500 (for example "620")
		// the tip shows only a drawable with empty text; at 500 or below (for example "12") it
		// shows the chat string with no background.
		if (!TextUtils.isEmpty(bean.getPeopleNum())) {
			if (Integer.parseInt(bean.getPeopleNum()) > 500) {
				chatTipView.setBackgroundDrawable(globalContext.getResources()
						.getDrawable(R.drawable.tishi));
				chatTipView.setText("");
			} else {
				chatTipView.setBackgroundDrawable(null);
				chatTipView.setText(R.string.wifi_shop_chat);
			}
		}
		chatNumberView.setText(bean.getPeopleNum());

		distanceView.setText(bean.getDistance());
		// The store star value is parsed as a float for the rating bar.
		ratingBar.setRating(Float.parseFloat(bean.getStoreStar()));
		if (!TextUtils.isEmpty(bean.getVisitNum())) {
			visitNumView.setText(bean.getVisitNum());
		} else {
			visitNumView.setText("0");
		}
		updateAttentionButton();

		shopNameView.setText(bean.getBusinessName());
		noCouponLayout.setVisibility(View.GONE);
		loadCoupons(bean.getBusinessId());
		loadShopDetail();

	}
	/**
	 * Hides the button for the logged-in owner of the shop. In every other case the button becomes
	 * clickable again, which undoes the setClickable(false) in attentionShop. When a shop is
	 * loaded, the button is hidden and isAttended set to true if the business id is in
	 * attendedShopIds; otherwise it is shown and isAttended set to false.
	 */
	final void updateAttentionButton() {
		if ((session.isLogin())
				&& (shopBean != null)
				&& (!TextUtils.isEmpty(session.getUserId()))
				&& (shopBean != null)
				&& (shopBean.getOwnersId().equals(session.getUserId()))) {
			attentionButton.setVisibility(View.GONE);
		} else {
			attentionButton.setClickable(true);
			if (shopBean != null) {
				if (attendedShopIds.contains(shopBean.getBusinessId())) {
					attentionButton.setVisibility(View.GONE);
					isAttended = true;
				} else {
					attentionButton.setVisibility(View.VISIBLE);
					attentionButton
							.setBackgroundResource(R.drawable.selector_main_attention_button);
					isAttended = false;
				}
			}
		}
	}
	/**
	 * Shows the coupon loading text and posts the business id as "BID" with the session token;
	 * CouponListCallback receives the response.
	 */
	public void loadCoupons(String businessId) {
		couponLoadingView.setVisibility(View.VISIBLE);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("BID", businessId));
		AsyncHttpHelp.doHttpRequestForNet(ServerUrls.bizSentVouchersListUrl, params,
				new CouponListCallback(this), session.getToKen());

	}

	/**
	 * Attaches the coupon adapter and item click handler, then resizes the container to fit the
	 * list it now holds.
	 */
	final void setupListView() {
		listView.setAdpter(adapter);
		listView.setOnItemClickListener(new CouponClickListener(this));
		adjustCouponHeight();

	}

	/**
	 * Measures mainLayout with UNSPECIFIED specs to get its natural height and gives the coupon
	 * container the rest of the screen height plus 30 px. For example, with a 1920 px screen and
	 * mainLayout at 1200 px, bodyHeight is 720 and the container gets 750; if the list's total
	 * height is 900, which exceeds 720, the container uses MATCH_PARENT instead.
	 */
	private void adjustCouponHeight() {
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		mainLayout.measure(w, h);
		int height = wm.getDefaultDisplay().getHeight();
		int bodyHeight = height - mainLayout.getMeasuredHeight();
		ViewGroup.LayoutParams params = couponContainer.getLayoutParams();
		params.height = bodyHeight + 30;
		if (listView.getTotalHeight() > bodyHeight) {
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		couponContainer.setLayoutParams(params);
	}

	@SuppressLint("NewApi")
	private void loadShopDetail() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		AsyncHttpHelp.doHttpRequestForNet(ServerUrls.userImUrl, params,
				new FollowListCallback(this), session.getToKen());
	}

	@Override
	public void onStart2() {
		if (!TextUtils.isEmpty(shopId)) {
			loadBusinessInfo(shopId);
		}

	}

	/**
	 * Without a location, this only asks for one and sends no request. onLocationChanged stores
	 * the new location and resends this request only if it was skipped for want of one. If
	 * building the params throws, the exception is printed and no request is made.
	 */
	private void loadBusinessInfo(final String shopId) {
		if (location == null) {
			Log.i("ShopPage", "location == null");
			globalContext.getLocationService().requestLocation();
		} else {
			pullScrollView.startRefreshing();
			Map<String, String> params = new HashMap<String, String>();
			params.put("businessId", shopId);
			params.put("longitude", String.valueOf(location.getLongitude()));
			params.put("latitude", String.valueOf(location.getLatitude()));
			try {
				RequestParams requestParams = AsyncHttpHelp.buildRequestParams(
						params, "seltavio.db.get.businessInfo", null);
				AsyncHttpHelp.doHttpRequest(ServerUrls.openApiUrl(), requestParams,
						new ShopInfoCallback(this, shopId));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Writes the value with a synchronous commit.
	 */
	final void saveString(String key, String value) {
		preferences.edit().putString(key, value).commit();

	}
	/**
	 * The cached entry is stored under the shop id itself and must be a JSON object whose
	 * "busModel" field holds the shop, as in {"busModel":{...}}. A missing entry, an empty entry
	 * or a missing "busModel" all return null, and the caller then fetches the shop from the
	 * network.
	 */
	private WifiShopBean readCachedShop(final String shopId) {
		String json = preferences.getString(shopId, "");
		if (!TextUtils.isEmpty(json)) {
			JSONObject shop = (JSONObject) JSON.parseObject(json).get(
					"busModel");
			if (shop != null) {
				WifiShopBean shopBean = JSON.parseObject(shop.toJSONString(),
						WifiShopBean.class);
				if (shopBean != null) {
					Log.i("ShopPage", "从缓存读的商户数据");
					return shopBean;
				}
			}
		}
		return null;
	}
	/**
	 * Disables the button until updateAttentionButton makes it clickable again, which keeps a
	 * second tap from sending a second follow request. The business id is added only when a shop
	 * is loaded.
	 */
	private void attentionShop() {
		attentionButton.setClickable(false);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (shopBean != null) {
			params.add(new BasicNameValuePair("BusinessID", shopBean
					.getBusinessId()));
		}
		AsyncHttpHelp.doHttpRequestForNet(ServerUrls.attentionCreateUrl, params,
				new FollowResultCallback(this), session.getToKen());

	}

	@Override
	public void onScroll(int scrollY) {
		if (scrollY > ScreenUtil.dpToPx(25)) {
			titleBarLayout.setBackgroundResource(R.drawable.title_bar);
		} else {
			titleBarLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.selector_wifi_change_bg));
		}
	}

	@Override
	public void onEnd() {
		active = false;
	}

	@Override
	public void onCancel() {
		active = true;
	}

	@Override
	public void OnLogin() {
		loadShopDetail();
	}
	@Override
	public void OnUpDate() {
	}
	@Override
	public void OnGetUser(User user) {
	}

	@Override
	public void OnLogout() {
		attendedShopIds.clear();
		updateAttentionButton();

	}
	/**
	 * The PopupWindow is constructed only on the first call and reused afterwards; each call still
	 * resets its settings and dismiss listener. xpos is the screen width minus the popup width, so
	 * with a 1080 px screen and a 420 px popup the drop-down is offset 660 px from the title bar's
	 * left edge.
	 */
	private void showPopup(View view, int popupWidth) {
		view.setFocusableInTouchMode(true);
		view.setFocusable(true);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view, popupWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setOnDismissListener(new ShopPagePopupDismissListener(this));
		popupWindow.update();

		int xpos = getWindowManager().getDefaultDisplay().getWidth()
				- popupWindow.getWidth();

		popupWindow.showAsDropDown(titleBarLayout, xpos, 0);
		view.setOnKeyListener(new ShopPageKeyListener(this));
	}

	private int popupWidthDp = 140;

	@Override
	public void onClick(View view) {
		// Every click, including back, is blocked with a toast while no network is available.
		if (!isNetworkAvailable()) {
			toast(resolveString(R.string.network_error));
			return;
		}

		switch (view.getId()) {
		case R.id.main_shop_attention_iv:

			// The preference is reread on each tap. The explanatory dialog appears on the first
			// tap of a logged-in user, and the flag is cleared before it is shown so it never
			// appears again; later taps follow the shop directly.
			showAttentionDialog = preferences.getBoolean(
					"is_need_show_attention_dialog", true);
			if (session.isLogin()) {
				if (showAttentionDialog) {
					preferences.edit()
							.putBoolean("is_need_show_attention_dialog",
									false).commit();
					attentionDialog.show(getSupportFragmentManager(),
							"attention_info");
				} else {
					attentionShop();
				}

			} else {
				Intent intent = new Intent(ShopPageActivity.this,
						LoginActicity.class);
				startActivity(intent);
			}
			break;

		case R.id.main_shop_ta_tv:
			// The visitor list opens only once a shop is loaded and its visit count is not "0".
			if (shopBean != null && !"0".equals(shopBean.getVisitNum())) {
				Intent intent = new Intent(globalContext, TaListActivity.class);
				intent.putExtra("id", shopBean.getBusinessId());
				startActivity(intent);
			}
			break;
		case R.id.main_shop_enter_tv:
			if (shopBean != null) {
				Intent intent = new Intent(globalContext, WebActivity.class);

				// Builds the detail URL as base?bid=<id>&c=<key>, adds &rmac=<BSSID> only when the
				// checks in isWifiConnected and getWifiInfo pass, and ends with &t=<token>.
				StringBuffer buffer = new StringBuffer(ServerUrls.storeDetail2Url);
				buffer.append("?bid=" + shopBean.getBusinessId()).append(
						"&c=YOUR_CLIENT_KEY");

				if (isWifiConnected() && getWifiInfo() != null) {
					buffer.append("&rmac=" + getWifiInfo().getBSSID());
				}

				buffer.append("&t=" + session.getToKen());
				intent.setData(Uri.parse(buffer.toString()));
				Bundle bundle = new Bundle();
				bundle.putString("type", "shop_share");
				bundle.putString("share_content",
						shopBean.getAddress());
				bundle.putString("title",
						shopBean.getBusinessName());
				bundle.putString("share_image_url",
						shopBean.getLogoUrl());
				intent.putExtra("share_bundle", bundle);
				startActivity(intent);
			}
			break;

		case R.id.main_shop_getcoupon_tv:
			if (session.isLogin()) {
				if (shopBean != null && !TextUtils.isEmpty(session.getUserId())) {
					// The owner of the shop cannot claim its gift; every other logged-in user
					// sends the gift request.
					if (shopBean.getOwnersId().equals(session.getUserId())) {
						toast(resolveString(R.string.not_beyself_redpacket));
					} else {
						sendGift(shopBean.getBusinessId());
					}
				}
			} else {
				Intent intent = new Intent(ShopPageActivity.this,
						LoginActicity.class);
				startActivity(intent);
			}
			break;

		case R.id.shop_chat_layout:
			// groupId stays "" until bindShop runs, so this can open chat with an empty id.
			GroupchatActivity.goChatActivity(this, groupId);
			
			break;

		case R.id.icon_menu:
			if (session.isLogin()) {
				showMenuPopup();
			} else {
				Intent intent = new Intent(ShopPageActivity.this,
						LoginActicity.class);
				startActivity(intent);
			}
			break;

		case R.id.shop_page_back:
			finish();
			break;

		case R.id.my_shop_mag:
			if (session.isLogin()) {
				User entity = Session.getInstance(null).getUser();
				if (entity != null) {
					// Opens the user's own bid as a web URL only when the user and the bid are
					// both non-null.
					if (entity.getBid() != null)
						GlobalContext.getInstance().openWebUrl(this,
								entity.getBid());
				}
			} else {
				Intent intent = new Intent(ShopPageActivity.this,
						LoginActicity.class);
				startActivity(intent);
			}
			dismissPopup();
			break;

		case R.id.main_send_coupon:
			// The shop name and id extras are added only when a shop is loaded; AddCouponActivity
			// is started either way.
			Intent intent = new Intent(globalContext, AddCouponActivity.class);
			if (shopBean != null) {
				intent.putExtra("shop_Name", shopBean.getBusinessName());
				intent.putExtra("shop_id", shopBean.getBusinessId());
			}
			startActivity(intent);
			dismissPopup();
			break;

		case R.id.validat_cons:
			if (session.isLogin()) {

				if (session.getUser() != null) {

					if (!TextUtils.isEmpty(session.getUser().getBid())) {

						// Verification needs a logged-in user with a non-empty bid and a non-empty
						// group id. A missing group id shows a toast, and a missing bid or user
						// does nothing.
						if (TextUtils.isEmpty(session.getUser().getGroudId())) {
							toast(resolveString(R.string.validat_fail_info));
						} else {
							startActivity(new Intent(this,
									CouponsVerifyActivity.class));
						}

					}

				}

			} else {
				Intent intent2 = new Intent(ShopPageActivity.this,
						LoginActicity.class);
				startActivity(intent2);
			}
			dismissPopup();
			break;

		case R.id.shop_page_find_coupon_tv:
			Intent intent2 = new Intent(this, NearbyTicketListActivity.class);
			// Passes an empty city to the nearby list.
			intent2.putExtra("city", "");
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
	final void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	/**
	 * Also stores the active network in networkInfo. It returns true only when an active network
	 * exists and reports itself available.
	 */
	private boolean isNetworkAvailable() {
		networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isAvailable();
	}
	/**
	 * Logs and checks the network of type 1 and returns true only when its state is CONNECTED.
	 */
	final boolean isWifiConnected() {
		NetworkInfo info = connectivityManager.getNetworkInfo(1);
		Log.i("ShopPage", "网络是否可用：" + info.isAvailable() + "====是否连接"
				+ info.getState());
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
		if (wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Returns null unless a network is available, the type-1 network is connected and a
	 * WifiManager was obtained in onCreate.
	 */
	final WifiInfo getWifiInfo() {
		if (!isNetworkAvailable()) {
			return null;
		}
		if (!isWifiConnected()) {
			return null;
		}
		if (wifiManager == null) {
			return null;
		}
		WifiInfo info = wifiManager.getConnectionInfo();
		return info;
	}
	/**
	 * Sends the shop id and session token as the "seltavio.daboo.gift.send" method. If building
	 * the params throws, the exception is printed and nothing is posted.
	 */
	private void sendGift(final String shopId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("bid", shopId);
		map.put("sessionKey", session.getToKen());
		try {
			RequestParams params = AsyncHttpHelp.buildRequestParams(map,
					"seltavio.daboo.gift.send", null);
			AsyncHttpHelp.post(false, ServerUrls.openApiUrl(), params,
					new InformResultCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * If building the params throws an encoding or file exception, an empty RequestParams is
	 * posted instead, so the request still goes out without convId or limitNum.
	 */
	private void fetchChatLog(final String convId, final String capacity) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("convId", convId);
		map.put("limitNum", capacity);
		RequestParams params = null;
		try {
			params = AsyncHttpHelp.buildRequestParams(map,
					"seltavio.user.daboo.chat.log.get", null);
		} catch (UnsupportedEncodingException e) {
			params = new RequestParams();
		} catch (FileNotFoundException e) {
			params = new RequestParams();
		}

		AsyncHttpHelp.post(false, ServerUrls.openApiSecureUrl(), params, new ShopChatLoadCallback(this));
	}

	/**
	 * Read by joinChatGroup, which requires it to be non-null.
	 */
	AVIMConversation conversation = null;
	/**
	 * An empty conversation id does nothing. Otherwise it clears old messages, hides the empty
	 * view, shows the loading layout and requests the latest 10 messages.
	 */
	private void refreshChat(final String convId) {
		if (!TextUtils.isEmpty(convId)) {
			tempMessages.clear();
			emptyLayout.setVisibility(View.GONE);
			setLoadingVisible(true);
			rollView.hideViews();
			fetchChatLog(convId, String.valueOf(10));

		}

	}
	void setLoadingVisible(boolean visible) {
		loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onLocationChanged(BDLocation newLocation) {
		super.onLocationChanged(newLocation);
		// A null fix only requests a new location and leaves the stored one unchanged.
		if (newLocation == null) {
			Log.i("ShopPage", "location == null");
			globalContext.getLocationService().requestLocation();
		} else {
			// deferred is true only when no location existed before, meaning loadBusinessInfo
			// skipped its request; only then is the shop fetched again, so later location updates
			// cause no reload.
			boolean deferred = location == null;
			location = newLocation;
			if (deferred && !TextUtils.isEmpty(shopId)) {
				loadBusinessInfo(shopId);
			}
		}
	}

	/**
	 * Precondition: conversation is non-null. Returns early when the user is already a member or
	 * is blacklisted in the conversation; otherwise it sets the group property for this user and
	 * conversation, passing "1" and "0", and ShopJoinCallback handles the reply.
	 */
	final void joinChatGroup() {
		String userId = Session.getInstance(null).getUserId();
		MsgAgent agent = new MsgAgent(conversation);
		if (agent.getMembers().contains(userId) || agent.isBlack(userId)) {
			return;
		}

		String convId = conversation.getConversationId();
		DabooRequests.setGroupProperty(userId, convId, "1", "0",
				new ShopJoinCallback(this, userId));

	}

	@Override
	public void onDialogPositiveButtonClicked(SimpleAlertDialog dialog, int requestCode, View button) {
		switch (requestCode) {
		// 294 is the request code given to attentionDialog in onCreate, so confirming that dialog
		// follows the shop.
		case 294:
			attentionShop();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDialogNegativeButtonClicked(SimpleAlertDialog dialog, int requestCode, View button) {
	
	}

	@Override
	protected void onPause() {
		super.onPause();
		active = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		active = true;
	}
}
