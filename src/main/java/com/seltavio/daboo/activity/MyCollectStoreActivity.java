/*
 * Shows the user's favourite merchants in a pull-to-refresh list, loaded 20 at a time from the
 * favourites URL with the session token. A pull-down checks the network, resets to page 1 and
 * requests that page. Scrolling to the end requests the current pageIndex. showMerchants either
 * replaces or appends rows and advances the page only after a full page arrives. With no network,
 * CollectStoreHandler receives a message instead of a request being made.
 */
package com.seltavio.daboo.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.baidu.location.BDLocation;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Merchant;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.ui.TitleView;
import com.seltavio.daboo.ui.refresh.OnRefreshListener;
import com.seltavio.daboo.ui.refresh.PullToRefreshBase;
import com.seltavio.daboo.ui.refresh.PullToRefreshListView;
import com.seltavio.daboo.utils.ImageOptions;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyCollectStoreActivity extends BaseActivity implements OnRefreshListener<ListView> {

	/**
	 * Static and refilled from resources in every initViews, so all instances share the latest
	 * copy.
	 */
	private static String[] distanceNames;
	private ListView listView;
	private BDLocation location;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private Session session;
	/**
	 * The next page to request; 1 means the next result replaces the list instead of being
	 * appended.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	ImageLoader imageLoader;
	MerchantListAdapter adapter;
	PullToRefreshListView refreshListView;
	View emptyView, netErrorView;

	private Handler handler = new CollectStoreHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collect_store);

		session = Session.getInstance(this);
		location = GlobalContext.getInstance().getLocation();

		initViews();
		setupTitle();
	}

	private String formatTime(long timestamp) {
		// A zero timestamp gives an empty label instead of the 1970 epoch date.
		return 0L == timestamp ? "" : dateFormat.format(new Date(timestamp));
	}

	private void initViews() {
		distanceNames = getResources().getStringArray(R.array.distance);
		imageLoader = ImageOptions.getImageLoader();
		emptyView = findViewById(R.id.not_data_view);
		netErrorView = findViewById(R.id.not_net_view);
		refreshListView = (PullToRefreshListView) findViewById(R.id.recommended_list);
		refreshListView.setOnRefreshListener(this);
		// Only scroll-to-end loading is used for more pages; pulling up is disabled.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		listView = refreshListView.getRefreshableView();
		adapter = new MerchantListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CollectStoreItemClickListener(this));
		// Starts the first load through onPullDownToRefresh after a 500 ms delay, so no separate
		// initial request is needed.
		refreshListView.doPullRefreshing(true, 500L);
	}

	private void requestPage(int pageIndex) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pageindex", String.valueOf(pageIndex)));
		params.add(new BasicNameValuePair("pagesize", String.valueOf(pageSize)));
		// Results come sorted by business name in ascending order, which keeps the page boundaries
		// stable between requests.
		params.add(new BasicNameValuePair("orderby", "BusinessName"));
		params.add(new BasicNameValuePair("isAsc", "1"));
		AsyncHttpHelp.doHttpRequestForNet(ServerUrls.favoritesListUrl, params, new MerchantListCallback(
				this), session.getToKen());
	}

	private void setupTitle() {
		TitleView titleView = getTitleView();
		titleView.setTitle(this.getResources().getString(R.string.my_store));
	}

	private void updateRefreshTime() {
		String pullTime = formatTime(System.currentTimeMillis());
		refreshListView.setLastUpdatedLabel(pullTime);
	}

	/**
	 * Advances pageIndex only after a full page arrives. For example, 20 rows on page 1 set
	 * pageIndex to 2 and keep scroll loading on; 7 rows next are appended, pageIndex stays 2 and
	 * scroll loading is turned off.
	 */
	public void showMerchants(ArrayList<Merchant> merchantList) {
		// The empty view appears only when the first page comes back empty; an empty later page
		// keeps the rows already shown.
		if (pageIndex == 1 && merchantList.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		if (pageIndex == 1) {
			updateRefreshTime();
			if (merchantList.size() == pageSize) {
				pageIndex++;
			}
			listView.setSelection(0);
			adapter.setMerchants(merchantList);
		} else {
			adapter.appendMerchants(merchantList);
			if (merchantList.size() == pageSize) {
				pageIndex++;
			}
		}
		refreshListView.onPullDownRefreshComplete();
		refreshListView.reset();
		refreshListView.setScrollLoadEnabled(merchantList.size() == pageSize ? true : false);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		Message msg = new Message();
		if (info != null && info.isAvailable()) {
			netErrorView.setVisibility(View.GONE);
			pageIndex = 1;
			requestPage(pageIndex);
			// Scroll loading stays off until showMerchants decides from the result size whether
			// more pages exist.
			refreshListView.setScrollLoadEnabled(false);
		} else {
			// No request is sent and pageIndex is left unchanged; CollectStoreHandler receives a
			// message with what 2.
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestPage(pageIndex);
	}
}
