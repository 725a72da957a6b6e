/*
 * Shows a swipeable set of welcome images with a circle indicator and a start button, but only
 * while the global context reports that the welcome is still needed. Otherwise it skips straight
 * to the main screen. Both onCreate and the start button go through checkLoginAndRedirect, which
 * finishes this activity. When this activity is the task root, that method also starts
 * MainActivity carrying the needChangeLocation flag. The button sets the flag and notifies the
 * global context before redirecting, and key presses are consumed while the pages are on screen.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.seltavio.daboo.R;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class NewWelcomeActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set to true only by the start button and forwarded to MainActivity as
	 * "need_change_location"; a redirect made from onCreate sends false.
	 */
	private boolean needChangeLocation=false;
	Button startButton;
	private ViewFlow viewFlow;
	CircleFlowIndicator flowIndicator;
	int[] welcomeImages = { R.drawable.welcome_01,
			R.drawable.welcome_02, R.drawable.welcome_03 };
	/**
	 * Only the first entry is used, as the indicator fill, so stroke and fill both get the same
	 * grey.
	 */
	private String[] indicatorColors = { "#e3e3e3", "#8cc63f", "#2fbbef" };

	// -------------------------------------- Life Cycle Method
	// --------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the redirect happens the activity is already finishing, so the layout, pager and
		// indicator are never built.
		if (!checkLoginAndRedirect()) {
			getTitleView().setVisibility(View.GONE);
			setContentView(R.layout.activity_new_welcome_layout);

			viewFlow = (ViewFlow) this.findViewById(R.id.viewflow);
			startButton = (Button) findViewById(R.id.start_but);
			NewWelcomeImageAdapter mNewWelcomeImageAdapter = new NewWelcomeImageAdapter(
					NewWelcomeActivity.this);
			NewWelcomeSwitchListener mNewWelcomeSwitchListener = new NewWelcomeSwitchListener(
					NewWelcomeActivity.this);
			viewFlow.setOnViewSwitchListener(mNewWelcomeSwitchListener);
			startButton.setOnClickListener(this);

			flowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
			flowIndicator.setStrokeColor(Color.parseColor("#e3e3e3"));
			flowIndicator.setFillColor(Color.parseColor(indicatorColors[0]));
			viewFlow.setAdapter(mNewWelcomeImageAdapter);
			viewFlow.setFlowIndicator(flowIndicator);
		}

	}

	// Every key, back included, is swallowed on the welcome pages.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		// Must be set before checkLoginAndRedirect so the intent built there carries true.
		needChangeLocation = true;
		// checkLoginAndRedirect redirects only when isWelcomeNeeded returns false, so the global
		// context is notified before that call.
		getGlobalContext().onWelcomeFinished();
		checkLoginAndRedirect();

	}

	// Opens the main screen and closes this one once the welcome pages are no longer needed.
	private boolean checkLoginAndRedirect() {
		// Despite its name this holds whether the welcome pages are still needed; true means stay
		// on this screen.
		boolean globalContext = getGlobalContext().isWelcomeNeeded();
		if (!globalContext) {
			// If other activities sit below this one in the task, MainActivity is not started and
			// finishing simply returns to them.
			if (isTaskRoot()) {

				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("need_change_location", needChangeLocation);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
			}
			finish();
			// Returning true tells onCreate to skip setting up the views.
			return true;
		}
		return false;
	}
}
