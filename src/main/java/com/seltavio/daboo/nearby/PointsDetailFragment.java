/*
 * Shows a paged, pull-to-refresh list of points records. onCreateView inflates the views and gets
 * the session; onActivityCreated attaches the adapter and listener, and pulls a refresh
 * automatically when logged in. Pulling down restarts loader 257 for page 1 and pulling up
 * restarts loader 258 for page pageIndex + 1. Both send results to AccumulatePointsLoaderCallback.
 */
package com.seltavio.daboo.nearby;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.seltavio.daboo.R;
import com.seltavio.daboo.adapter.PointsDetailAdapter;
import com.seltavio.daboo.entity.AccumulatePointsBean;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.loader.LoadResult;
import com.seltavio.daboo.ui.refresh.OnRefreshListener;
import com.seltavio.daboo.ui.refresh.PullToRefreshBase;
import com.seltavio.daboo.ui.refresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PointsDetailFragment extends BaseFragment implements
		OnRefreshListener<ListView> {

	PullToRefreshListView listView;
	ProgressBar loadingBar;
	PointsDetailAdapter adapter;
	/**
	 * Month-day hour:minute, used only for the last-updated label.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private Session session;
	int count;
	/**
	 * Starts at 1; the next-page request asks for pageIndex + 1, so page 2 first.
	 */
	int pageIndex = 1;
	int pageSize = 20;

	private LoaderManager.LoaderCallbacks<LoadResult<AccumulatePointsBean>> loaderCallbacks = new AccumulatePointsLoaderCallback(
			this);

	private String formatTime(long time) {

		// A time of 0 gives an empty label instead of the epoch date.
		return (0 == time) ? "" : dateFormat.format(new Date(time));
	}

	final void refreshLastUpdatedLabel() {
		String label = formatTime(System.currentTimeMillis());
		listView.setLastUpdatedLabel(label);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new PointsDetailAdapter(getActivity());
		listView.setOnRefreshListener(this);
		listView.setScrollLoadEnabled(true);
		ListView refreshListView = listView.getRefreshableView();
		refreshListView.setAdapter(adapter);
		// session was set in onCreateView, which runs before this method; without a login nothing
		// loads automatically.
		if (session.isLogin()) {
			listView.doPullRefreshing(true, 500);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.points_detail_listview, null);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.points_detail_list);
		loadingBar = (ProgressBar) view.findViewById(R.id.loading_progressbar);
		loadingBar.setVisibility(View.VISIBLE);
		session = Session.getInstance(getActivity());
		return view;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		Bundle args = new Bundle();
		args.putString("pageindex", String.valueOf(1));
		args.putString("pagesize", String.valueOf(pageSize));
		// loader id for reloading the first page
		getLoaderManager().restartLoader(257,
				args, loaderCallbacks);
		// Scroll loading is switched off while page 1 reloads, and this method does not switch it
		// back on.
		listView.setScrollLoadEnabled(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		Bundle args = new Bundle();
		args.putString("pageindex", String.valueOf(pageIndex + 1));
		args.putString("pagesize", String.valueOf(pageSize));
		// loader id for loading the next page
		getLoaderManager().restartLoader(258,
				args, loaderCallbacks);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
