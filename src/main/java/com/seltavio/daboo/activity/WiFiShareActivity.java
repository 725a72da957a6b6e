/*
 * Switches one fragment container between a sharing panel (WifiShareFragment) and a result panel
 * (IntegralPanel), tracked by currentMode. switchMode reuses fragments found by tag, sets this
 * activity as their controller, hides the previous fragment, and shows or adds the new one.
 * refresh moves from sharing to result. Back moves from result to sharing, and in sharing mode it
 * falls through to the default key handling.
 */
package com.seltavio.daboo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.nearby.IntegralPanel;
import com.seltavio.daboo.nearby.Refreshable;
import com.seltavio.daboo.nearby.WifiShareFragment;
import com.seltavio.daboo.ui.TitleView;

/**
 * 
 * 分享WiFi页面
 * 
 */
public class WiFiShareActivity extends BaseActivity implements Refreshable {
	/** 正在分享Fragment */
	private static final String MODE_WIFI_SHAREING = "showShareing";
	/** 分享失败或停止分享Fragment */
	private static final String MODE_WIFI_SHARED = "showShareFailure";

	/**
	 * Tags let switchMode and onRestoreInstanceState find panels the fragment manager already
	 * holds.
	 */
	private static final String FRAGMENT_TAG_WIFI_SHAREING = "wifiShareFragmentTag";
	private static final String FRAGMENT_TAG_WIFI_SHARED = "wifiHasSharedFragmentTag";

	private TitleView titleView;
	private WifiShareFragment shareFragment;
	private IntegralPanel sharedFragment;

	private FragmentManager fragmentManager;
	/**
	 * switchMode keeps this in step with currentFragment.
	 */
	private String currentMode = MODE_WIFI_SHAREING;
	private Fragment currentFragment = null;

	private void switchMode(String modeFragmentTag) {
		Fragment toShow = null;
		String fragmentTag = null;
		if (MODE_WIFI_SHAREING.equals(modeFragmentTag)) {
			fragmentTag = FRAGMENT_TAG_WIFI_SHAREING;
			shareFragment = (WifiShareFragment) fragmentManager
					.findFragmentByTag(FRAGMENT_TAG_WIFI_SHAREING);
			// A newly created fragment receives the Intent extras as its arguments; a found one
			// keeps the arguments it already has.
			if (null == shareFragment) {
				shareFragment = new WifiShareFragment();
				shareFragment.setArguments(getIntent().getExtras());
			}

			// The controller is set on found fragments too, so a fragment the manager kept is
			// bound to this instance.
			shareFragment.setController(this);
			toShow = shareFragment;
		} else if (MODE_WIFI_SHARED.equals(modeFragmentTag)) {
			fragmentTag = FRAGMENT_TAG_WIFI_SHARED;
			sharedFragment = (IntegralPanel) fragmentManager
					.findFragmentByTag(FRAGMENT_TAG_WIFI_SHARED);
			if (null == sharedFragment) {
				sharedFragment = new IntegralPanel();
				sharedFragment.setArguments(getIntent().getExtras());
			}

			sharedFragment.setController(this);
			toShow = sharedFragment;
		}

		// An unknown mode leaves toShow null, so the transaction only hides the current fragment
		// and currentFragment becomes null.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (currentFragment != null) {
			ft.hide(currentFragment);
		}
		if (toShow != null) {
			if (toShow.isAdded()) {
				ft.show(toShow);
			} else {
				ft.add(R.id.fragment_container, toShow, fragmentTag);
			}
		}
		ft.commit();
		currentFragment = toShow;
		currentMode = modeFragmentTag;
	}

	private void initialize() {
		titleView = getTitleView();
		fragmentManager = getSupportFragmentManager();
		switchMode(MODE_WIFI_SHAREING);
		setupTitleBar();
	}

	private void setupTitleBar() {
		// 12sp converted to pixels for the current display, used by the span below.
		final float spanTextSize = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP,
				12,
				getResources().getDisplayMetrics());
		titleView.setIcon(null);
		TextView textView = new TextView(this);
		textView.setTextSize(14);
		textView.setSingleLine(true);
		String typingString = getResources().getString(R.string.share_a_wifi_60_yuan_a_year);
		String middleTypingString = getResources().getString(R.string.details_1);
		
		SpannableString spannableString = new SpannableString(typingString+middleTypingString);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(255, 221, 0)) {

			private final float textSize;

			{
				this.textSize = spanTextSize;
			}

			@Override
			public void updateDrawState(TextPaint tp) {
				super.updateDrawState(tp);
				tp.setTextSize(textSize);
			}
		};
		// The span runs from the end of the first string to the end of the text, so only the
		// details part gets the yellow colour and the smaller size.
		spannableString.setSpan(colorSpan, typingString.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		textView.setText(spannableString);
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setOnClickListener(new WiFiShareNoOpClickListener(this));
		titleView.setTitle(getResources().getString(R.string.make_money));
		titleView.setOnIconClicked(new WiFiShareFinishClickListener(this));
	}

	@Override
	public void refresh() {
		// Only sharing mode changes anything; in result mode refresh does nothing.
		if (MODE_WIFI_SHAREING.equals(currentMode)) {
			switchMode(MODE_WIFI_SHARED);
		} else if (MODE_WIFI_SHARED.equals(currentMode)) {

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_validation_activity);
		initialize();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 返回键的功能在这里处理
	public boolean handleBack() {
		// Returns true when back was handled by returning to sharing mode. In sharing mode it
		// returns false, so onKeyDown passes the key on and the default back handling runs.
		boolean result = true;
		if (MODE_WIFI_SHAREING.equals(currentMode)) {
			result = false;
		} else if (MODE_WIFI_SHARED.equals(currentMode)) {
			switchMode(MODE_WIFI_SHAREING);
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (handleBack()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// fragmentManager is already set here because onCreate, through initialize, runs before
		// onRestoreInstanceState.
		shareFragment = (WifiShareFragment) fragmentManager
				.findFragmentByTag(FRAGMENT_TAG_WIFI_SHAREING);
		if (null != shareFragment) {
			shareFragment.setController(this);
		}

		sharedFragment = (IntegralPanel) fragmentManager
				.findFragmentByTag(FRAGMENT_TAG_WIFI_SHARED);
		if (null != sharedFragment) {
			sharedFragment.setController(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
