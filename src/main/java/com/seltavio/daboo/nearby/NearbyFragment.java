/*
 * Lists nearby people page by page in a pull-to-refresh list. requestNearbyPeople checks the
 * network and the stored location, then posts a query with the current sex and time filters and
 * pageNo. NearbyRequestCallback passes a successful reply to handleResponse, which parses it,
 * feeds NearbyAdapter, and either advances pageNo or turns scroll loading off; failures go as
 * messages to ResultHandler. Pull-down resets to page 1 and replaces the list, while scroll
 * loading asks for the next page and appends. onCreateView must run before onActivityCreated,
 * which builds the loading animation and the session that the request path relies on.
 */
package com.seltavio.daboo.nearby;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.baidu.location.BDLocation;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.InformationDetailActivity;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.entity.FriendInfo;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 附近的人
 */
public class NearbyFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		OnRefreshListener<ListView> {

	PullToRefreshListView refreshList;
	/**
	 * view
	 */
	private ListView listView;
	/**
	 * Read by NearbyAdapter to load avatars.
	 */
	ImageLoader imageLoader;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * 加载进度视图
	 */
	View progressContainer;
	View listContainer;
	private FriendInfo currentFriend;
	/**
	 * 取得好友列表
	 */
	private ArrayList<FriendInfo> friends;
	/**
	 * 适配器
	 */
	private NearbyAdapter adapter;
	/**
	 * session
	 */
	private Session session;
	/**
	 * userId
	 */
	private String userId;
	/**
	 * 保存的UserId
	 */
	private String savedUserId;

	private NetworkInfo networkInfo;

	private ImageView loadingImage;

	/**
	 * loadingImage 的帧动画
	 */
	private AnimationDrawable loadingAnimation;

	/**
	 * Month-day hour:minute pattern, used only for the last-updated label.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * 性别
	 */
	private String sex = "0";
	/**
	 * 时间
	 */
	private String time = "0";

	/**
	 * Next page to request. It starts at 1, is reset to 1 on pull-down, and is advanced by
	 * handleResponse only while more pages remain.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Last known coordinates; 0 means no fix, and requestNearbyPeople then skips the query. A
	 * later call without a location keeps the previous values.
	 */
	private double longitude = 0;
	private double latitude = 0;

	/**
	 * Receives the status codes 100, 101 and 102 sent by requestNearbyPeople and
	 * NearbyRequestCallback.
	 */
	Handler handler = new ResultHandler(this);

	/**
	 * Zero gives an empty string instead of formatting the epoch.
	 */
	private String formatTime(long time) {
		if (0 == time) {
			return "";
		}
		return dateFormat.format(new Date(time));
	}

	private void updateLastUpdatedLabel() {
		String text = formatTime(System.currentTimeMillis());
		refreshList.setLastUpdatedLabel(text);
	}

