/*
 * Lists nearby group chats fetched from the open API one page of 20 at a time, filtered by city
 * and by the "type" taken from the title argument. A pull-down first checks connectivity, then
 * requests page 1. The reply goes to HotChatResponseCallback, which calls onHotChatLoaded to parse
 * it, bind rows and count pages, and then messages HotChatHandler to hide the progress bar. The
 * footer "change" button steps through the pages in a cycle. The adapter, handler and callback all
 * read and write this fragment's package-visible fields and views.
 */
package com.seltavio.daboo.nearby;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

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

/**
 * 热门聊天里的附近群
 * 
 */
public class HotChatFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		OnRefreshListener<ListView> {

	HotChatAdapter adapter;
	/**
	 * Formats the pull-to-refresh "last updated" label as month-day hour:minute.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Overwritten by the "title" argument and sent as the request's "type".
	 */
	private String title = "DefaultValue";
	View notNetView;
	View notDataView;
	/**
	 * A 1-based page number, sent as pageNo.
	 */
	private int currentPage = 1;
	private int pageSize = 20;// 每页显示条目
	/**
	 * Stays 0 until a reply reports a positive count; while it is 0, the change button always
	 * requests page 1.
	 */
	private int pageCount = 0;// 总共页数
	private int totalCount;// 总条数
	ArrayList<FindHotChatBean> hotChats;
	private View changeButton;
	/**
	 * A non-empty value is sent with cityType 1. Otherwise the located city is sent with cityType
	 * 0.
	 */
	private String city = "";
	/**
	 * The adapter uses this to load group logos; it is set in onActivityCreated.
	 */
	ImageLoader imageLoader;

	View progressBar;
	PullToRefreshListView refreshListView;
	private ListView contentListView;
	private View loadMoreView;

