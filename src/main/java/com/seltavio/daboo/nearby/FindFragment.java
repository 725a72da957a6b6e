/*
 * Builds the discovery screen: a pull-to-refresh list of recommended group chats under a header
 * with paged category grids and entry tiles, plus a Wi-Fi status bar with a drop-down popup.
 * onCreate registers a Wi-Fi receiver and a message observer on the application context, and
 * onCreateView builds the views. onActivityCreated restores the saved city and coordinates,
 * requests recommendations and registers the city receiver, and onDestroy unregisters all three.
 * Responses return through RecommendResponseCallback into parseHotChats and handler, while
 * CityChangeReceiver changes city and starts a refresh.
 */
package com.seltavio.daboo.nearby;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.baidu.location.BDLocation;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.LoginActicity;
import com.seltavio.daboo.activity.NearbyTicketListActivity;
import com.seltavio.daboo.activity.RecommendChatActivity;
import com.seltavio.daboo.activity.SearchSurroundingActivity;
import com.seltavio.daboo.activity.ShopPageActivity;
import com.seltavio.daboo.activity.WebActivity;
import com.seltavio.daboo.activity.WifiConnectionFragmentActivity;
import com.seltavio.daboo.entity.Classification;
import com.seltavio.daboo.entity.FindHotChatBean;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;
import com.seltavio.daboo.ui.BGABanner;
import com.seltavio.daboo.ui.refresh.OnRefreshListener;
import com.seltavio.daboo.ui.refresh.PullToRefreshBase;
import com.seltavio.daboo.ui.refresh.PullToRefreshListView;
import com.seltavio.daboo.utils.ImageOptions;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.seltavio.daboo.utils.http.Response;
import com.seltavio.daboo.wifi.WifiStateReporter;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发现
 *
 */
public class FindFragment extends PlaceholderFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener<ListView> {
	
	/**
	 * Loaded in initPopupView; popShowAnim runs on the popup content each time showWifiPopup opens
	 * it.
	 */
	private TranslateAnimation popShowAnim;
	TranslateAnimation popHideAnim;
	
	private LinearLayout wifiStateInfoLayout;
	RelativeLayout wifiStateLayout;
	RelativeLayout newfindMsgLayout;
	ImageView shopPageRedpackIv;
	
	/**
	 * Returned by loadConversation as it stands when the call is made, not after that call's query
	 * finishes.
	 */
	int unreadCount;
	
	private List<View> gridViews;
	private BGABanner banner;
		
	ImageView wifiMsgTip;
	private View headerView;
	private View bodouLayout;
	private View ticketLayout;
	private TextView countText;
	PullToRefreshListView refreshList;
	private ListView listView;
	private NearbyGroupAdapter hotChatAdapter;
	
	private View findHotchatLayout;
	
	ImageLoader imageLoader;
	
	private ImageView wifiIconView;
	private TextView wifiStateLabel;
	
	private RelativeLayout shopPageLayout;
	private TextView shopPageText;
	private TextView changeWifiText;
	private TextView wifiStateText;
	private View blindedView;
	
	SharedPreferences preferences;
	
	/**
	 * Selected city. It is restored from preferences in onActivityCreated, replaced by
	 * CityChangeReceiver, sent with recommendation requests and passed to the activities opened
	 * from the header. When it is empty, requestRecommendChats falls back to locationCity.
	 */
	String city = "";
	private Classification classification;
	private List<Classification> classifications; 
	private List<String> itemIds = new ArrayList<String>();
	private List<String> itemNames = new ArrayList<String>();
	private ArrayList<FindHotChatBean> hotChats;
	
	private String redPackageCount;
	
