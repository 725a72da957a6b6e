/*
 * Lets the user pick surrounding-type subscriptions and send them for this device, identified by
 * its lowercased Wi-Fi MAC address. loadTypes runs SurroundingTypeTask, which reports to onLoaded.
 * saveSubscribe joins the selected ids and runs FenceUpdateTask, which reports to
 * onPositionResult. A shared loading flag keeps either task from starting while another is
 * running. The back key calls SurroundingTypeTask.toggleValues(true), while a successful save
 * calls it with false and finishes.
 */
package com.seltavio.daboo.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.callback.PositionCallback;
import com.seltavio.daboo.entity.SurroundingTypeBean;
import com.seltavio.daboo.request.ApiResult;
import com.seltavio.daboo.request.FenceUpdateTask;
import com.seltavio.daboo.request.SurroundingTypeCallback;
import com.seltavio.daboo.request.SurroundingTypeTask;
import com.seltavio.daboo.ui.TitleView;
import com.seltavio.daboo.utils.AppUtils;
import com.seltavio.daboo.utils.http.FinalBitmap;

import java.util.ArrayList;

public class MySubscribe extends BaseActivity implements View.OnClickListener, SurroundingTypeCallback,
		PositionCallback {

	private ListView listView;
	private View contentLayout;
	private ImageView freshImage;
	private AnimationDrawable loadingAnimation;
	SurroundingTypeAdapter adapter;
	ArrayList<SurroundingTypeBean> types;
	/**
	 * Set when a task starts and cleared in its callback; while true, loadTypes and saveSubscribe
	 * do nothing.
	 */
	private boolean loading = false;
	private View progressContainer;
	private TextView retryText;
	FinalBitmap bitmapUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_subscribe_layout);
		initViews();
	}

	private void initViews() {

		bitmapUtils = FinalBitmap.create(this);
		TitleView titleView = getTitleView();
		titleView.setOnIconClicked(new SubscribeCloseClickListener(this));
		titleView.setTitle(this.getString(R.string.my_subscription));
		TextView done = new TextView(this);
		done.setText(getString(R.string.complete));
		done.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
				R.dimen.textsize_16));
		done.setTextColor(this.getResources().getColor(R.color.white));
		done.setGravity(Gravity.CENTER_VERTICAL);
		done.setOnClickListener(new SubscribeRefreshClickListener(this));
		titleView.setCustomView(done);

		// The view is kept as a plain View even though it is cast to ViewGroup here.
		progressContainer = (ViewGroup) findViewById(R.id.progressContainer);
		freshImage = (ImageView) findViewById(R.id.fresh);
		freshImage.setScaleType(ImageView.ScaleType.CENTER);
		freshImage.setBackgroundResource(R.drawable.loading_animation);
		loadingAnimation = (AnimationDrawable) freshImage.getBackground();
		contentLayout = findViewById(R.id.point_content_layout);
		contentLayout.setOnClickListener(this);
		retryText = (TextView) findViewById(R.id.text_retry);
		retryText.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.grid_view);
		listView.setDividerHeight(0);
		loadTypes();
	}

	private void loadTypes() {
		if (!loading) {
			loading = true;
			// Hides contentLayout while the request is running; onLoaded shows it again only on
			// failure, where the retry text leads back here.
			contentLayout.setVisibility(View.GONE);
			progressContainer.setVisibility(View.VISIBLE);
			startLoadingAnimation();
			Bundle bundle = new Bundle();
			bundle.putString("equipmentId", AppUtils.toLowerOrNull(((WifiManager) getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo().getMacAddress()));
			new SurroundingTypeTask(this).execute(new Bundle[] { bundle });
		}
	}

	final void saveSubscribe() {
		if (!loading) {
			startLoadingAnimation();
			loading = true;
			// Types whose value is "1" are joined by commas, so ids 3, 5 and 9 with values "1",
			// "0" and "1" give "3,9". The hasKey flag stops a leading comma. Null types or no
			// selection send an empty list.
			StringBuffer keys = new StringBuffer("");
			if (types != null) {
				boolean hasKey = false;
				for (SurroundingTypeBean type : types) {
					if ("1".equals(type.getValue())) {
						if (hasKey) {
							keys.append(",");
						}
						keys.append(type.getId());
						hasKey = true;
					}
				}
			}

			Bundle bundle = new Bundle();
			bundle.putString("equipmentId", AppUtils.toLowerOrNull(((WifiManager) getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo().getMacAddress()));
			bundle.putString("sellerList", keys.toString());
			new FenceUpdateTask(this).execute(new Bundle[] { bundle });
		}
	}

	private void stopLoadingAnimation() {
		if (loadingAnimation.isRunning()) {
			// Selecting frame 0 before stopping leaves the first frame showing instead of whatever
			// frame was current.
			loadingAnimation.selectDrawable(0);
			loadingAnimation.stop();
		}
	}

	private void startLoadingAnimation() {
		// Stopping first makes start() replay the animation from frame 0, even if it is already
		// running.
		if (loadingAnimation.isRunning()) {
			loadingAnimation.selectDrawable(0);
			loadingAnimation.stop();
		}
		loadingAnimation.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onPositionResult(int position, ApiResult result) {
		// On the first code the activity closes; loading is left set, so no further save can start
		// before the activity is gone. On the second code the flag is cleared with no message, and
		// any other code shows two toasts.
		if (result.resultCode == 3841) {
			SurroundingTypeTask.toggleValues(false);
			finish();
			toast(R.string.subscribe_ok);
		} else if (result.resultCode == 3844) {
			loading = false;
		} else {
			loading = false;
			toast(R.string.subscribe_failure_please_retry);
			toast(result.description);
		}
		stopLoadingAnimation();
		progressContainer.setVisibility(View.GONE);
	}

	@Override
	public void onLoaded(ApiResult result, ArrayList<SurroundingTypeBean> data) {
		// Only the first code installs the adapter and the new list; any other code leaves the old
		// list and shows contentLayout.
		if (result.resultCode == 3841) {
			contentLayout.setVisibility(View.GONE);
			types = data;
			adapter = new SurroundingTypeAdapter(this);
			listView.setAdapter(adapter);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
		}
		loading = false;
		stopLoadingAnimation();
		progressContainer.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_retry:
			loadTypes();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Runs before the default handling, so the call happens whether or not the back press
			// then closes the activity.
			SurroundingTypeTask.toggleValues(true);
		}
		return super.onKeyDown(keyCode, event);
	}
}
