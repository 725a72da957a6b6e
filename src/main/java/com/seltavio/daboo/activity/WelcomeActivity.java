/*
 * Shows a paged welcome carousel with one indicator dot per page, unless GlobalContext reports
 * that welcome is no longer needed, in which case it leaves for MainActivity at once. Page swipes
 * arrive through onPageChanged, dot taps snap the scroll layout to that page, and the start button
 * marks welcome finished and then leaves through the same redirect check.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltavio.daboo.R;
import com.seltavio.daboo.ui.MyScrollLayout;
import com.seltavio.daboo.ui.OnViewChangeListener;

/**
 * 
 * 欢迎界面
 * 
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener,
		OnViewChangeListener {

	private MyScrollLayout scrollLayout;
	private ImageView[] indicators;

	private Button startButton;
	private int currentPage;
	private int pageCount;

	

	// 是否需要再次显示welcome
	private boolean redirectToMainIfNeeded() {
		// MainActivity is started only when this is the task root, so an instance opened above
		// another screen just finishes. Returning true tells onCreate to skip building views.
		boolean redirect = false;
		if (!getGlobalContext().isWelcomeNeeded()) {
			if (isTaskRoot()) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
			}
			finish();
			redirect = true;
		}
		return redirect;
	}

	// 设置当前的小圆点
	private void setCurrentIndicator(int position) {
		// Out-of-range and unchanged positions are ignored; the current dot is disabled and the
		// rest enabled.
		if (position < 0 || position > pageCount - 1 || currentPage == position) {
			return;
		}
		indicators[currentPage].setEnabled(true);
		indicators[position].setEnabled(false);
		currentPage = position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!redirectToMainIfNeeded()) {
			getTitleView().setVisibility(View.GONE);
			setContentView(R.layout.activity_welcome_layout);
			scrollLayout = (MyScrollLayout) findViewById(R.id.scrollLayout);
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llayout);

			startButton = (Button) findViewById(R.id.welcome_button);

			// Dots match pages by index, so llayout needs at least as many children as
			// scrollLayout.
			pageCount = scrollLayout.getChildCount();
			indicators = new ImageView[pageCount];

			for (int i = 0; i < pageCount; i++) {
				indicators[i] = (ImageView) linearLayout.getChildAt(i);
				indicators[i].setEnabled(true);
				indicators[i].setOnClickListener(this);
			}

			currentPage = 0;
			indicators[currentPage].setEnabled(false);

			scrollLayout.setOnViewChangeListener(this);
			startButton.setOnClickListener(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed, back included, so the start button is the only way onward.
		return true;
	}

	@Override
	public void onPageChanged(int position) {
		setCurrentIndicator(position);

	}

	@Override
	public void onClick(View v) {
		if (v == startButton) {
			getGlobalContext().onWelcomeFinished();
			redirectToMainIfNeeded();
			return;
		}

		for (int i = 0; i < indicators.length; i++) {
			if (indicators[i] == v) {
				setCurrentIndicator(i);
				scrollLayout.snapToScreen(i);
				break;
			}
		}
	}
}
