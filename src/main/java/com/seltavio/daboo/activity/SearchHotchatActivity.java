/*
 * Searches group chats by name near the device location and shows them page by page in a list
 * placed under a search bar in the title. loadHotChats posts the keyword, coordinates, city and
 * page to the open API with a SearchHotchatCallback for this activity, and handleResponse turns a
 * JSON reply into FindHotChatBean rows for the adapter. pageIndex is the state that ties these
 * together: a pull-down resets it to 1, a pull-up requests it, and handleResponse advances it
 * until the last page is reached. Tapping a row with a group id opens that group chat.
 */
package com.seltavio.daboo.activity;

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
import com.seltavio.daboo.entity.FindHotChatBean;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHotchatActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnRefreshListener<ListView> {
	private ArrayList<FindHotChatBean> hotChats;
	/**
	 * Renders times as month-day hour:minute, for example 14:05 on 7 March becomes "03-07 14:05".
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	PullToRefreshListView refreshListView;
	private ListView listView;
	private int totalCount;
	private View searchView;
	private View searchButton;
	private EditText searchEdit;
	String searchName;

	/**
	 * Page requested by the next pull-up; starts at 1, is reset to 1 by onPullDownToRefresh and is
	 * advanced by handleResponse.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Total page count taken from the last reply with a positive count; it stays 0 until such a
	 * reply arrives.
	 */
	private int pageCount = 0;
	TextView noDataView;
	ImageLoader sharedHelper;
	private String cityName = "";
	private String cityFilter = "";
	SearchHotchatAdapter adapter;

	/**
	 * A value of 0 gives an empty string instead of a date.
	 */
	private String formatTime(long millis) {
		return 0 == millis ? "" : dateFormat.format(new Date(millis));
	}

	/**
	 * Opens the soft keyboard at start, inflates the search bar, wires the text watcher and the
	 * search-text click listener, and adds the bar to the centre of the title, filling it and
	 * centred vertically.
	 */
	private void initSearchView() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		searchView = LinearLayout.inflate(this, R.layout.search_hotchat_view, null);
		searchEdit = (EditText) searchView.findViewById(R.id.search_edit);
		searchButton = searchView.findViewById(R.id.search_text);
		searchButton.setOnClickListener(new SearchHotchatBackClickListener(this));
		searchEdit.addTextChangedListener(textWatcher);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		searchView.setLayoutParams(layoutParams);
		getTitleView().addCenterView(searchView);
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so this watcher
	 * already exists when initSearchView registers it.
	 */
	private TextWatcher textWatcher = new SearchHotchatTextWatcher(this);

	/**
	 * Expects an object with an integer "count" and a "dtoList" array whose entries hold string
	 * fields for logo, name, member count, notice, red packet count, distance, group id and
	 * today's talk count; each entry becomes one bean in a new hotChats list.
	 */
	void handleResponse(Response response) {
		String name;
		updateRefreshTime();
		hotChats = new ArrayList<FindHotChatBean>();
		try {
			JSONObject totalJSONObject = new JSONObject(response.getResponseString());
			totalCount = totalJSONObject.getInt("count");
			// A count of 0 leaves pageCount unchanged. Example: a count of 45 with pageSize 20
			// gives 2 full pages plus 1 partial page, so pageCount is 3.
			if (totalCount > 0) {
				// number of pages, rounded up
				pageCount = (totalCount / pageSize) + (totalCount % pageSize == 0 ? 0 : 1);
			}
			JSONObject jobj = totalJSONObject;
			if (jobj != null) {
				JSONArray jsonArray = jobj.getJSONArray("dtoList");
				for (int i = 0; i < jsonArray.length(); i++) {
					FindHotChatBean item = new FindHotChatBean();
					JSONObject obj = jsonArray.getJSONObject(i);
					item.setGroupLogo(obj.getString("groupLogo"));
					name = obj.getString("groupName");
					item.setGroupName(name);
					item.setPeopleNum(obj.getString("peopleNum"));
					item.setNotice(obj.getString("notice"));
					item.setRednum(obj.getString("redPackageNum"));
					item.setDistance(obj.getString("distance"));
					item.setGroupId(obj.getString("groupId"));
					item.setTalkNumToday(obj.getString("talkNumToday"));
					hotChats.add(item);
				}
			}
		} catch (JSONException e) {
			// A malformed reply or a missing key stops parsing here, and the beans added before
			// the failure are still passed to the adapter below.
			e.printStackTrace();
		}
		// On the first page, an empty search name clears the list and any other name replaces the
		// rows; later pages are appended to the rows already shown.
		if (pageIndex == 1) {
			if (searchName.isEmpty()) {
				adapter.clear();
			} else
				adapter.setItems(hotChats);
		} else
			adapter.appendItems(hotChats);

		// Both completion calls are made because the reply may answer either a pull-down or a
		// pull-up.
		refreshListView.onPullDownRefreshComplete();
		refreshListView.onPullUpRefreshComplete();
		// Only the batch just received is checked, so an empty later page also shows the empty
		// view, and this method never hides it.
		if (hotChats.size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
		}
		// Example with pageCount 3: the reply for page 1 enables scroll loading and moves
		// pageIndex to 2, page 2 moves it to 3, and the reply for page 3 turns scroll loading off
		// while pageIndex stays at 3.
		if (pageCount == pageIndex) {
			refreshListView.setScrollLoadEnabled(false);
		} else {
			refreshListView.setScrollLoadEnabled(true);
		}
		if (pageCount != pageIndex) {
			pageIndex++;
		}

	}

	Handler handler = new SearchHotchatHandler(this);

	/**
	 * The pageIndex parameter shadows the field, so callers choose the page to send. Without a
	 * known location the coordinates are sent as 0.0 and the city as an empty string.
	 */
	private void loadHotChats(String searchNames, int pageIndex) {
		double longitude = 0.0;
		double latitude = 0.0;
		String locationCity = "";
		BDLocation location = GlobalContext.getInstance().getLocation();
		if (null != location) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			locationCity = location.getCity();
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("longitude", longitude + "");
		paramsMap.put("latitude", latitude + "");

		// A null or empty cityFilter sends the located city with cityType 0; any other filter is
		// sent with cityType 1.
		if (cityFilter == null || "".equals(cityFilter)) {
			paramsMap.put("city", locationCity);
			paramsMap.put("cityType", String.valueOf(0));
		} else {
			paramsMap.put("city", cityFilter);
			paramsMap.put("cityType", String.valueOf(1));
		}
		paramsMap.put("name", searchNames);
		paramsMap.put("pageNo", pageIndex + "");
		paramsMap.put("pageSize", pageSize + "");

		RequestParams params = new RequestParams();
		// If building the parameters throws either checked exception, an empty RequestParams is
		// posted in its place.
		try {
			params = AsyncHttpHelp.buildRequestParams(paramsMap, "seltavio.db.get.near.hotchat", params);
		} catch (UnsupportedEncodingException e) {
			params = new RequestParams();
		} catch (FileNotFoundException e) {
			params = new RequestParams();
		}
		AsyncHttpHelp.post(false, ServerUrls.openApiUrl(), params, new SearchHotchatCallback(this));
	}

	/**
	 * Pull-down and pull-up gestures are switched off, so scroll loading is the only loading
	 * enabled here; items, item clicks and the empty view are set up for handleResponse and
	 * onItemClick.
	 */
	private void initViews() {
		sharedHelper = ImageOptions.getImageLoader();
		refreshListView = (PullToRefreshListView) findViewById(R.id.hotchat_list);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setPullRefreshEnabled(false);
		listView = refreshListView.getRefreshableView();
		noDataView = (TextView) findViewById(R.id.no_search_data);
		adapter = new SearchHotchatAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Scroll loading stays off from here until handleResponse turns it back on for the new
		// first page.
		pageIndex = 1;
		loadHotChats(searchName, pageIndex);
		refreshListView.setScrollLoadEnabled(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests whatever pageIndex handleResponse left, which is the page after the last one
		// loaded unless the final page was reached.
		loadHotChats(searchName, pageIndex);
	}

	private void updateRefreshTime() {
		String str = formatTime(System.currentTimeMillis());
		refreshListView.setLastUpdatedLabel(str);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because both init methods look up views in it.
		setContentView(R.layout.fragment_nearby_hotchat_layout);
		getIntent();
		initSearchView();
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The row comes from the list's own adapter; a null or empty group id leaves the tap
		// without effect.
		FindHotChatBean chatBean = (FindHotChatBean) parent.getAdapter().getItem(position);
		if (chatBean.getGroupId() != null && !"".equals(chatBean.getGroupId())) {
			GroupchatActivity.goChatActivity(this, chatBean.getGroupId());
		}
	}
}