	/**
	 * Last known location values. requestRecommendChats overwrites them from the current
	 * BDLocation when one exists; otherwise it sends them as they are, either restored from the
	 * lon and lat preferences or empty.
	 */
	private String locationCity = "";
	private String longitude = "";
	private String latitude = "";
	/**
	 * Parallel to categoryNameIds: entry i is the id of the category named by categoryNameIds[i],
	 * so both must keep the same length and order; "0" comes last and maps to icon_qbfl in
	 * getCategoryIcon.
	 */
	private final List<String> categoryIds = new ArrayList<String>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "0"));

	Session session;
	
	private static final int[] categoryNameIds = {R.string.ms_str, R.string.gw_str, R.string.xxyl_str, R.string.shfw_str, R.string.jd_str, R.string.ly_str, R.string.jy_str
		                               , R.string.lr_str, R.string.jz_str, R.string.dy_str, R.string.qt_str, R.string.qb_str};
	/**
	 * Created during construction, so it binds to the looper of the constructing thread;
	 * RecommendResponseCallback posts its result codes here.
	 */
	Handler handler = new FindFragmentHandler(this);
	private BroadcastReceiver cityReceiver = new CityChangeReceiver(this);
	private BroadcastReceiver wifiReceiver = new FindWifiStateReceiver(this);
	
	/**
	 * Scratch result for getCategoryIcon, kept between calls.
	 */
	private int categoryIconRes;
	/**
	 * groupId selects whose unread count refreshGroupUnread reads, and shopId is sent as the bid
	 * extra when the popup's shop link is tapped; both start empty.
	 */
	String groupId = "";
	String shopId = "";
	
	private DBService dbService;
	
	private GlobalContext globalContext;
	View popupView;
	AnimatedPopupWindow wifiPopup;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(preferences != null){
			// Falls back to the default city resource when no city has been saved yet.
			city = preferences.getString("city", GlobalContext.getInstance().getResources().getString(R.string.city_default));
			longitude = preferences.getString("lon", "");
			latitude = preferences.getString("lat", "");
		}
		// Issued here, after the saved values are read, so the first request carries the restored
		// city and coordinates.
		requestRecommendChats();
		
		IntentFilter filter = new IntentFilter("intent.action.get.city");
		if(getActivity()!= null){
			// Registered on the activity, so onDestroy must unregister it from the activity as
			// well.
			getActivity().registerReceiver(cityReceiver, filter);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.find_bod_list, null);
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_find_layout, null);
		wifiStateLayout = (RelativeLayout)rootView.findViewById(R.id.wifi_state_layout);
		newfindMsgLayout = (RelativeLayout)rootView.findViewById(R.id.newfind_msg_layout);
		wifiStateInfoLayout = (LinearLayout)rootView.findViewById(R.id.wifi_state_info_layout);
		wifiIconView = (ImageView)rootView.findViewById(R.id.wifi_icon_iv);
		wifiStateLabel = (TextView)rootView.findViewById(R.id.wifi_tv_state);
		wifiMsgTip = (ImageView)rootView.findViewById(R.id.wifi_msg_tip);
		
		// wifi区域
		wifiStateInfoLayout.setOnClickListener(this);
		
		banner = (BGABanner)headerView.findViewById(R.id.banner);
		gridViews = new ArrayList<View>();
		classifications = new ArrayList<Classification>();
		// Builds one Classification per entry of the two parallel arrays; the classification field
		// is left holding the last one built.
		for(int i=0; i < categoryNameIds.length; i++){
			classification = new Classification();
			classification.setId(categoryIds.get(i));
			classification.setName(getString(categoryNameIds[i]));
			classifications.add(classification);
		}
		
		// Splits the categories into grid pages of 8 by ceiling division: 12 categories give 12/8
		// = 1 full page with a remainder of 4, so pageCount becomes 2.
		int n = categoryNameIds.length;
		int pageSize = 8;
		int pageCount = n/pageSize + 0;
		if(n%pageSize!=0)pageCount++;
		for(int i = 0;i < pageCount;i++){
			GridView gridView = (GridView) LayoutInflater.from(getActivity()).inflate(R.layout.gridview_layout, null).findViewById(R.id.gview);    		
    		// Each page's adapter receives the whole category list together with its page index i.
    		gridView.setAdapter(new ClassificationPageAdapter(this, classifications,i));
    		// 添加进入 list集合
    		gridViews.add(gridView);
    		gridView.setOnItemClickListener(new ClassificationClickListener(this));
		}
		banner.setViewPagerViews(gridViews);
		bodouLayout = headerView.findViewById(R.id.bodou_layout);
		ticketLayout = headerView.findViewById(R.id.ticket_layout);
		findHotchatLayout = headerView.findViewById(R.id.find_hotchat);
		countText = (TextView) headerView.findViewById(R.id.count);
		refreshList = (PullToRefreshListView) rootView.findViewById(R.id.ticket_list);
		refreshList.setOnRefreshListener(this);
		// Only pull-down refresh is used; pull-up and scroll loading are off, which matches the
		// empty onPullUpToRefresh.
		refreshList.setPullLoadEnabled(false);
		refreshList.setScrollLoadEnabled(false);
		listView = refreshList.getRefreshableView();
		listView.setDivider(null);
		listView.setDividerHeight(0);
		// Added as a non-selectable header, so list positions are shifted by one; onItemClick
		// resolves items through the parent's adapter to account for that.
		listView.addHeaderView(headerView, null, false);
		listView.setVerticalScrollBarEnabled(false);
		
		bodouLayout.setOnClickListener(this);
		ticketLayout.setOnClickListener(this);
		findHotchatLayout.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		
		// Must run after listView is assigned, because it installs the chat adapter on it.
		initData();
		updateRefreshTime();
		
		return rootView;
	}
	
	
	private void initData() {
		preferences = GlobalContext.getInstance().getPreferences();
		hotChatAdapter = new NearbyGroupAdapter(this);
		listView.setAdapter(hotChatAdapter);
		imageLoader = ImageOptions.getImageLoader();
		session = Session.getInstance(getBaseActivity());
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; the header tiles, the Wi-Fi bar and the popup views
		// all share this listener.
		switch(v.getId()){
		case R.id.find_hotchat:
			Intent recommendIntent = new Intent(getActivity(), RecommendChatActivity.class);
			recommendIntent.putExtra("city", city);
			startActivity(recommendIntent);
			break;
		// 搜索
		case R.id.btn_id_map_search:
			Intent bodouIntent = new Intent(getActivity(), SearchSurroundingActivity.class);
			bodouIntent.putExtra("city", city);
			startActivity(bodouIntent);
			break;
		case R.id.bodou_layout:
			// The lottery page needs a signed-in user. It passes the session token as the t query
			// parameter; without a login, the login screen opens instead.
			if(Session.getInstance(getBaseActivity()).isLogin()) {
				Intent webIntent = new Intent(getBaseActivity(), WebActivity.class);
				webIntent.setData(Uri.parse(ServerUrls.lotteryUrl+"?t="+session.getToKen()));
				startActivity(webIntent);
				
			} else {
				Intent ticketsIntent = new Intent(getBaseActivity(), LoginActicity.class);
				startActivity(ticketsIntent);
			}
			break;
		case R.id.ticket_layout:
			Intent ticketsIntent = new Intent(getActivity(), NearbyTicketListActivity.class);
			ticketsIntent.putExtra("city", city);
			startActivity(ticketsIntent);
			break;
		case R.id.blinded_view:
			dismissWifiPopup();
			break;
		case R.id.shop_page_tv:
			Intent shopIntent = new Intent(getActivity(), ShopPageActivity.class);
			shopIntent.putExtra("bid", shopId);
			startActivity(shopIntent);
			dismissWifiPopup();
			break;
		case R.id.change_wifi_tv:
			startActivity(new Intent(globalContext, WifiConnectionFragmentActivity.class));
			dismissWifiPopup();
			break;
		case R.id.wifi_state_info_layout:
			// With no usable network the Wi-Fi screen opens, and on mobile data it opens only if
			// Wi-Fi is enabled. In every other case the tap toggles the status popup.
			if(isNetworkAvailable()){
				if(isMobileConnected()){
					if(wifiManager.isWifiEnabled()){
						startActivity(new Intent(getActivity(), WifiConnectionFragmentActivity.class));
					}
				}else if(wifiPopup != null && wifiPopup.isShowing()){
					dismissWifiPopup();
				}else {
					showWifiPopup(popupView);
				}
			}else {
				startActivity(new Intent(getActivity(), WifiConnectionFragmentActivity.class));
			}
			break;
		default:
			break;
		
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Mirrors the registrations: the city receiver was registered on the activity, and the
		// observer and Wi-Fi receiver on the application context.
		if(getActivity() != null){
			getActivity().unregisterReceiver(cityReceiver);
		}
		if (messageObserver != null) {
			globalContext.getContentResolver().unregisterContentObserver(messageObserver);
		}
		
		globalContext.unregisterReceiver(wifiReceiver);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The parent's adapter wraps hotChatAdapter together with the header, so position maps to
		// the right chat; chats with a null or empty group id are ignored.
		FindHotChatBean chat = (FindHotChatBean)(parent.getAdapter().getItem(position));
		if(chat.getGroupId() != null && !"".equals(chat.getGroupId())){
			GroupchatActivity.goChatActivity(getActivity(), chat.getGroupId());
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		// On Wi-Fi it also looks up the chat tied to the access point's BSSID; the recommendation
		// list is reloaded in either case.
		if (isWifiConnected() && getConnectedWifiInfo() != null) {
			requestChatByBssid(getConnectedWifiInfo().getBSSID());
		}
		
		requestRecommendChats();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Coordinates come from the current BDLocation when there is one, which also refreshes
	 * locationCity. Otherwise the stored values are sent, and these may be empty strings.
	 */
	private void requestRecommendChats() {
		HashMap<String, String> prames = new HashMap<String, String>();
		BDLocation location = GlobalContext.getInstance().getLocation();
		if(location != null){
			longitude = Double.toString(location.getLongitude());
			latitude = Double.toString(location.getLatitude());
			locationCity = location.getCity();
			prames.put("longitude", longitude);
			prames.put("latitude", latitude);
		}else {
			prames.put("longitude", longitude);
			prames.put("latitude", latitude);
		}
		// The chosen city wins. Only when it is null or empty is the located city sent, and that
		// may itself be empty if no location has arrived.
		if(city == null || "".equals(city)){
			prames.put("city", locationCity);
		}else {
			prames.put("city", city);
		}
		RequestParams params = new RequestParams();
		// If building the parameters fails, a request is still posted, with an empty parameter
		// set.
		try {
			params = AsyncHttpHelp.buildRequestParams(prames, "seltavio.daboo.discover.chat.recommend", params);
		} catch (UnsupportedEncodingException e) {
			params = new RequestParams();
		} catch (FileNotFoundException e) {
			params = new RequestParams();
		}
		// The result reaches RecommendResponseCallback, which calls parseHotChats on success and
		// then signals handler either way.
		AsyncHttpHelp.post(false, ServerUrls.openApiUrl(), params, new RecommendResponseCallback(this));
	}
	 
	/**
	 * Stamps the pull header's last-updated label with the current time; it is called when the
	 * view is built and again at the start of each parseHotChats.
	 */
	private void updateRefreshTime(){
		String label = formatTime(System.currentTimeMillis());
		refreshList.setLastUpdatedLabel(label);
	}
	
	/**
	 * Month-day hour:minute pattern. SimpleDateFormat is not thread-safe, so formatTime should
	 * stay on one thread.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	private String formatTime(long time){
		// Zero is treated as no time and yields an empty label.
		if(0 == time){
			return "";
		}
		return dateFormat.format(new Date(time));
	}

	/**
	 * Replaces the list on every call. A JSONException stops parsing but keeps the chats read so
	 * far, and a missing redPackageCount key sets that field to null.
	 */
	void parseHotChats(Response response) {
		updateRefreshTime();
		hotChats = new ArrayList<FindHotChatBean>();
		try {
			JSONObject json = JSONObject.parseObject(response.getResponseString());
			if(json!=null){
				redPackageCount = json.getString("redPackageCount");
				JSONArray recommentList = json.getJSONArray("recommentList");
				// A missing recommentList yields an empty list rather than an error.
				for(int i=0;recommentList != null && i < recommentList.size();i++){
					FindHotChatBean hotChat = new FindHotChatBean();
					JSONObject chat = recommentList.getJSONObject(i);
					hotChat.setGroupLogo(chat.getString("groupLogo"));
					hotChat.setGroupName(chat.getString("groupName"));
					hotChat.setPeopleNum(chat.getString("peopleNum"));
					hotChat.setNotice(chat.getString("notice"));
					hotChat.setRednum(chat.getString("redPackageNum"));
					hotChat.setDistance(chat.getString("distance"));
					hotChat.setGroupId(chat.getString("groupId"));
					hotChat.setTalkNumToday(chat.getString("talkNumToday"));
					hotChats.add(hotChat);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// These run even after a parse failure, so the count and list are still updated and the
		// refresh indicator is released.
		countText.setText(getString(R.string.new_add_hb, redPackageCount));
		hotChatAdapter.setItems(hotChats);
		refreshList.onPullDownRefreshComplete();
		refreshList.reset();
	}
	
	/**
	 * Sends the access point MAC as rmac to GroupInfoCallback; any exception while building or
	 * posting is printed and the lookup is dropped.
	 */
	void requestChatByBssid(String bssid) {
		Map<String, String> prames = new HashMap<String, String>();
		prames.put("rmac", bssid);
		try {
			RequestParams params = AsyncHttpHelp.buildRequestParams(prames, "seltavio.daboo.get.chat_rmac", null);
			AsyncHttpHelp.post(false, ServerUrls.openApiUrl(), params, new GroupInfoCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The visible state shows the new-find banner, the shop entry and the thanks text in the
	 * popup. The hidden state hides the banner and shop entry and shows the network-safe text
	 * instead.
	 */
	void updateShopPageVisibility(boolean visible) {
		if (visible) {
			newfindMsgLayout.setVisibility(View.VISIBLE);
			shopPageLayout.setVisibility(View.VISIBLE);
			wifiStateText.setText(R.string.thks_use_wifi);
		} else {
			newfindMsgLayout.setVisibility(View.GONE);
			shopPageLayout.setVisibility(View.GONE);
			wifiStateText.setText(R.string.network_safe);
		}
	}
	
	/**
	 * Starts an asynchronous _Conversation lookup handled by ChatCountCallback and returns
	 * unreadCount at once, so the returned number reflects earlier state, not this query.
	 */
	@SuppressLint("NewApi")
	final int loadConversation(String conversationId)
	{
		AVQuery<AVObject> loadConversationQuery = AVQuery.getQuery("_Conversation");
		loadConversationQuery.getInBackground(conversationId, new ChatCountCallback(this, conversationId));
		return unreadCount;
	}


	private ContentObserver messageObserver = new ContentChangeObserver(this, null);
	private IntentFilter wifiFilter;
	
	/**
	 * Reads groupId's unread count from the database on the calling thread, then posts the badge
	 * update to the UI thread. The fragment must be attached, because getActivity is dereferenced.
	 */
	final void refreshGroupUnread() {
		int unread = dbService.getGroupUnReadMessageCount(groupId);
		getActivity().runOnUiThread(new UnreadBadgeUpdater(this, unread));

	}
	
	private NetworkInfo.DetailedState effectiveState;
	private NetworkInfo.DetailedState lastDetailedState;
	WifiManager wifiManager;
	/**
	 * Registers on the application context for Wi-Fi state, supplicant, network, network-id and
	 * connectivity changes plus the coupon broadcast, all delivered to wifiReceiver.
	 */
	private void registerWifiReceiver() {
		wifiFilter = new IntentFilter();
		wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		wifiFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		wifiFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
		wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		wifiFilter.addAction("android.intent.action.coupon_receive");
		globalContext.registerReceiver(wifiReceiver, wifiFilter);
	}
	
	private ConnectivityManager connectivityManager;
	private NetworkInfo activeNetworkInfo;
	/**
	 * Runs before any view exists. The Wi-Fi receiver, popup views and message observer are set up
	 * here, once per fragment instance, and onDestroy releases the receiver and observer.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		globalContext = GlobalContext.getInstance();
	    preferences = globalContext.getPreferences();
	    wifiManager = (WifiManager)GlobalContext.getInstance().getSystemService(Context.WIFI_SERVICE);
	    connectivityManager = (ConnectivityManager) GlobalContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
	    registerWifiReceiver();
	    initPopupView();
	    globalContext.getContentResolver().registerContentObserver(DabooMessage.MESSAGE_URI, true, messageObserver);
	    dbService = new DBService();
	}
	
	/**
	 * Inflated with the application context before the fragment's own views exist; the popup's
	 * clickable views feed the shared onClick.
	 */
	private void initPopupView() {
		popupView = LayoutInflater.from(globalContext).inflate(R.layout.newfind_wifi_state_pop_layout, null);
	    blindedView = popupView.findViewById(R.id.blinded_view);
	    shopPageText = (TextView)popupView.findViewById(R.id.shop_page_tv);
	    changeWifiText = (TextView)popupView.findViewById(R.id.change_wifi_tv);
	    wifiStateText = (TextView)popupView.findViewById(R.id.wifi_state_tv);
	    shopPageLayout = (RelativeLayout)popupView.findViewById(R.id.shop_page_layout);
	    shopPageRedpackIv = (ImageView)popupView.findViewById(R.id.shop_page_redpack_iv);
	    
	    shopPageText.setOnClickListener(this);
	    changeWifiText.setOnClickListener(this);
	    blindedView.setOnClickListener(this);
	    
	    popShowAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.popshow_surrounding_anim);
	    popHideAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.pophidden_surrounding_anim);
	}
	
	/**
	 * 更新WIFI图标
	 * 
	 * @param state
	 *            状态码
	 */
	void updateWifiIcon(int state) {
	    // Code 1 and code 3 swap the bar icon, and 3 also shows the bar; code 2 sets the starting
	    // label. Any other value changes nothing.
	    switch (state) {
	      case 1:
	    	wifiIconView.setImageResource(R.drawable.icon_wifi_topg);
	        break;
	      case 2:
	    	wifiStateLabel.setText(R.string.wifi_starting);
	        break;
	      case 3:
	    	wifiIconView.setImageResource(R.drawable.icon_wifi_top);
	    	wifiStateLayout.setVisibility(View.VISIBLE);
	        break;
	    }
	  }
	
	/**
	 * A non-null state from a broadcast is latched in lastDetailedState, and once that is
	 * CONNECTED it overrides whatever state is passed. Example: a broadcast delivers CONNECTED,
	 * then a call passes DISCONNECTED with isFromBroadcast false; the label still shows CONNECTED
	 * until a broadcast brings another non-null state.
	 */
	final void updateWifiInfo(NetworkInfo.DetailedState state,
		      boolean isFromBroadcast) {
		    if (isFromBroadcast && state != null) {
		      lastDetailedState = state;
		    }
		    effectiveState = (lastDetailedState == NetworkInfo.DetailedState.CONNECTED) ? lastDetailedState : state;
		    // The label is left unchanged when no connection info is returned.
		    WifiInfo localWifiInfo = wifiManager.getConnectionInfo();
		    if (localWifiInfo != null) {
		      String str = WifiStateReporter.describeState(globalContext, localWifiInfo.getSSID(), effectiveState);
		      wifiStateLabel.setText(str);
		    }
		  }
	
	/**
	 * On a connectivity change: shows the Wi-Fi network's current state in the bar.
	 */
	final void refreshWifiStatus() {
		// A missing Wi-Fi NetworkInfo is passed as a null state, which leaves the latched state
		// untouched.
		NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		updateWifiInfo(info == null ? null : info.getDetailedState(), true);
	}

    /**
     * Also caches the active network in activeNetworkInfo.
     */
    private boolean isNetworkAvailable() { 
        activeNetworkInfo = connectivityManager.getActiveNetworkInfo(); 
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) { 
            return false; 
        } else 
            return true; 

    } 

	final boolean isWifiConnected() {
		NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info.getState() == NetworkInfo.State.CONNECTED;
	}
	
	/**
	 * Any exception, such as a device with no mobile NetworkInfo, is reported as not connected.
	 */
	private boolean isMobileConnected() {
		boolean ret = false;
		try {
			ret = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED;
		} catch (Exception e) {
			return ret;
		}
		return ret;
	}

	/**
	 * Returns null unless a network is usable and Wi-Fi is the connected one.
	 */
	final WifiInfo getConnectedWifiInfo() {
		if (isNetworkAvailable() && isWifiConnected() && wifiManager != null) {
			return wifiManager.getConnectionInfo();
		}
		return null;
	}
	
	/**
	 * Creates the popup once and reuses it, reapplying the listener and flags on each show; the
	 * transparent background together with outside touch lets taps outside the popup close it.
	 */
	private void showWifiPopup(View view) {
		if (wifiPopup == null) {
			wifiPopup = new AnimatedPopupWindow(this, view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		wifiPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		wifiPopup.setFocusable(true);
		wifiPopup.setOutsideTouchable(true);
		wifiPopup.setOnDismissListener(new FindWifiPopupDismissListener(this));
		wifiPopup.update();
		wifiPopup.showAsDropDown(wifiStateLayout, 0, 0);
		view.startAnimation(popShowAnim);
	}
	
	/**
	 * Does nothing when the popup was never created.
	 */
	final void dismissWifiPopup() {
		if(wifiPopup != null){
			wifiPopup.dismiss();
		}
	}
	
	/**
	 * Maps a category id string to its icon; for example, "6" gives home_icon_travel. A
	 * non-numeric id throws NumberFormatException, and a number outside 0 to 11 returns the
	 * previous call's icon, or 0 before any match.
	 */
	final int getCategoryIcon(String id){
		switch(Integer.parseInt(id)){
			case 1:
				categoryIconRes = R.drawable.icon_ms;
				break;
			case 2:
				categoryIconRes = R.drawable.icon_gw;
				break;
			case 3:
				categoryIconRes = R.drawable.icon_xxyl;
				break;
			case 4:
				categoryIconRes = R.drawable.icon_shfw;
				break;
			case 5:
				categoryIconRes = R.drawable.icon_jd;
				break;
			case 6:
				categoryIconRes = R.drawable.home_icon_travel;
				break;
			case 7:
				categoryIconRes = R.drawable.icon_jy;
				break;
			case 8:
				categoryIconRes = R.drawable.icon_lr;
				break;
			case 9:
				categoryIconRes = R.drawable.home_icon_decorate;
				break;
			case 10:
				categoryIconRes = R.drawable.home_icon_movie;
				break;
			case 0:
				categoryIconRes = R.drawable.icon_qbfl;
				break;
			case 11:
				categoryIconRes = R.drawable.home_icon_other;
				break;
		}
		return categoryIconRes;
	}

}
