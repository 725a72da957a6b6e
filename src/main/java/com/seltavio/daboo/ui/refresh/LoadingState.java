package com.seltavio.daboo.ui.refresh;

public enum LoadingState {
	NONE,
	RESET,                //复位状态
	PULL_TO_REFRESH,      //下拉刷新
	RELEASE_TO_REFRESH,   //释放立即刷新
	REFRESHING,
	/**
	 * ONE_PAGE_DATA and NO_MORE_DATA both stop scroll loading in PullToRefreshListView.
	 */
	@Deprecated LOADING,
	ONE_PAGE_DATA,        //只有一页数据
	NO_MORE_DATA,         //没有更多数据
}
