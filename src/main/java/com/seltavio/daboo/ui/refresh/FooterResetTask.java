/*
 * Runnable that re-enables touch interception on the refresh view and returns its footer layout to
 * RESET.
 */
package com.seltavio.daboo.ui.refresh;

class FooterResetTask implements Runnable {
	final PullToRefreshBase refreshView;

	FooterResetTask(PullToRefreshBase refreshView) {
		this.refreshView = refreshView;
	}

	@Override
	public void run() {
		refreshView.setInterceptTouchEventEnabled(true);
		refreshView.footerLayout.setState(LoadingState.RESET);
	}
}
