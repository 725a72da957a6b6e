/*
 * Drives the paged points list of PointsDetailFragment. The loader built from the caller's args
 * fetches one page, and the result either replaces the list (loader id 257) or is appended to it.
 * The fragment's loadingBar, listView, adapter, count, pageIndex and pageSize are shared state
 * written here, and count and pageIndex together decide whether scroll loading stays on.
 */
package com.seltavio.daboo.nearby;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.AccumulatePointsBean;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.loader.AccumulatePointsLoader;
import com.seltavio.daboo.loader.LoadResult;

class AccumulatePointsLoaderCallback implements
    LoaderManager.LoaderCallbacks<LoadResult<AccumulatePointsBean>> {
  final PointsDetailFragment fragment;

  AccumulatePointsLoaderCallback(PointsDetailFragment pointsDetailFragment) {
    fragment = pointsDetailFragment;
  }

  @Override
  public Loader<LoadResult<AccumulatePointsBean>> onCreateLoader(
      int id, Bundle args) {
    return new AccumulatePointsLoader(fragment.getActivity(), args);
  }

  @Override
  public void onLoadFinished(
      Loader<LoadResult<AccumulatePointsBean>> loader,
      LoadResult<AccumulatePointsBean> data) {
    fragment.loadingBar.setVisibility(View.GONE);
    // Any status other than 200 keeps the current list and page index. Both refresh indicators are
    // still closed, so the list does not stay in a refreshing state.
    if (data.statusCode != 200) {
      fragment.toast(R.string.network_error);
      fragment.listView.onPullDownRefreshComplete();
      fragment.listView.onPullUpRefreshComplete();
    } else {
      fragment.count = data.recordCount;
      // 257 is the loader id of the first page
      if (loader.getId() == 257) {
        fragment.pageIndex = 1;
        if (data.data.list != null && data.data.list.size() > 0) {
          Session session = Session.getInstance(fragment.getActivity());
          // The user's integral comes from the first row's total value, parsed with
          // Integer.valueOf, and then session.startUpDate is called. Both happen only on the first
          // page and only when rows exist.
          session.getUser().setIntegral(
              Integer.valueOf(data.data.list.get(0).getTotalValue()));
          session.startUpDate();
        }
        fragment.refreshLastUpdatedLabel();
        fragment.adapter.setPointsDetails(data.data.list);
        fragment.listView.onPullDownRefreshComplete();
        fragment.listView.onPullUpRefreshComplete();
      } else {
        fragment.pageIndex++;
        fragment.adapter.addPointsDetails(data.data.list);
        fragment.listView.onPullDownRefreshComplete();
        fragment.listView.onPullUpRefreshComplete();
      }

      // More pages exist while the total exceeds the rows loaded so far. With count 25 and
      // pageSize 10, pageIndex 2 gives true (25 > 20) and pageIndex 3 gives false (25 > 30).
      boolean hasMore = fragment.count > fragment.pageIndex * fragment.pageSize;
      fragment.listView.setScrollLoadEnabled(hasMore);
    }
  }

  @Override
  public void onLoaderReset(
      Loader<LoadResult<AccumulatePointsBean>> loader) {

  }
}
