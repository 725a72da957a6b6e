/*
 * Loads the points-exchange data through an ExchangeAccumulatePointsLoader created with no
 * arguments and shows it in the owning fragment. onLoadFinished delegates to handlePointsResult. A
 * non-200 status shows a network-error toast and leaves the progress bar as it was. Success hides
 * the progress bar and hands the result's scorecommoditylist to the adapter. Loader resets are
 * ignored.
 */
package com.seltavio.daboo.nearby;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.ExchangeAccumulatePointsBean;
import com.seltavio.daboo.loader.ExchangeAccumulatePointsLoader;
import com.seltavio.daboo.loader.LoadResult;

import org.apache.http.HttpStatus;

/**
 * 积分加载器回调接口实现
 */
class PointsLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoadResult<ExchangeAccumulatePointsBean>> {
	final AccumulatePointsFragment fragment;

	PointsLoaderCallbacks(AccumulatePointsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Loader<LoadResult<ExchangeAccumulatePointsBean>> onCreateLoader(int id, Bundle args) {
		return new ExchangeAccumulatePointsLoader(fragment.getActivity(), null);
	}

	public void handlePointsResult(Loader<LoadResult<ExchangeAccumulatePointsBean>> loader, LoadResult<ExchangeAccumulatePointsBean> result) {
		// Only status 200 counts as success; every other code, redirects included, goes to the
		// error branch.
		if (result.statusCode != HttpStatus.SC_OK) {
			fragment.toast(R.string.network_error);
		} else {
			fragment.progressBar.setVisibility(View.GONE);
			fragment.adapter.setItems(result.data.scorecommoditylist);
		}
	}

	@Override
	public void onLoaderReset(Loader<LoadResult<ExchangeAccumulatePointsBean>> loader) {
	}

	@Override
	public void onLoadFinished(Loader<LoadResult<ExchangeAccumulatePointsBean>> loader, LoadResult<ExchangeAccumulatePointsBean> result) {
		handlePointsResult(loader, result);
	}
}