	/**
	 * Puts title and city in the argument bundle, so readArguments can restore them if the
	 * fragment is recreated.
	 */
	public static HotChatFragment newInstance(String title, String city) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("city", city);
		HotChatFragment instance = new HotChatFragment();
		instance.setArguments(args);
		return instance;
	}

	/**
	 * A zero timestamp gives an empty label.
	 */
	private String formatTime(long timestamp) {
		return 0 == timestamp ? "" : dateFormat.format(new Date(timestamp));
	}

	/**
	 * Each call builds a new list, so a page replaces the rows rather than adding to them. Page
	 * count example: count 45 with pageSize 20 gives 2 full pages plus 1 for the remainder, so 3.
	 * If parsing fails, the entries read so far are kept and the screen still updates. A failure
	 * on "count" leaves the list empty and shows the no-data view.
	 */
	void onHotChatLoaded(Response response) {
		updateLastUpdatedTime();
		hotChats = new ArrayList<FindHotChatBean>();
		try {
			JSONObject jsonObject = new JSONObject(response.getResponseString());
			totalCount = jsonObject.getInt("count");
			if (totalCount > 0) {
				// 获取总页数，条数除以记录数，再判断余数是否为0，不为0，页数+1
				pageCount = (totalCount / pageSize) + ((totalCount % pageSize) == 0 ? 0 : 1);
			}
			if (jsonObject != null) {
				JSONArray array = jsonObject.getJSONArray("dtoList");
				for (int i = 0; i < array.length(); i++) {
					FindHotChatBean bean = new FindHotChatBean();
					JSONObject jobj = array.getJSONObject(i);
					bean.setGroupLogo(jobj.getString("groupLogo"));
					bean.setGroupName(jobj.getString("groupName"));
					bean.setPeopleNum(jobj.getString("peopleNum"));
					bean.setNotice(jobj.getString("notice"));
					bean.setRednum(jobj.getString("redPackageNum"));
					bean.setDistance(jobj.getString("distance"));
					bean.setGroupId(jobj.getString("groupId"));
					bean.setTalkNumToday(jobj.getString("talkNumToday"));
					hotChats.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (hotChats.size() == 0) {
			notDataView.setVisibility(View.VISIBLE);
		} else {
			notDataView.setVisibility(View.GONE);
		}

		updateLastUpdatedTime();
		adapter.setHotChats(hotChats);
		// The footer is removed before it is added, so repeated loads never attach it twice. It is
		// added as not selectable.
		if (pageCount > 1) {
			contentListView.removeFooterView(loadMoreView);
			contentListView.addFooterView(loadMoreView, null, false);
		}
		// Jumps to the top, since the rows were just replaced.
		contentListView.setSelection(0);
		// Both indicators are closed, because the load may have started from a pull-down, a
		// pull-up or the button.
		refreshListView.onPullDownRefreshComplete();
		refreshListView.onPullUpRefreshComplete();
	}

	private void requestHotChats(String type, final int page) {
		// With no location fix, 0,0 and an empty city name are sent.
		BDLocation location = GlobalContext.getInstance().getLocation();
		String cityName = "";
		double longitude = 0;
		double latitude = 0;
		if (location != null) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			cityName = location.getCity();
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("longitude", longitude + "");
		param.put("latitude", latitude + "");
		if (city != null && !"".equals(city)) {
			param.put("city", city);
			param.put("cityType", String.valueOf(1));
		} else {
			param.put("city", cityName);
			param.put("cityType", String.valueOf(0));
		}

		param.put("type", type);
		param.put("pageNo", page + "");
		param.put("pageSize", pageSize + "");
		RequestParams params;
		// If building the parameters fails, empty parameters are posted instead, so none of the
		// fields above are sent.
		try {
			params = AsyncHttpHelp.buildRequestParams(param, "seltavio.db.get.near.hotchat", new RequestParams());
		} catch (UnsupportedEncodingException e) {
			params = new RequestParams();
		} catch (FileNotFoundException e) {
			params = new RequestParams();
		}

		AsyncHttpHelp.post(false, ServerUrls.openApiUrl(), params, new HotChatResponseCallback(this));
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates this fragment. The
	 * callback and the no-network path post their messages to it.
	 */
	Handler handler = new HotChatHandler(this);

	private void updateLastUpdatedTime() {
		String label = formatTime(System.currentTimeMillis());
		refreshListView.setLastUpdatedLabel(label);
	}

	/**
	 * With no bundle the defaults stay. A bundle without a key sets that field to null, and
	 * requestHotChats treats a null city like an empty one.
	 */
	public void readArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			title = bundle.getString("title");
			city = bundle.getString("city");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		imageLoader = ImageOptions.getImageLoader();
		readArguments();
	}

	/**
	 * Advances one page and wraps: with pageCount 3 the pages go 1, 2, 3, 1. The progress bar
	 * shown here is hidden when the handler gets 101 or 102.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.change:
			if (currentPage < pageCount) {
				currentPage++;
			} else {
				currentPage = 1;
			}
			progressBar.setVisibility(View.VISIBLE);
			requestHotChats(title, currentPage);
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_nearby_hotchat_layout, null);
		loadMoreView = inflater.inflate(R.layout.load_more, null);
		changeButton = loadMoreView.findViewById(R.id.change);
		progressBar = root.findViewById(R.id.nearby_shop_pb);
		refreshListView = (PullToRefreshListView) root.findViewById(R.id.hotchat_list);
		refreshListView.setOnRefreshListener(this);
		// Pull-up is off and scroll loading is on. A successful pull-down request turns scroll
		// loading off.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		contentListView = refreshListView.getRefreshableView();
		notDataView = root.findViewById(R.id.not_data_view);
		notNetView = root.findViewById(R.id.not_net_view);

		adapter = new HotChatAdapter(this);
		contentListView.setAdapter(adapter);
		refreshListView.doPullRefreshing(true, 500);
		contentListView.setOnItemClickListener(this);
		changeButton.setOnClickListener(this);
		return root;
	}

	/**
	 * Reads the item through the parent's adapter, which is the list's own adapter and may wrap
	 * the footer. Rows without a group id do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter adapter = parent.getAdapter();
		FindHotChatBean bean = (FindHotChatBean) adapter.getItem(position);
		if (bean.getGroupId() != null && !"".equals(bean.getGroupId())) {
			GroupchatActivity.goChatActivity(getActivity(), bean.getGroupId());
		}
	}

	/**
	 * With a network, this resets to page 1, hides both placeholders and requests. Without one,
	 * message 2 makes the handler show the no-network view and empty the list.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		ConnectivityManager manager = (ConnectivityManager) GlobalContext.getInstance().getSystemService(
				android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		Message message = new Message();
		if (networkInfo != null && networkInfo.isAvailable()) {
			notNetView.setVisibility(View.GONE);
			currentPage = 1;
			notDataView.setVisibility(View.GONE);
			requestHotChats(title, currentPage);
			refreshListView.setScrollLoadEnabled(false);
		} else {
			message.what = 2;
			handler.sendMessage(message);
		}
	}

	/**
	 * Requests the current page again without advancing it.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestHotChats(title, currentPage);
	}
}
