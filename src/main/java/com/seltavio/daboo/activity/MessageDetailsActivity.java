/*
 * Shows the web page behind a coupon, a surrounding-recommendation bean, a recommended app or a
 * bare URL in a JavaScript-enabled WebView. loadIntentUrl picks the source from an intent, marks
 * an unread coupon as read and cancels its notification, and appends the session token when logged
 * in. onCreate, onNewIntent and the login and logout callbacks all go through it, and a false
 * result makes the caller finish. createCustomView builds the share grid from the same bean, and a
 * delayed Handler message drives a RollingTextView, but only while the activity is active.
 */
package com.seltavio.daboo.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.adapter.ShareAppAdapter;
import com.seltavio.daboo.database.CouponStore;
import com.seltavio.daboo.entity.CouponBean;
import com.seltavio.daboo.entity.RecommendedAppBean;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.SurroundingRecommendedBean;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.js.LoginOperation;
import com.seltavio.daboo.ui.RollingTextView;
import com.seltavio.daboo.ui.TitleView;
import com.seltavio.daboo.utils.CustomViewProvider;
import com.seltavio.daboo.utils.SimpleAlertDialog;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;

public class MessageDetailsActivity extends BaseActivity implements View.OnClickListener,
		Session.OnLoginToLogOutListener, CustomViewProvider {
	private final int msgSuccess = 0xf01;
	private final int msgFailure = 0xf02;
	private final int msgCancel = 0xf03;
	private final int msgSkip = 0xf04;
	private final int msgTimeout = 0xf05;
	WebView webView;
	String url;
	TitleView titleView;
	/**
	 * Cleared in onStop and set again in onResume; sendDelayedMessage checks it so that no message
	 * is queued while the activity is stopped.
	 */
	private boolean active = true;
	boolean timerStarted = false;
	Session session;
	private CouponStore couponManager;
	CouponBean coupon;
	SurroundingRecommendedBean surroundingBean;
	private Intent intent;
	private NotificationManager notificationManager;
	private TextView noTipView;
	private TextView findSideButton;
	private View besideTipLayout;
	Message pendingMessage;
	ShareAppAdapter shareHelper;
	RecommendedAppBean recommendedApp;

	private Handler handler = null;
	boolean ready = true;

	/**
	 * Shows the guide only once per install: the preference defaults to true and is written false
	 * right after the dialog opens.
	 */
	private void showGuideIfNeeded() {
		// 如果没有显示过引导对话框，则显示之。
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean needShow = sp.getBoolean("need_show_guide", true);
		if (needShow) {
			showGuideDialog();
			// commit() writes synchronously, so a second coupon of type "1" opened at once already
			// sees false.
			sp.edit().putBoolean("need_show_guide", false).commit();
		}
	}

	/**
	 * Posts only when active and a handler exists; otherwise pendingMessage is kept so onResume
	 * can repost it later.
	 */
	void sendDelayedMessage(Message msg) {
		if (active && handler != null) {
			handler.sendMessageDelayed(msg, 1000);
			pendingMessage = null;
		}
	}

	void startRollingText(final RollingTextView tv) {
		// Without a coupon or surrounding bean no handler is created, so sendDelayedMessage and
		// onResume never post anything.
		if (coupon != null || surroundingBean != null) {
			handler = new PointsMessageHandler(this, tv);
			timerStarted = true;
			Message msg = new Message();
			msg.what = msgSuccess;
			msg.arg1 = 5;
			handler.sendMessageDelayed(msg, 1000);
		}
	}

	/**
	 * Priority is coupon, then surrounding bean, then recommended app; the raw "url" extra is used
	 * only when all three are absent. The intent is stored so that the login and logout callbacks
	 * can rebuild the URL with or without the token.
	 */
	private boolean loadIntentUrl(Intent intent) {
		this.intent = intent;
		// A missing extra gives 0, which is passed to the store like any other id.
		final long id = intent.getLongExtra("coupon_base_id", 0);
		coupon = couponManager.getById(id);
		surroundingBean = intent.getParcelableExtra("surround_id");
		recommendedApp = intent.getParcelableExtra("recommended_id");
		if (coupon == null && surroundingBean == null && recommendedApp == null) {
			url = intent.getStringExtra("url");
			coupon = null;
			// A bare URL has nothing to share, so the share icon is removed.
			titleView.setCustomView(null);
		} else {
			if (coupon != null) {
				setTitle(R.string.message_details);
				if ("1".equals(coupon.getType())) {
					showGuideIfNeeded();
				} else {
					besideTipLayout.setVisibility(View.GONE);
				}
				// Only an unread coupon is changed, so reloading after login neither saves it
				// again nor cancels the notification a second time.
				if (coupon.getStatus() != 2) {
					coupon.setStatus(2);
					couponManager.save(coupon);
					// The notification id is the base id narrowed to int; the tag must match the
					// one used when the notification was posted, or cancel does nothing.
					int notifyId = (int) coupon.getBaseId();
					notificationManager.cancel("PushReceiver",
							notifyId);
				}
				url = coupon.getWebUri();
			} else if (surroundingBean != null) {
				setTitle(R.string.message_details);
				url = surroundingBean.getSource();
			} else if (recommendedApp != null) {
				setTitle(R.string.app_details);
				url = recommendedApp.getWebUri();
			}
			if (session.isLogin() && url != null) {
				// For example "page?a=1" becomes "page?a=1&t=TOKEN", while "page" becomes
				// "page?t=TOKEN". The URL is reread from the bean first, so the token is never
				// appended twice.
				if (url.contains("?")) {
					url += "&t=" + session.getToKen();
				} else {
					url += "?t=" + session.getToKen();
				}
			}
		}
		// This covers a bean without a URL as well as an intent with no usable extras.
		if (url == null) {
			return false;
		}
		webView.loadUrl(url);
		return true;
	}

	private void showGuideDialog() {

		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.activity_message_guide);
		dialog.findViewById(R.id.bt_message_guide).setOnClickListener(
				new DialogDismissClickListener(this, dialog));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		// Matches the dialog's width to the full display width, pinned to the top of the screen.
		lp.width = this.getWindowManager().getDefaultDisplay().getWidth();
		window.setGravity(Gravity.TOP);
		window.setAttributes(lp);

		dialog.show();
	}

	final void addShareButton() {
		ImageView image = new ImageView(this);
		image.setImageResource(R.drawable.icon_share);
		image.setOnClickListener(new ShareClickListener(this));
		titleView.setCustomView(image);
	}

	@Override
	public void OnUpDate() {
	}

	@Override
	public void OnLogin() {
		loadIntentUrl(intent);
	}

	@Override
	public void OnLogout() {
		loadIntentUrl(intent);
	}

	@Override
	public void OnGetUser(User user) {
	}

	@Override
	public View createCustomView(SimpleAlertDialog dialog, int whichButton) {
		GridView gridView = new GridView(this);
		gridView.setNumColumns(4);

		if (shareHelper == null) {
			shareHelper = new ShareAppAdapter(this);
		}
		if (coupon != null) {
			shareHelper.setShareContent(
					coupon.getTitle(),
					coupon.getContent()
							+ this.getString(R.string.share_msg_content_url,
									coupon.getShareUri()));
		} else if (surroundingBean != null) {
			shareHelper.setShareContent(
					surroundingBean.getTitle(),
					surroundingBean.getText()
							+ this.getString(R.string.share_msg_content_url,
									surroundingBean.getSource()));
		} else if (recommendedApp != null) {
			shareHelper.setShareContent(
					recommendedApp.getAppName(),
					recommendedApp.getDescribe()
							+ this.getString(R.string.share_msg_content_url,
									recommendedApp.getDownloadUrl()));
		}
		gridView.setAdapter(shareHelper);
		gridView.setVerticalSpacing(10);
		gridView.setOnItemClickListener(new PopupItemClickListener(this, dialog));
		return gridView;
	}

	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addLoginToLogOutListener in onCreate, so the session no longer calls back
		// into this destroyed activity.
		session.removeLoginToLogOutListener(this);
	}

	@Override
	public void finish() {
		super.finish();
		// When this activity is the only one in its task, leaving it opens MainActivity on the
		// message tab instead of closing the app.
		if (isTaskRoot()) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("currentTab", R.id.tab_id_message);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent);
		}
	}

	protected void onResume() {
		super.onResume();
		webView.resumeTimers();
		active = true;
		// Reposts a message that was held while the activity was stopped; sendDelayedMessage
		// clears pendingMessage once it is sent.
		if (timerStarted && pendingMessage != null && handler != null) {
			sendDelayedMessage(pendingMessage);
		}
	}

	protected void onStop() {
		super.onStop();
		active = false;
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent with nothing to show closes the activity rather than leaving the previous page
		// up.
		if (!loadIntentUrl(intent)) {
			finish();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_details_layout);
		session = Session.getInstance(this);
		// Must be removed in onDestroy; see the matching call there.
		session.addLoginToLogOutListener(this);
		couponManager = CouponStore.getInstance();
		noTipView = (TextView) findViewById(R.id.tv_no_tip_side_message);
		noTipView.setOnClickListener(this);
		noTipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		findSideButton = (TextView) findViewById(R.id.bt_find_side);
		findSideButton.setOnClickListener(this);
		besideTipLayout = findViewById(R.id.beside_tip_layout);

		// The dialog is handed to WebPageClient below; setCancelable lets the user dismiss it with
		// back.
		ProgressDialog pd = ProgressDialog
				.show(this, null, getResources().getString(
						R.string.webview_loading));
		pd.setCancelable(true);
		webView = (WebView) findViewById(R.id.web_view);

		webView.getSettings().setUserAgentString(AndroidHttpHelp.USER_AGENT);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		// From JELLY_BEAN on, file URLs may read other file URLs; older versions only get general
		// file access enabled.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			webView.getSettings().setAllowFileAccessFromFileURLs(true);
		} else {
			webView.getSettings().setAllowFileAccess(true);
		}
		// Pages can reach LoginOperation from script under the name "AndroidFunction".
		webView.addJavascriptInterface(LoginOperation.getInstance(new JsCallback(this,
				this)), "AndroidFunction");

		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setWebViewClient(new WebPageClient(this, pd));
		webView.setOnKeyListener(new WebBackKeyListener(this));
		// titleView, besideTipLayout, the session and the coupon store must all be set before
		// loadIntentUrl, which uses each of them.
		titleView = getTitleView();
		titleView.setUp(true);
		titleView.setOnIconClicked(new FinishClickListener(this));

		if (!loadIntentUrl(getIntent())) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_no_tip_side_message:
			// The tip link opens BeSideCouponActivity, while the find button only closes this
			// page.
			Intent intent = new Intent(this, BeSideCouponActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_find_side:
			finish();
			break;

		}

	}
}
