/*
 * Shows a pull-to-refresh list of group chats loaded page by page from the open API, under a
 * header that holds a search box and an entry to the recommended-chat screen. onCreateView builds
 * the list and header, and onActivityCreated sends the first request. A pull-down resets paging
 * and removedIds before reloading, and scroll loading asks for currentPage. onHotChatsLoaded
 * parses each reply, replaces or appends adapter rows, and advances currentPage while more pages
 * remain. The removeIds value from each reply is sent back with the next request.
 */
package com.seltavio.daboo.nearby;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.RecommendChatActivity;
import com.seltavio.daboo.entity.FindHotChatBean;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;
import com.seltavio.daboo.ui.refresh.OnRefreshListener;
import com.seltavio.daboo.ui.refresh.PullToRefreshBase;
import com.seltavio.daboo.ui.refresh.PullToRefreshListView;
import com.seltavio.daboo.utils.ImageOptions;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.seltavio.daboo.utils.http.Response;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class FindHotChatFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,OnRefreshListener<ListView> {

    private SharedPreferences preferences;
    private View headerView;	
    private View hotChatEntry;
    /**
     * Formats the pull-to-refresh "last updated" label as month-day hour:minute in the device's
     * default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Keeps the last city read from the location; it stays "" until a location is known and is
     * sent with every request.
     */
    private String city = "";
    PullToRefreshListView refreshListView;
    private ListView listView;
    private FindHotChatAdapter adapter;
    //api上的chat
    private ArrayList<FindHotChatBean> hotChats;
    private Session session;
    /**
     * The page to request next. onHotChatsLoaded advances it only while the server reports more
     * pages, and a pull-down resets it to 1.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * An empty string means no filter; setBusinessType maps "0" to "".
     */
    private String businessType = "";
    private String requestType = "0";//加载热门方式 "0"-下拉刷新 "1"-上啦加载
    /**
     * Holds the "removeIds" string from the last reply and sends it back unchanged on the next
     * request; a pull-down clears it.
     */
    private String removedIds = "";

    Handler handler = new FindHotChatHandler(this);

    View.OnClickListener searchClickListener = new SearchClickListener(
	    this);

    ImageLoader imageLoader;

    /**
     * A time of 0 gives an empty label instead of a 1970 date.
     */
    private String formatTime(long time) {
	return 0 == time ? "" : dateFormat.format(new Date(time));
    }

    /**
     * Must run after onCreateView has assigned listView, because it attaches the adapter to it.
     */
    private void init() {
	preferences = GlobalContext.getInstance().getPreferences();
	adapter = new FindHotChatAdapter(this);
	listView.setAdapter(adapter);
	imageLoader = ImageOptions.getImageLoader();
	session =  Session.getInstance(getBaseActivity());
    }

    /**
     * Without a known location the coordinates are sent as 0.0 and city keeps its previous value.
     * The request is posted asynchronously, and this fragment is handed to
     * FindHotChatResponseCallback.
     */
    private void loadHotChats(int pageNo, String requestType,String businessType) {
	double longitude = 0.0;
	double latitude = 0.0;
	BDLocation location = GlobalContext.getInstance().getLocation();
	if (location != null) {
	    longitude = location.getLongitude();
	    latitude = location.getLatitude();
	    city = location.getCity();
	}
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("longitude", longitude + "");
	params.put("latitude", latitude + "");
	params.put("city", city);
	params.put("number", "3");
	params.put("pageNo", pageNo + "");
	params.put("pageSize", pageSize + "");
	params.put("businessType", businessType);
	params.put("requestType", requestType);
	params.put("removedIds",removedIds);

	RequestParams rp = new RequestParams();
	try {
	    rp = AsyncHttpHelp.buildRequestParams(params, "seltavio.daboo.discover.chat.num", rp);
	} catch (UnsupportedEncodingException e) {
	    // If building the parameters fails, an empty parameter set is still posted.
	    rp = new RequestParams();
	} catch (FileNotFoundException e) {
	    rp = new RequestParams();
	}
	AsyncHttpHelp.post(false, ServerUrls.openApiUrl(), rp, new FindHotChatResponseCallback(this));
    }

    /**
     * Starts each reply with a fresh list. allPage stays 0 when the body parses to null or the
     * page object cannot be read, and that 0 later turns scroll loading off.
     */
    void onHotChatsLoaded(Response response) {
	updateLastUpdatedLabel();
	hotChats = new ArrayList<FindHotChatBean>();       
	int allPage = 0;
	try {
	    JSONObject json = JSONObject.parseObject(response.getResponseString());
	    if (json != null) {	            	
	        // The total page count arrives as a string inside the "page" object and is parsed to
	        // an int.
	        allPage = Integer.parseInt(json.getJSONObject("page").getString("totalPage"));
	        // Stored here so the next loadHotChats call sends it back as removedIds.
	        removedIds = json.getString("removeIds");
	        JSONArray jsonArray = json.getJSONArray("resultList");
	        for (int i = 0; i < jsonArray.size(); i++) {
	            FindHotChatBean hotChat = new FindHotChatBean();
	            JSONObject chatJson = jsonArray.getJSONObject(i);            	
	            hotChat.setGroupLogo(chatJson.getString("groupLogo"));            	
	            hotChat.setGroupName(chatJson.getString("groupName"));
	            hotChat.setPeopleNum(chatJson.getString("peopleNum"));
	            hotChat.setNotice(chatJson.getString("notice"));
	            hotChat.setRednum(chatJson.getString("redPackageNum"));
	            hotChat.setDistance(chatJson.getString("distance"));
	            hotChat.setGroupId(chatJson.getString("groupId"));	            	
	            hotChat.setTalkNumToday(chatJson.getString("talkNumToday"));
	    	    hotChat.setType(chatJson.getString("active"));
	    	    hotChat.setIsLast(chatJson.getString("isLast"));	         
	            hotChats.add(hotChat);
	        }
	    }
	} catch (JSONException e) {
	    e.printStackTrace();
	}

	// Page 1 replaces the adapter contents and scrolls to the top; any later page is appended to
	// the rows already shown.
	if (currentPage==1) {
	    updateLastUpdatedLabel();
	    listView.setSelection(0);
	    adapter.setHotChats(hotChats);
	} else {
	    adapter.appendHotChats(hotChats);
	}
	// Both indicators are completed because the same handler serves pull-down and pull-up.
	refreshListView.onPullDownRefreshComplete();
	refreshListView.onPullUpRefreshComplete();
	// Example: totalPage 3 and currentPage 1 enables scroll loading and advances currentPage to 2.
	// After page 3 loads, 3 <= 3 disables it and currentPage stays at 3.
	if (allPage <= currentPage ) {             
	    refreshListView.setScrollLoadEnabled(false);
	} else {
	    refreshListView.setScrollLoadEnabled(true);
	}
	if (allPage > currentPage) {
	    currentPage ++;
	}
    }

    private void updateLastUpdatedLabel() {
	String label = formatTime(System.currentTimeMillis());
	refreshListView.setLastUpdatedLabel(label);
    }

    /** API上的chat使用的方法 */
    public void setBusinessType(String type) {
	// Any value other than "0" is used as the filter as given. The pull refresh then reloads the
	// list with the new filter.
	businessType = !"0".equals(type) ? type: "";            
	refreshListView.doPullRefreshing(true, 500);       
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);        
	// The first load uses the initial field values: page 1 and requestType "0".
	loadHotChats(currentPage,requestType,businessType); //加载api上的chat
    }    

    @Override
    public void onClick(View view) {
	switch(view.getId()) {
	case R.id.find_hotchat: 
	    startActivity(new Intent(getActivity(),RecommendChatActivity.class)); 
	    break;
	}
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	// The list layout is inflated without a parent and returned as the fragment's root view.
	View v = inflater.inflate(R.layout.near_hotchat_list,null);
	headerView = LayoutInflater.from(getActivity()).inflate(
		R.layout.near_hotchat_head, null);

	refreshListView = (PullToRefreshListView) v
		.findViewById(R.id.near_list);	
	EditText searchEdit = (EditText) headerView
		.findViewById(R.id.et_search);

	// The search box takes no focus, so a tap goes to searchClickListener and opens the search
	// screen instead of the keyboard.
	searchEdit.setFocusable(false);
	searchEdit.setFocusableInTouchMode(false);
	searchEdit.setHint(getResources().getString(
		R.string.hint_hotchat_search));
	searchEdit.setOnClickListener(searchClickListener);

	View searchLayout = headerView.findViewById(R.id.rl_search);
	searchLayout.setOnClickListener(searchClickListener);

	hotChatEntry = headerView.findViewById(R.id.find_hotchat);

	refreshListView.setOnRefreshListener(this);
	// Loading from the bottom starts off. onHotChatsLoaded enables scroll loading only once the
	// server reports further pages.
	refreshListView.setPullLoadEnabled(false);// 不从底部拉
	refreshListView.setScrollLoadEnabled(false);// 设置当滚动到底则获取更多;false,滑动到底部不自动获取更多
	listView = refreshListView.getRefreshableView();
	listView.setDivider(null);
	listView.setDividerHeight(0);
	// The header is added as not selectable and takes position 0 of the list.
	listView.addHeaderView(headerView, null, false);
	listView.setVerticalScrollBarEnabled(false);

	listView.setOnItemClickListener(this);
	hotChatEntry.setOnClickListener(this);

	init();
	updateLastUpdatedLabel();
	return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	// parent.getAdapter() is the adapter that wraps the header, so position maps to the right row
	// even with the header in front.
	FindHotChatBean bean = (FindHotChatBean) parent.getAdapter().getItem(position);
	// Rows without a group id open nothing.
	if (bean.getGroupId() !=null && !"".equals(bean.getGroupId())) {	    
	    GroupchatActivity.goChatActivity(getActivity(), bean.getGroupId());	    
	}
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	// Paging restarts at page 1 with cleared removedIds, so the server gets a fresh first page.
	currentPage = 1;
	requestType = "0";
	removedIds = "";
	loadHotChats(currentPage,requestType,businessType); //加载api上的chat
	// Scroll loading stays off until the reply shows whether more pages exist.
	refreshListView.setScrollLoadEnabled(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	// currentPage was already advanced by the previous reply, so this asks for the next page.
	requestType = "1";
	loadHotChats(currentPage,requestType,businessType);
    }

}
