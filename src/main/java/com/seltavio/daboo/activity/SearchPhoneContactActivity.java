/*
 * Searches nearby hot group chats by name and lists them; tapping a row opens that group's chat.
 * Typing in the title-bar search field posts a delayed message to a handler, which sends a request
 * only if the text is unchanged after 500 ms, while the search button sends one at once. Both
 * paths call requestHotChats with page 1, which posts location, city, keyword and paging values to
 * the API. The callback passes the reply to handleResponse, which rebuilds the list, feeds the
 * adapter and shows the empty view when nothing came back. onCreate must run initSearchBar and
 * initViews first, because the response path uses the adapter, the refresh list and the empty
 * view.
 */
package com.seltavio.daboo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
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
import com.seltavio.daboo.ui.refresh.PullToRefreshBase;
import com.seltavio.daboo.ui.refresh.PullToRefreshListView;
import com.seltavio.daboo.utils.ImageOptions;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.seltavio.daboo.utils.http.AsyncHttpResponseHandler;
import com.seltavio.daboo.utils.http.Response;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPhoneContactActivity extends BaseActivity implements com.seltavio.daboo.ui.refresh.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

	/**
	 * Page number sent by the pull callbacks; the typed and button searches always send page 1
	 * instead.
	 */
	private int pageNo = 1;
	/**
	 * Rows requested per page, sent as the pageSize parameter.
	 */
	private int pageSize = 20;
	PullToRefreshListView refreshListView;
	TextView emptyView;

	/**
	 * Replaced by a new list on every successful response rather than appended to.
	 */
	ArrayList<FindHotChatBean> hotChatList;
	HotChatAdapter adapter;
	ImageLoader imageLoader;

	EditText searchEdit;

	/**
	 * Keyword from the launching intent's "name" extra, null if the extra is absent; only the pull
	 * callbacks send it, not typed searches.
	 */
	String searchKeyword;

	/**
	 * Set from the response's "count" field.
	 */
	private int totalCount;

	private SimpleDateFormat sf = new SimpleDateFormat("MM-dd HH:mm");

	/// 刷新的view
	private ListView listView;
	/**
	 * Latest text of the search field, written by the watcher so the handler can tell whether a
	 * delayed message is still current.
	 */
	private String keyword = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_nearby_hotchat_layout);
		searchKeyword = getIntent().getStringExtra("name");

		initSearchBar();
		initViews();

	}

	private View searchHeaderView;
	private View searchButtonView;
	private TextWatcher searchWatcher = new SearchTextWatcher(this);
	/**
	 * Created during field initialisation; it holds the activity weakly, so pending delayed
	 * messages do not keep a finished activity reachable.
	 */
	Handler handler = new SearchHandler(this);

	private String formatTime(long time) {
		// Zero means no time and yields an empty label; other values print as month-day and
		// 24-hour time.
		return 0L == time ? "" : sf.format(new Date(time));
	}

	private void initSearchBar() {
		// Asks for the soft keyboard to show so the user can type straight away.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		// Inflated without a parent and installed as the title bar's custom view, so the search
		// field and button sit in the title bar.
		searchHeaderView = LinearLayout.inflate(this,
				R.layout.search_hotchat_view, null);
		searchEdit = (EditText) searchHeaderView.findViewById(R.id.search_edit);
		searchButtonView = searchHeaderView.findViewById(R.id.search_text);
		((TextView) searchButtonView).setText(R.string.search);
		searchButtonView.setOnClickListener(new SearchButtonClickListener(this));
		searchEdit.addTextChangedListener(searchWatcher);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		searchHeaderView.setLayoutParams(params);
		getTitleView().setCustomView(searchHeaderView);

	}

	private void handleResponse(Response response) {
		// The label is updated before parsing, so it changes even when parsing fails.
		updateRefreshLabel();
		this.hotChatList = new ArrayList<FindHotChatBean>();
		try {
			JSONObject jsObject = new JSONObject(response.getResponseString());
			// A missing field throws JSONException and stops parsing; if the third row lacks
			// "distance", only the first two rows are kept.
			this.totalCount = jsObject.getInt("count");
			if (jsObject != null) {
				JSONArray dtoList = jsObject.getJSONArray("dtoList");
				int len = dtoList.length();
				for (int i = 0; i < len; i++) { // 封装成list
					FindHotChatBean chatBean = new FindHotChatBean();
					JSONObject jb = dtoList.getJSONObject(i);
					chatBean.setGroupLogo(jb.getString("groupLogo"));
					chatBean.setGroupName(jb.getString("groupName"));
					chatBean.setPeopleNum(jb.getString("peopleNum"));
					chatBean.setChatTypeName(jb.getString("chatTypeName"));
					chatBean.setDistance(jb.getString("distance"));
					chatBean.setGroupId(jb.getString("groupId"));
					hotChatList.add(chatBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs whether or not parsing failed, so the adapter gets whatever was parsed and both
		// refresh indicators are reset.
		adapter.setData(hotChatList);
		refreshListView.onPullDownRefreshComplete();
		refreshListView.onPullUpRefreshComplete();
		// An empty result, including one where parsing failed before the first row, shows the
		// no-data text.
		if (hotChatList.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	private void requestHotChats(String keyword_, int pageno) {
		double longtitude = 0.0;
		double latitude = 0.0;
		String city = "";

		// Without a known location, zero coordinates and an empty city are sent.
		BDLocation location = GlobalContext.getInstance().getLocation();
		if (location != null) {
			longtitude = location.getLongitude();
			latitude = location.getLatitude();
			city = location.getCity();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// Every value is sent as a string; a page number of 1 becomes "1".
		params.put("longitude", longtitude + "");
		params.put("latitude", latitude + "");
		params.put("city", city);
		params.put("name", keyword_);
		params.put("pageNo", pageno + "");
		params.put("pageSize", pageSize + "");
		RequestParams reqParams = new RequestParams();
		try {
			// Builds the request for the named API method from the map; if that fails with an
			// encoding or file error, an empty RequestParams is posted instead.
			reqParams = AsyncHttpHelp.buildRequestParams(params,
					"seltavio.db.get.near.hotchat", reqParams);

		} catch (UnsupportedEncodingException e1) {
			reqParams = new RequestParams();
		} catch (FileNotFoundException e1) {
			reqParams = new RequestParams();
		}
		// The reply arrives asynchronously at NearbyChatsCallback, which holds the activity
		// weakly.
		AsyncHttpHelp.post(false, ServerUrls.getApiUrl(),
				reqParams, new NearbyChatsCallback(this));
	}

	private void initViews() {

		imageLoader = ImageOptions.getImageLoader();

		refreshListView = (PullToRefreshListView) findViewById(R.id.hotchat_list);
		refreshListView.setOnRefreshListener(this);
		// Pull-down, pull-up and scroll loading are all switched off here, so results come from
		// the search field and button.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(false);
		refreshListView.setPullRefreshEnabled(false);
		listView = refreshListView.getRefreshableView();
		emptyView = (TextView) findViewById(R.id.no_search_data);

		adapter = new HotChatAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Both pull directions resend the intent keyword with the current pageNo.
		requestHotChats(searchKeyword, pageNo);

	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		requestHotChats(searchKeyword, pageNo);

	}

	private void updateRefreshLabel() {
		String refText = formatTime(System.currentTimeMillis());
		refreshListView.setLastUpdatedLabel(refText);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row is read through the clicked list's adapter; rows with a null or empty group id
		// do nothing.
		FindHotChatBean chatBean = (FindHotChatBean) parent.getAdapter().getItem(position);
		if (chatBean.getGroupId() != null
				&& !"".equals(chatBean.getGroupId())) {
			GroupchatActivity.goChatActivity(this, chatBean.getGroupId());
		}
	}

	class SearchTextWatcher implements TextWatcher {

		private final SearchPhoneContactActivity activity;

		SearchTextWatcher(SearchPhoneContactActivity activity) {
			this.activity = activity;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The text is stored before scheduling, so the handler can compare its message against
			// it.
			activity.keyword = s.toString();
			// Each edit cancels the pending what-0 message and posts a new one 500 ms later, so
			// typing "ab" quickly leaves only the "ab" message; clearing the field cancels the
			// pending search and sends none.
			if (!TextUtils.isEmpty(activity.keyword)) {
				// delay the search until typing pauses
				activity.handler.removeMessages(0);
				Message msg = activity.handler.obtainMessage(0, activity.keyword);
				activity.handler.sendMessageDelayed(msg, 500);
			} else {
				activity.handler.removeMessages(0);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}
	
	/**
	 * Sends the field's current text at once for page 1, skipping the typing delay.
	 */
	private class SearchButtonClickListener implements View.OnClickListener{

		private WeakReference<SearchPhoneContactActivity> reference;
		
		private SearchButtonClickListener(SearchPhoneContactActivity activity){
			reference = new WeakReference<SearchPhoneContactActivity>(activity);
		}

		
		
		@Override
		public void onClick(View v) {
			SearchPhoneContactActivity activity = reference.get();
			if(activity != null && !activity.isFinishing()){
				String keyword =  activity.searchEdit.getText().toString();
				requestHotChats(keyword, 1);
			}
			
		}

		
		
	}


	/**
	 * Static, so it has no implicit reference to the activity, only the weak one.
	 */
	private static class SearchHandler extends Handler {
		private WeakReference<SearchPhoneContactActivity> reference;

		private SearchHandler(SearchPhoneContactActivity activity) {
			reference = new WeakReference<SearchPhoneContactActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SearchPhoneContactActivity activity = reference.get();
			if (activity != null && !activity.isFinishing()) {
				Object obj = msg.obj;
				if (obj != null && obj instanceof String) {
					String searchKeyword = (String) obj;
					// A message whose keyword no longer equals the latest text is stale and
					// dropped; a message that matches sends the field's current text.
					if (searchKeyword.equals(activity.keyword)) {
						String keyword = activity.searchEdit.getText().toString();
						activity.requestHotChats(keyword, 1);
					}
				}
			}
		}

	}

	/**
	 * Passes HTTP results back to the activity unless it has been collected or is finishing.
	 */
	private class NearbyChatsCallback extends AsyncHttpResponseHandler {

		private WeakReference<SearchPhoneContactActivity> reference2;

		private NearbyChatsCallback(SearchPhoneContactActivity activity) {
			reference2 = new WeakReference<SearchPhoneContactActivity>(activity);

		}

		@Override
		public void onFailure(Response response) {

			SearchPhoneContactActivity activity = reference2.get();
			if (activity != null && !activity.isFinishing()) {
				// A failure only shows the no-data text; the list and refresh indicators stay as
				// they were.
				activity.emptyView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onSuccess(Response response) {
			SearchPhoneContactActivity activity = reference2.get();
			if (activity != null && !activity.isFinishing()) {
				activity.handleResponse(response);
			}

		}
	}

}
