/*
 * Shows a bottom-anchored window that lists surrounding types fetched for this device, and lets
 * the user subscribe to the ones whose value is "1" or refuse. onCreate sizes the window, wires
 * the views and starts loadCoupons. SurroundingTypeTask answers through onLoaded and
 * FenceUpdateTask answers through onPositionResult. Both requests share the requesting flag, so
 * only one runs at a time; each callback clears it except a 3841 subscribe result, which finishes
 * the activity instead. Both requests send the Wi-Fi MAC address, lowercased by
 * AppUtils.toLowerOrNull, as equipmentId.
 */
package com.seltavio.daboo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.SurroundingTypeBean;
import com.seltavio.daboo.callback.PositionCallback;
import com.seltavio.daboo.request.ApiResult;
import com.seltavio.daboo.request.FenceUpdateTask;
import com.seltavio.daboo.request.SurroundingTypeCallback;
import com.seltavio.daboo.request.SurroundingTypeTask;
import com.seltavio.daboo.utils.AppUtils;
import com.seltavio.daboo.utils.http.FinalBitmap;

import java.util.ArrayList;

public class BeSideCouponActivity extends Activity implements OnClickListener, SurroundingTypeCallback, PositionCallback {

	private TextView subscribeButton;
	private TextView denyButton;
	private View besideLayout;

	FinalBitmap imageLoader;
	private ListView gridView;
	ArrayList<SurroundingTypeBean> surroundingTypes;
	BeSideCouponTypeAdapter adapter;
	private View pointContentLayout;
	private View loadingBar;
	private TextView retryText;
	/**
	 * Set before either task starts and cleared in its callback; while it is true, retry and
	 * subscribe clicks do nothing.
	 */
	private boolean requesting = false;

	private void setDialogWindowSize() {
		Display display = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// Height is 70% of the display, so a 1920-pixel-high display gives 1344. The width is the
		// full display, and the gravity pins the window to the bottom edge.
		p.height = (int) (display.getHeight() * 0.7); // 高度设置为屏幕的0.7
		p.width = (int) (display.getWidth() * 1.0); // 宽度设置为屏幕的1.0
		p.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(p); // 设置生效
	}

	private void subscribeCoupons() {
		if (!requesting) {
			loadingBar.setVisibility(View.VISIBLE);
			requesting = true;
			StringBuffer idsBuffer = new StringBuffer("");

			if (surroundingTypes != null) {

				// Puts a comma only between ids: selected ids 5 and 9 give "5,9". No selection, or
				// a null list, sends an empty sellerList.
				boolean appended = false;
				for (SurroundingTypeBean item : surroundingTypes) {
					if ("1".equals(item.getValue())) {
						if (appended) {
							idsBuffer.append(",");
						}
						appended = true;
						idsBuffer.append(item.getId());
					}
				}
			}
			Bundle args = new Bundle();
			args.putString("equipmentId", AppUtils.toLowerOrNull(((WifiManager) getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress()));
			args.putString("sellerList", idsBuffer.toString());

			FenceUpdateTask atask = new FenceUpdateTask(BeSideCouponActivity.this);
			atask.execute(args);

		}
	}

	private void loadCoupons() {
		if (!requesting) {
			requesting = true;
			loadingBar.setVisibility(View.VISIBLE);
			Bundle args = new Bundle();
			args.putString("equipmentId", AppUtils.toLowerOrNull(((WifiManager) getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress()));
			SurroundingTypeTask atask = new SurroundingTypeTask(BeSideCouponActivity.this);
			atask.execute(args);

		}
	}

	@Override
	public void onPositionResult(int what, ApiResult result) {
		if (result.resultCode == 3841) {
			// The activity finishes here while requesting stays true, so no other request can
			// start in the meantime.
			SurroundingTypeTask.toggleValues(false);
			finish();
			Toast.makeText(this, R.string.subscribe_ok, Toast.LENGTH_SHORT).show();
		} else if (result.resultCode == 3844) {
			requesting = false;
		} else {
			requesting = false;
			Toast.makeText(this, R.string.subscribe_failure_please_retry, Toast.LENGTH_SHORT).show();
			Toast.makeText(this, result.description, Toast.LENGTH_SHORT).show();
		}
		loadingBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoaded(ApiResult result, ArrayList<SurroundingTypeBean> types) {
		// On 3841 the retry area is hidden and a new adapter is set. Any other code shows
		// pointContentLayout, which holds the retry text.
		if (result.resultCode == 3841) {
			pointContentLayout.setVisibility(View.GONE);
			this.surroundingTypes = types;
			adapter = new BeSideCouponTypeAdapter(BeSideCouponActivity.this);
			gridView.setAdapter(adapter);
		}
		else {
			pointContentLayout.setVisibility(View.VISIBLE);
		}
		
		requesting = false;
		loadingBar.setVisibility(View.GONE);
	}
	
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config=new Configuration();
		// setToDefaults resets every other field, such as font scale, before the locale is copied
		// back.
		config.setToDefaults();
		// keeps the language chosen through BaseActivity.changeAppLanguage
		config.locale = res.getConfiguration().locale;
		res.updateConfiguration(config,res.getDisplayMetrics() );
		return res;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.text_retry:
				loadCoupons();
				break;
			case R.id.bt_beside_sub:
				subscribeCoupons();
	
				break;
			case R.id.bt_beside_deny:
				// Refusing runs BeSideCouponRefuseTask with no arguments and neither checks nor
				// sets requesting.
				BeSideCouponRefuseTask atask = new BeSideCouponRefuseTask(BeSideCouponActivity.this);
				atask.execute();
	
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beside_coupon_layout);
		subscribeButton = (TextView) findViewById(R.id.bt_beside_sub);
		denyButton = (TextView) findViewById(R.id.bt_beside_deny);
		besideLayout = findViewById(R.id.beside_layout);

		subscribeButton.setOnClickListener(this);
		denyButton.setOnClickListener(this);

		setDialogWindowSize();

		imageLoader = FinalBitmap.create(this);
		
		loadingBar = findViewById(R.id.loading_progressbar);
		pointContentLayout = findViewById(R.id.point_content_layout);
		pointContentLayout.setOnClickListener(this);
		retryText = (TextView) findViewById(R.id.text_retry);
		retryText.setOnClickListener(this);
		
		
		gridView = (ListView) findViewById(R.id.grid_view);
		gridView.setDividerHeight(0);
		loadCoupons();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Only the back key calls toggleValues(true); the event still goes on to the default
			// key handling.
			SurroundingTypeTask.toggleValues(true);
		}
		return super.onKeyDown(keyCode, event);
	}
}
