package com.seltavio.daboo.nearby;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.AccumulatePointsDetailActivity;
import com.seltavio.daboo.activity.HowGetPointsActivity;
import com.seltavio.daboo.activity.LoginActicity;
import com.seltavio.daboo.adapter.ExchangeAdapter;
import com.seltavio.daboo.entity.ExchangeAccumulatePointsBean;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.loader.LoadResult;
import com.seltavio.daboo.utils.JsonCache;

/**
 * Shows the user's points and the exchange list. The layout switches between logged-in and
 * logged-out forms through Session login callbacks.
 */
public class AccumulatePointsFragment extends PlaceholderFragment implements
		View.OnClickListener, Session.OnLoginToLogOutListener {
    //通过网络请求获取数据
    private LoaderManager.LoaderCallbacks<LoadResult<ExchangeAccumulatePointsBean>> loaderCallbacks = new PointsLoaderCallbacks(AccumulatePointsFragment.this);
	private ListView exchangeList;
	ExchangeAdapter adapter;
	private TextView pointsText;
	private User user;
	private View noLoginLayout, pointInfoLayout, pointContentLayout;
	private Session session;
	ProgressBar progressBar;
	private View emptyView;

	private TextView getPointsView,loginText;
	/**
	 * The cache must hold JSON for ExchangeAccumulatePointsBean; a parse failure throws here.
	 */
	private void showCachedList(String cache) {
		ExchangeAccumulatePointsBean pointsBean = JSON.parseObject(cache.toString(), ExchangeAccumulatePointsBean.class);
		adapter.setItems(pointsBean.scorecommoditylist);
	}

	private void loadExchangeList() {
		// initLoader with id 250 reuses an existing loader with that id instead of restarting it.
		getLoaderManager().initLoader(250, null, loaderCallbacks);
	}

	@Override
	public void OnGetUser(User user) {
		this.user = user;
		pointsText.setText(String.valueOf(user.getIntegral()));
	}

	@Override
	public void OnLogin() {
		// Login shows the points area, the list and the spinner until data arrives, and disables
		// the login prompt.
		pointInfoLayout.setVisibility(View.VISIBLE);
		getPointsView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		noLoginLayout.setVisibility(View.GONE);
		noLoginLayout.setClickable(false);
		pointContentLayout.setVisibility(View.GONE);
		exchangeList.setVisibility(View.VISIBLE);
		pointInfoLayout.setOnClickListener(this);


	}

	@Override
	public void OnLogout() {
		// Logout reverses OnLogin: the prompt becomes clickable and the points area stops taking
		// clicks.
		pointInfoLayout.setVisibility(View.GONE);
		pointContentLayout.setVisibility(View.VISIBLE);
		exchangeList.setVisibility(View.GONE);
		noLoginLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		noLoginLayout.setOnClickListener(this);
		pointInfoLayout.setClickable(false);
	}

	@Override
	public void OnUpDate() {
		if (user != null) {
			pointsText.setText(String.valueOf(user.getIntegral()));
		}
	}

	public void openLogin() {
	    Intent intent = new Intent(getActivity(),LoginActicity.class);
		startActivity(intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (user != null) {
			pointsText.setText(String.valueOf(user.getIntegral()));
		}
		adapter = new ExchangeAdapter(getActivity());
		exchangeList.setAdapter(adapter);
		exchangeList.setOnItemClickListener(new IntegralItemClickListener(this));
		// Any cached list is shown first and hides the spinner. A fresh load follows only when
		// logged in. When logged out, the cached items fill the adapter but the list stays hidden.
		String cache = JsonCache.getCache(getActivity(), "accumulate_list", "");
		if (!TextUtils.isEmpty(cache)) {
			progressBar.setVisibility(View.GONE);
			showCachedList(cache);
		}
		if (session.isLogin()) {
			loadExchangeList();
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own ids first; the switch below handles only this layout's
		// ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.no_login_info:
			openLogin();
			break;
		case R.id.text_login:
			openLogin();
			break;
		case R.id.point_info_layout:
			// The details page opens only while logged in.
			if(session.isLogin()){
				startActivity(new Intent(getActivity(), AccumulatePointsDetailActivity.class));
			}
			
			break;
		case R.id.get_accumulate_points:
			Intent intent = new Intent(getActivity(),HowGetPointsActivity.class);
			startActivity(intent);
			break;
		default:
			break;

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(
				R.layout.fragment_accumulate_points_layout, container, false);

		exchangeList = (ListView) contentView
				.findViewById(R.id.points_exchange_list);
		pointInfoLayout = contentView.findViewById(R.id.point_info_layout);
		noLoginLayout = contentView.findViewById(R.id.no_login_info);
		pointsText = (TextView) contentView.findViewById(R.id.points);
		pointContentLayout = contentView
				.findViewById(R.id.point_content_layout);
		progressBar = (ProgressBar) contentView.findViewById(R.id.refresh_progressbar);
		getPointsView = (TextView) contentView.findViewById(R.id.get_accumulate_points);
		loginText = (TextView)contentView.findViewById(R.id.text_login);
		//添加下划线
		getPointsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		emptyView = contentView.findViewById(android.R.id.empty);
		// user starts as an empty User. It is replaced only when logged in, so points can be read
		// before any login callback.
		user = new User();
		getPointsView.setOnClickListener(this);
		loginText.setOnClickListener(this);
		session = Session.getInstance(getActivity());
		if (session.isLogin()) {
			pointInfoLayout.setVisibility(View.VISIBLE);
			user = session.getUser();
			// The listener is registered on both paths and removed in onDetach.
			session.addLoginToLogOutListener(this);
			progressBar.setVisibility(View.VISIBLE);
			pointInfoLayout.setOnClickListener(this);
		} else {
			session.addLoginToLogOutListener(this);
			pointContentLayout.setVisibility(View.VISIBLE);
			exchangeList.setVisibility(View.GONE);
			noLoginLayout.setOnClickListener(this);
		}
		return contentView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Unregisters the listener added in onCreateView so Session stops calling into this
		// fragment.
		session.removeLoginToLogOutListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Re-syncs the login prompt on every start, because the login state may have changed while
		// stopped.
		if (session.isLogin()) {
			noLoginLayout.setVisibility(View.GONE);
			noLoginLayout.setClickable(false);
		} else {
			pointInfoLayout.setOnClickListener(this);

		}
	}
}
