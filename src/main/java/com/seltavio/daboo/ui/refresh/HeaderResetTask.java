/*
 * Runnable that re-enables touch interception on the refresh view and returns its header layout to
 * RESET.
 */
package com.seltavio.daboo.ui.refresh;

class HeaderResetTask implements Runnable {
	final PullToRefreshBase refreshView;

	HeaderResetTask(PullToRefreshBase refreshView) {
		this.refreshView = refreshView;
	}

	@Override
	public void run() {
		refreshView.setInterceptTouchEventEnabled(true);
		refreshView.headerLayout.setState(LoadingState.RESET);
	}
}
