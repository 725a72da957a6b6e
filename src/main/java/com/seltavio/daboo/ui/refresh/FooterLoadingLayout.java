/*
 * Supplies the footer row for LoadingLayout and changes its spinner and hint on each state hook.
 * The row is built in createLoadingView, which LoadingLayout's constructor calls before this
 * class's constructor body runs. The RESET call in the constructor then sets the first hint, and
 * PullToRefreshBase reads getContentSize to hide the footer.
 */
package com.seltavio.daboo.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seltavio.daboo.R;

/**
 * List footer for scroll loading: a spinner while loading, a hint otherwise, and a
 * "no more data" text once the last page has come.
 */
public class FooterLoadingLayout extends LoadingLayout {
	/**
	 * These fields have no initialisers, so the values assigned in createLoadingView during the
	 * super constructor are not overwritten afterwards.
	 */
	private ProgressBar progressBar;
	private TextView hintView;

	public FooterLoadingLayout(Context context) {
		this(context, null);
	}

	public FooterLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The state starts as NONE, so this RESET call is a real change and runs onReset to hide
		// the spinner and set the hint.
		setState(LoadingState.RESET);
	}

	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		row.setPadding(0, pad, 0, pad);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		hintView = new TextView(context);
		hintView.setPadding(pad, 0, 0, 0);
		row.addView(progressBar);
		row.addView(hintView);
		return row;
	}

	@Override
	public int getContentSize() {
		// Child 0 is the row that LoadingLayout added.
		View view = getChildAt(0);
		if (view != null && view.getHeight() > 0) {
			return view.getHeight();
		}
		// Before layout the row's height is 0, so 40 dp is used instead; PullToRefreshBase turns
		// this value into the negative padding that hides the footer.
		return (int) (40 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onReset() {
		progressBar.setVisibility(View.GONE);
		hintView.setText(R.string.pushmsg_center_load_more_text);
	}

	@Override
	protected void onPullToRefresh() {
		// Pulling and releasing show the resting hint and leave the spinner as it is.
		hintView.setText(R.string.pushmsg_center_load_more_text);
	}

	@Override
	protected void onReleaseToRefresh() {
		hintView.setText(R.string.pushmsg_center_load_more_text);
	}

	@Override
	protected void onRefreshing() {
		progressBar.setVisibility(View.VISIBLE);
		hintView.setText(R.string.pushmsg_center_load_more_ongoing_text);
	}

	@Override
	protected void onNoMoreData() {
		// Also reached for ONE_PAGE_DATA, which LoadingLayout dispatches to the same hook.
		progressBar.setVisibility(View.GONE);
		hintView.setText(R.string.pushmsg_center_no_more_msg);
	}
}
