/*
 * Lists recommended group chats near the user. onCreate builds the loading spinner and the list.
 * With no network it shows the no-network view; otherwise it posts a request with the current
 * location, a city and a count of 10 to the open API. The reply reaches handleResponse, which
 * parses it into FindHotChatBean items, replaces the adapter's contents and hides the spinner.
 * Pull and scroll refreshing are switched off, so the refresh callbacks stay empty. Tapping an
 * item with a non-empty group id opens that group chat.
 */
package com.seltavio.daboo.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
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

public class RecommendChatActivity extends BaseActivity implements
		AdapterView.OnItemClickListener ,OnRefreshListener<ListView>{

	PullToRefreshListView refreshList;
	private ArrayList<FindHotChatBean> hotChats;
	private AnimationDrawable loadingAnimation;
	private RecommendChatAdapter adapter;
	private ListView listView;
	private View notNetView;
	private View progressContainer;
	/**
	 * Month-day and hour:minute with no year, used for the list's last-updated label.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	ImageLoader imageLoader;
	Handler handler = new RecommendChatHandler(this);
	private ImageView freshImage;
	/**
	 * city comes from the located position; requestCity comes from the "city" extra and takes
	 * priority when it is non-empty.
	 */
	private String city = "";
	private String requestCity = "";

	private String formatTime(long time) {
		// A zero timestamp yields an empty label rather than a 1970 date.
		if (0 == time) {
			return "";
		}
		return dateFormat.format(new Date(time));
	}

	private void setupTitle() {
		getTitleView().setTitle(
				getResources().getString(R.string.recommend_hotchat));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_list);
		NetworkInfo networkInfo = ((ConnectivityManager) GlobalContext
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		requestCity = getIntent().getStringExtra("city");
		setupTitle();
		// Must run before the network branch, because stopLoadingAnimation and progressContainer
		// both rely on fields set here.
		initLoadingViews();

		initRefreshList();
		if (networkInfo == null || !networkInfo.isAvailable()) {
			stopLoadingAnimation();
			progressContainer.setVisibility(View.GONE);
			notNetView.setVisibility(View.VISIBLE);
		} else {
			requestHotChats();
		}

	}

	/**
	 * Rebuilds the whole list from each reply. Unparsable JSON or a missing "recommentList" leaves
	 * an empty list, which still replaces the adapter's items and hides the spinner.
	 */
	void handleResponse(Response response) {
		updateRefreshTime();
		hotChats = new ArrayList<FindHotChatBean>();

		try {
			JSONObject json = JSONObject.parseObject(response
					.getResponseString());

			if (json != null) {
				JSONArray array = json.getJSONArray("recommentList");
				// The null check in the loop condition turns a missing array into zero iterations.
				for (int i = 0; array != null && i < array.size(); i++) {
					FindHotChatBean bean = new FindHotChatBean();
					JSONObject j = array.getJSONObject(i);
					// Every field is read as a string, so numbers arrive as text; a missing key
					// gives null for that field.
					bean.setGroupLogo(j.getString("groupLogo"));
					bean.setGroupName(j.getString("groupName"));
					bean.setPeopleNum(j.getString("peopleNum"));
					bean.setNotice(j.getString("notice"));
					bean.setRednum(j.getString("redPackageNum"));
					bean.setDistance(j.getString("distance"));
					bean.setGroupId(j.getString("groupId"));
					bean.setTalkNumToday(j.getString("talkNumToday"));
					hotChats.add(bean);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		stopLoadingAnimation();
		progressContainer.setVisibility(View.GONE);
		refreshList.setVisibility(View.VISIBLE);

		adapter.setItems(hotChats);
		refreshList.onPullDownRefreshComplete();
		refreshList.reset();
	}

	private void initLoadingViews() {
		progressContainer = (ViewGroup) findViewById(R.id.progressContainer);
		freshImage = (ImageView) findViewById(R.id.fresh);
		freshImage.setScaleType(ImageView.ScaleType.CENTER);
		freshImage.setBackgroundResource(R.drawable.loading_animation);
		notNetView = findViewById(R.id.not_net_view);

		// The cast relies on the background set just above being an animation drawable.
		loadingAnimation = ((AnimationDrawable) freshImage.getBackground());
		startLoadingAnimation();
	}

	private void initRefreshList() {
		imageLoader = ImageOptions.getImageLoader();
		refreshList = (PullToRefreshListView) findViewById(R.id.recommend_list);
		refreshList.setOnRefreshListener(this);
		refreshList.setPullLoadEnabled(false);
		refreshList.setScrollLoadEnabled(false);
		// With pull-down, pull-up and scroll loading all disabled, the refresh listener methods
		// are never needed here.
		refreshList.setPullRefreshEnabled(false);
		listView = refreshList.getRefreshableView();
		listView.setDivider(null);
		listView.setDividerHeight(0);
		adapter = new RecommendChatAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	private void requestHotChats() {
		// Without a location the request sends 0 for both coordinates, and city keeps its previous
		// value, initially "".
		double longitude = 0;
		double latitude = 0;
		HashMap<String, String> map = new HashMap<String, String>();
		BDLocation location = GlobalContext.getInstance().getLocation();
		if (location != null) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			city = location.getCity();
		}
		map.put("longitude", "" + longitude);
		map.put("latitude", "" + latitude);
		// A city passed in by the caller wins over the located one.
		if (requestCity != null && !"".equals(requestCity)) {
			map.put("city", requestCity);
		} else {
			map.put("city", city);
		}
		// The count is sent as the string "10" like every other parameter.
		map.put("number", "10");

		RequestParams requestParams = null;
		try {
			requestParams = AsyncHttpHelp.buildRequestParams(map,
					"seltavio.daboo.discover.chat.recommend", new RequestParams());
		} catch (UnsupportedEncodingException e) {
			// On either error the post still goes out, but with an empty parameter set.
			requestParams = new RequestParams();
		} catch (FileNotFoundException e) {
			requestParams = new RequestParams();
		}
		AsyncHttpHelp.post(false, ServerUrls.openApiUrl(), requestParams,
				new RecommendChatCallback(this));
	}

	// -------------------------------------- List item click event
	// ---------------------------------------------

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is taken from the parent's adapter, so position is interpreted in that
		// adapter's terms.
		FindHotChatBean bean = (FindHotChatBean) ((Adapter) parent.getAdapter())
				.getItem(position);
		if (bean.getGroupId() != null && !"".equals(bean.getGroupId())) {
			GroupchatActivity.goChatActivity(this, bean.getGroupId());
		}

	}

	private void updateRefreshTime() {
		String dateStr = formatTime(System.currentTimeMillis());
		refreshList.setLastUpdatedLabel(dateStr);
	}

	private void stopLoadingAnimation() {
		// Rewinding to frame 0 before stopping means the next start begins from the first frame.
		if (loadingAnimation.isRunning()) {
			loadingAnimation.selectDrawable(0);
			loadingAnimation.stop();
		}
	}

	private void startLoadingAnimation() {
		// A running animation is rewound and stopped first, so a start always plays from the first
		// frame.
		if (loadingAnimation.isRunning()) {
			loadingAnimation.selectDrawable(0);
			loadingAnimation.stop();
		}
		loadingAnimation.start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
}