	/**
	 * Rebuilds friends from the reply's nearList and reads page.totalPage for paging. While logged
	 * in, finding the user's own userId among the results stores that id in the "selected"
	 * preferences. While logged out, the entry matching the stored id is left out of the list.
	 */
	void handleResponse(Response response) {
		friends = new ArrayList<FriendInfo>();
		userId = session.getUserId();
		int totalPage = 0;
		try {
			JSONObject mResult = new JSONObject(response.getResponseString());
			if (mResult != null) {
				JSONObject page = mResult.getJSONObject("page");
				totalPage = Integer.parseInt(page.getString("totalPage"));
				JSONArray jsonArrayUser = mResult.getJSONArray("nearList");
				for (int i = 0; i < jsonArrayUser.length(); i++) {
					currentFriend = new FriendInfo();
					JSONObject jsonUser = jsonArrayUser.getJSONObject(i);
					currentFriend.setLogo(jsonUser.getString("logo"));
					currentFriend.setNickName(jsonUser.getString("nickName"));
					currentFriend.setAge(jsonUser.getString("age"));
					currentFriend.setGender(jsonUser.getString("gender"));
					currentFriend.setDistance(jsonUser.getString("distance"));
					currentFriend.setSignature(jsonUser.getString("introduction"));
					currentFriend.setRemark(jsonUser.getString("remark"));
					currentFriend.setUserId(jsonUser.getString("userId"));
					friends.add(currentFriend);
					if (Session.getInstance(null).isLogin()) {
						if (userId.equals(jsonUser.getString("userId"))) {
							if (null != prefs) {
								prefsEditor = prefs.edit();
								prefsEditor.putString("userId", userId);
								prefsEditor.commit();
							}
						}
					} else {
						if (null != prefs) {
							savedUserId = prefs.getString("userId", "");
							if (savedUserId.equals(jsonUser.getString("userId"))) {
								friends.remove(currentFriend);
							}
						}
					}
				}
			} else {
				totalPage = 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		stopLoadingAnimation();
		progressContainer.setVisibility(View.GONE);
		listContainer.setVisibility(View.VISIBLE);
		// Page 1 replaces the list, scrolls to the top and stamps the last-updated time; later
		// pages append.
		if (pageNo == 1) {
			updateLastUpdatedLabel();
			listView.setSelection(0);
			adapter.setFriends(friends);
		} else {
			adapter.appendFriends(friends);
		}
		// Both refresh states are closed because this reply may answer either a pull-down or a
		// scroll load.
		refreshList.onPullDownRefreshComplete();
		refreshList.onPullUpRefreshComplete();
		// With totalPage 3: page 1 moves pageNo to 2, page 2 moves it to 3, and page 3 turns
		// scroll loading off and leaves pageNo at 3. A totalPage of 0 after a parse failure also
		// turns it off.
		if (totalPage <= pageNo) {
			refreshList.setScrollLoadEnabled(false);
		} else {
			refreshList.setScrollLoadEnabled(true);
		}

		if (totalPage > pageNo) {
			pageNo++;
		}

	}

	/**
	 * Rewinds to the first frame before stopping, so the next start begins there; does nothing
	 * when the animation is not running. Needs loadingAnimation, which is set in
	 * onActivityCreated.
	 */
	final void stopLoadingAnimation() {
		if (loadingAnimation.isRunning()) {
			loadingAnimation.selectDrawable(0);
			loadingAnimation.stop();
		}
	}

	/**
	 * A running animation is rewound and stopped first, so a restart begins from the first frame.
	 */
	private void startLoadingAnimation() {
		if (loadingAnimation.isRunning()) {
			loadingAnimation.selectDrawable(0);
			loadingAnimation.stop();
		}
		loadingAnimation.start();
	}

	/**
	 * Stores the filters for all later requests, swaps the list for the progress view, and asks
	 * refreshList for a pull-down refresh with a delay argument of 500.
	 */
	public void reload(String sex, String time) {
		this.sex = sex;
		this.time = time;
		progressContainer.setVisibility(View.VISIBLE);
		startLoadingAnimation();
		listContainer.setVisibility(View.GONE);
		refreshList.doPullRefreshing(true, 500);
	}

	/**
	 * 查询附近的人
	 */
	protected void requestNearbyPeople(String sex, String time, int pageNo) {
		Log.d("ttt", "sex: " + sex + " ,time: " + time);
		ConnectivityManager cm = (ConnectivityManager) GlobalContext.getInstance().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		networkInfo = cm.getActiveNetworkInfo();
		Message msg = new Message();
		// With no usable network nothing is sent; message 100 makes ResultHandler hide the
		// progress view.
		if (networkInfo == null || !networkInfo.isAvailable()) {
			msg.what = 100;
			handler.sendMessage(msg);
		} else {

			BDLocation location;
			location = GlobalContext.getInstance().getLocation();
			if (null != location) {
				longitude = location.getLongitude();
				latitude = location.getLatitude();
			}

			// Either coordinate at exactly 0 counts as no location: the progress view is closed
			// and a toast is shown instead of querying.
			if (longitude == 0 || latitude == 0) {
				stopLoadingAnimation();
				progressContainer.setVisibility(View.GONE);
				listContainer.setVisibility(View.VISIBLE);
				refreshList.onPullDownRefreshComplete();
				toast(getResources().getString(R.string.no_location_data));
				return;
			}

			HashMap<String, String> map = new HashMap<String, String>();
			// Without a token the query goes out with an empty userId.
			if (session.getToKen() == null) {
				map.put("userId", "");
			} else {
				map.put("userId", session.getUserId());

			}
			map.put("longitude", String.valueOf(longitude));
			map.put("latitude", String.valueOf(latitude));
			map.put("pageNo", String.valueOf(pageNo));
			map.put("pageSize", String.valueOf(pageSize));
			map.put("sex", sex);
			map.put("time", time);
			RequestParams params = new RequestParams();
			// If buildRequestParams throws, an empty RequestParams is posted instead.
			try {
				params = AsyncHttpHelp.buildRequestParams(map, "seltavio.db.near.people", params);

			} catch (UnsupportedEncodingException e) {
				params = new RequestParams();
			} catch (FileNotFoundException e) {
				params = new RequestParams();
			}
			// The reply reaches handleResponse through NearbyRequestCallback.
			AsyncHttpHelp.post(false, ServerUrls.openApiUrl(), params, new NearbyRequestCallback(this));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Order matters here: the animation and prefs set below are used by startLoadingAnimation
		// and handleResponse, so the first request goes out only after them.
		imageLoader = ImageOptions.getImageLoader();
		session = Session.getInstance(getActivity());
		userId = session.getUserId();
		prefs = getActivity().getSharedPreferences("selected", Context.MODE_PRIVATE);
		loadingImage.setScaleType(ImageView.ScaleType.CENTER);
		loadingImage.setBackgroundResource(R.drawable.loading_animation);
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();

		startLoadingAnimation();
		// 查询附近的人
		requestNearbyPeople(sex, time, pageNo);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
		View v = inflater.inflate(R.layout.activity_nearby_list, null);
		progressContainer = (ViewGroup) v.findViewById(R.id.progressContainer);
		loadingImage = (ImageView) v.findViewById(R.id.fresh);

		listContainer = v.findViewById(R.id.listContainer);
		refreshList = (PullToRefreshListView) v.findViewById(R.id.nearby_list);
		refreshList.setOnRefreshListener(this);
		// 禁用上拉加载
		refreshList.setPullLoadEnabled(false);
		// 是否开启自动加载更多
		refreshList.setScrollLoadEnabled(true);
		// The adapter and the item clicks are attached to the inner ListView, not to the
		// pull-to-refresh wrapper.
		listView = refreshList.getRefreshableView();
		adapter = new NearbyAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked FriendInfo goes to InformationDetailActivity as "contact", with
		// "friendsource" set to "3".
		Adapter adapter = parent.getAdapter();
		FriendInfo friend = (FriendInfo) adapter.getItem(position);
		Intent intent = new Intent(getActivity(), InformationDetailActivity.class);
		intent.putExtra("contact", friend);
		intent.putExtra("friendsource", "3");
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Starts over at page 1 and blocks scroll loading until handleResponse decides from
		// totalPage whether more pages exist.
		pageNo = 1;
		requestNearbyPeople(sex, time, pageNo);
		refreshList.setScrollLoadEnabled(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageNo was already advanced by the previous handleResponse, so this asks for the next
		// page.
		requestNearbyPeople(sex, time, pageNo);
	}

}
