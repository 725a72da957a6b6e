/*
 * Hosts a WebView that shows a file or http(s) address taken from the launching Intent, and keeps
 * its own page history. setupViews configures the WebView and its clients, then loadUrl rewrites
 * network addresses: hosts accepted by isTrustedHost get the session ticket and token, and every
 * page gets location and city parameters. navigateTo appends pages to history after trimHistory
 * rewinds to any matching path, and back steps through history or finishes. onResume reloads the
 * last entry only when its rewritten address would differ.
 */
package com.seltavio.daboo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.LocationCityHelper;
import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.js.LoginOperation;
import com.seltavio.daboo.js.SimpleJSCallback;
import com.seltavio.daboo.ui.TitleView;
import com.seltavio.daboo.utils.AppUtils;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.loopj.android.http.RequestParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 普通Web页面
 * 
 */
public class WebActivity extends BaseActivity {
	private WebView webView;
	private GlobalContext globalContext;
	private View progressContainer;
	private View noAccessLayout;
	private View retryButton;
	private TitleView titleView;
	private AnimationDrawable loadingAnimation;
	private ImageView refreshIcon;

	Session session;
	String lastUrl;
	/**
	 * Pages in visit order, the last one being current; navigateTo is the only place that adds
	 * entries.
	 */
	LinkedList<Uri> history;
	/**
	 * Read only in onCreate, so after onNewIntent it still holds the first Intent's bundle.
	 */
	Bundle shareBundle;

	private void setupViews() {
		progressContainer = (ViewGroup) findViewById(R.id.progressContainer);
		refreshIcon = ((ImageView) findViewById(R.id.fresh));
		refreshIcon.setScaleType(ImageView.ScaleType.CENTER);
		refreshIcon.setBackgroundResource(R.drawable.loading_animation);
		loadingAnimation = (AnimationDrawable) refreshIcon.getBackground();
		noAccessLayout = findViewById(R.id.no_access_layout);
		retryButton = findViewById(R.id.wifi_shop_retry);
		retryButton.setOnClickListener(new BackClickListener(this));

		// History is cleared on every call, including from onNewIntent, so each new Intent starts
		// a fresh back stack.
		Uri data = getIntent().getData();
		history.clear();
		// Only file: and http(s) addresses are shown; no data or any other scheme closes the
		// activity.
		if (null != data&&(URLUtil.isFileUrl(data.toString())||URLUtil.isNetworkUrl(data.toString()))) {
			webView = (WebView) findViewById(R.id.web_view);
			titleView = getTitleView();
			titleView.setUp(true);
			titleView.setOnIconClicked(new ReloadClickListener(this));
			
			// Page scripts reach the LoginOperation instance as the global object AndroidFunction.
			webView.addJavascriptInterface(
					LoginOperation.getInstance(new SimpleJSCallback(this)),
					"AndroidFunction");
			webView.getSettings().setUserAgentString(AndroidHttpHelp.USER_AGENT);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			webView.getSettings().setAllowFileAccess(true);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			webView.getSettings().setDefaultTextEncodingName("UTF-8");
			webView.getSettings().setDatabaseEnabled(true);
			// Geolocation data is kept under the app-private directory named database.
			String dir = this.getApplicationContext()
					.getDir("database", Context.MODE_PRIVATE).getPath();
			webView.getSettings().setGeolocationDatabasePath(dir);
			webView.getSettings().setGeolocationEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.setWebChromeClient(new GeolocationChromeClient(this));
			//设置webview的一些相关属性
			webView.setDownloadListener(new WebDownloadListener(this));
			webView.setWebViewClient(new WebActivityPageClient(this));
			// force is true so the first page always loads, even when no parameter is added to it.
			loadUrl(data, true);
		} else {
			finish();
		}
	}

	/**
	 * 如果url历史中存在相同位置的url,则删除它及其后边的内容(after为false时保留该url)
	 */
	private synchronized void trimHistory(Uri uri, boolean after) {
		// Searches newest to oldest for an entry with the same authority and path. With history
		// [A, B, C] and uri matching B, after=true clears from index 1 leaving [A], and
		// after=false clears from index 2 leaving [A, B].
		int index = history.size() - 1;
		for (; index >= 0; --index) {
			if (isSameLocation(history.get(index), uri)) {
				if (!after) {
					++index;
				}
				break;
			}
		}

		// Skips the no-match case, where the loop leaves index at -1.
		if (0 <= index && index < history.size()) {
			history.subList(index, history.size()).clear();
		}
	}

	private boolean appendCityParam(Uri uri, Uri.Builder builder) {
		// Adds the global address as city only when one exists and the uri has no city; true tells
		// loadUrl a parameter was added.
		if (GlobalContext.getInstance().getAddress() != null
				&& uri.getQueryParameter("city") == null) {
			builder.appendQueryParameter("city",
					GlobalContext.getInstance().getAddress());
			return true;
		}
		return false;
	}

	private static boolean isTrustedHost(Uri uri) {
		// Case-insensitive host comparison against the four configured server URLs; a null host or
		// null configured URL never matches.
		String host = uri.getHost();
		if (host == null) {
			return false;
		}
		for (String url : new String[] { ServerUrls.shopIndexUrl,
				ServerUrls.storeDetail2Url, ServerUrls.couponUrl,
				ServerUrls.lotteryUrl }) {
			if (url != null && host.equalsIgnoreCase(Uri.parse(url).getHost())) {
				return true;
			}
		}
		return false;
	}

	private static boolean isSameLocation(Uri uri, Uri other) {
		// Query and fragment are ignored, so a.com/list?p=1 and a.com/list?p=2 count as the same
		// location.
		return TextUtils.equals(other.getAuthority(), uri.getAuthority())
				&& TextUtils.equals(other.getPath(), uri.getPath());
	}

	final synchronized void handleBack() {
		// With two or more pages it steps back; otherwise it broadcasts action_update_params and
		// finishes.
		if (canGoBack()) {
			popAndLoadPrevious();
		} else {
			sendUpdateParamsBroadcast();
			finish();
		}
	}

	void loadUrl(Uri uri, boolean force) {
		if (null != uri) {
			Uri target = uri;
			// Only network, hierarchical, non-.apk addresses are rewritten; others load as given.
			if (URLUtil.isNetworkUrl(uri.toString()) && uri.isHierarchical()&&!uri.toString().endsWith(".apk")) {
				Uri.Builder builder = uri.buildUpon();
				// The query is cleared so original parameters return only through the copy loop
				// below, after the fresh values.
				builder.query(null);

				boolean trusted = isTrustedHost(uri);
				// t and token are attached only for hosts accepted by isTrustedHost; location and
				// city go to every host.
				boolean t = trusted && appendLoginTicket(uri, builder);
				boolean token = trusted && appendTokenParam(uri, builder);
				boolean latlng = appendLocationParams(uri, builder);
				boolean city = appendCityParam(uri, builder);

				// When no helper changed anything the builder is discarded and target stays the
				// original uri.
				if (t || latlng || city || token) {
					// Example: logged in with token K on a matching host, uri ?id=5&t=old gives
					// ?t=K&token=K&id=5, plus lat, lng and city if added. Names are deduplicated
					// and getQueryParameter returns the first value, so a repeated parameter keeps
					// only its first value.
					for (String param : parseQueryParamNames(uri)) {
						if ("t".equalsIgnoreCase(param)) {
							if (t) {
								continue;
							}
						} else if ("token".equalsIgnoreCase(param)) {
							if (token) {
								continue;
							}
						} else if ("lat".equalsIgnoreCase(param)
								|| "lng".equalsIgnoreCase(param)) {
							if (latlng) {
								continue;
							}
						} else if ("city".equalsIgnoreCase(param)) {
							if (city) {
								continue;
							}
						}
						builder.appendQueryParameter(param,
								uri.getQueryParameter(param));
					}
					target = builder.build();
				}
			}

			// With force false, as from reloadLast, the page reloads only if the rewrite changed
			// the address, for example after a ticket appears or the location becomes valid.
			if (force || !uri.equals(target)) {
				webView.loadUrl(target.toString());
				webView.requestFocus();
			}
		}
	}

	private boolean appendLocationParams(Uri uri, Uri.Builder builder) {
		LocationCityHelper locationCityHelper = GlobalContext.getInstance()
				.getLocationService();
		// Adds both coordinates when the fix is valid and the uri lacks either one; if only one
		// was present, loadUrl drops it and both fresh values are used.
		if (locationCityHelper.isLocationValid()) {
			String lat = uri.getQueryParameter("lat");
			String lng = uri.getQueryParameter("lng");
			if (!(lat != null && lng != null)) {
				builder.appendQueryParameter("lat",
						String.valueOf(locationCityHelper.getLocation()
								.getLatitude()));
				builder.appendQueryParameter("lng",
						String.valueOf(locationCityHelper.getLocation()
								.getLongitude()));
				return true;
			}
		}
		return false;
	}

	private boolean isAlipayUrl(String uri) {
		// Plain substring test, so alipay.com anywhere in the string, including a query, matches.
		return uri.contains("alipay.com");
	}

	private void sendUpdateParamsBroadcast() {
		sendBroadcast(new Intent("action_update_params"));
	}
	/**
	 * 设置标题栏要显示的图标以及功能
	 */
	final void setTitleActionView(String url) {
		// Prefixes are tested in this order, so a URL starting with several configured addresses
		// takes the first branch; null or any other URL removes the custom view.
		if (url != null && url.startsWith(ServerUrls.shopIndexUrl)) {
			TextView textView = new TextView(this);
			textView.setText(R.string.validat_cons);
			textView.setTextColor(getResources().getColor(R.color.white));
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimensionPixelSize(R.dimen.textsize_16));
			textView.setOnClickListener(new WebCouponVerifyClickListener(this));
			titleView.setCustomView(textView);
		} else if (url != null && url.startsWith(ServerUrls.storeDetail2Url)) {
			TextView iconView = createShareButton();
			iconView.setOnClickListener(new WebStoreShareClickListener(this, url));
			titleView.setCustomView(iconView);
		} else if (url != null && url.startsWith(ServerUrls.couponUrl)) {
			TextView iconView = createShareButton();
			iconView.setOnClickListener(new WebShareClickListener(this, url));
			titleView.setCustomView(iconView);
		} else if (url != null && url.startsWith(ServerUrls.lotteryUrl)) {
			TextView iconView = createShareButton();
			iconView.setOnClickListener(new LuckDrawShareClickListener(this));
			titleView.setCustomView(iconView);
		} else {
			titleView.setCustomView(null);
		}
	}
	/** The title's share button: the share icon with its word. */
	private TextView createShareButton() {
		TextView button = new TextView(this);
		button.setText(R.string.wifi_share_icon);
		button.setTextColor(getResources().getColor(R.color.scr_text_light));
		button.setGravity(Gravity.CENTER_VERTICAL);
		button.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.scr_padding) / 2);
		button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_share, 0, 0, 0);
		return button;
	}

	/**
	 * 设置用户信息
	 */
	private boolean appendLoginTicket(Uri uri, Uri.Builder builder) {
		// Logged in, it adds the session token as t unless the uri already has that exact value.
		// Logged out with a t present, it returns true without appending, which makes loadUrl drop
		// the existing t.
		String t = uri.getQueryParameter("t");
		if (session.isLogin()) {
			if (!TextUtils.equals(session.getToKen(),
					uri.getQueryParameter("t"))) {
				builder.appendQueryParameter("t", session.getToKen());
				return true;
			}
		} else if (t != null) {
			return true;
		}
		return false;
	}

	private synchronized void popAndLoadPrevious() {
		// Removes the current page, then removes the previous one and loads it with force; [A, B,
		// C] becomes [A] while B loads.
		if (canGoBack()) {
			history.removeLast();
			loadUrl(history.removeLast(), true);
		}
	}

	final void loadShopInfo(String id) {
		// Coordinates are sent as empty strings when there is no location; exceptions from
		// building or sending are only printed.
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("businessId", id);
		BDLocation location = globalContext.getLocationService().getLocation();
		parms.put("longitude", location == null ? "" : location.getLongitude() + "");
		parms.put("latitude", location == null ? "" : location.getLatitude() + "");
		try {
			RequestParams requestParams = AsyncHttpHelp.buildRequestParams(
					parms, "seltavio.db.get.businessInfo", null);
			AsyncHttpHelp.doHttpRequest(ServerUrls.openApiUrl(), requestParams,
					new ShopShareResponseCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private boolean appendTokenParam(Uri uri, Uri.Builder builder) {
		// Same rule as appendLoginTicket, applied to the token parameter.
		String token = uri.getQueryParameter("token");
		if (session.isLogin()) {
			if (!TextUtils.equals(session.getToKen(),
					uri.getQueryParameter("token"))) {
				builder.appendQueryParameter("token", session.getToKen());
				return true;
			}
		} else if (token != null) {
			return true;
		}
		return false;
	}

	private synchronized boolean canGoBack() {
		// Needs two entries because the last one is the page currently shown.
		return history.size() > 1;
	}

	// 检查网络是否合适
	final boolean updateNoAccessVisibility() {
		// Returns false and shows the no-access layout when no network is available; otherwise
		// hides it and returns true.
		boolean result = true;
		if (AppUtils.isNetworkAvailable(GlobalContext.getInstance())) {
			noAccessLayout.setVisibility(View.GONE);
		} else {
			result = false;
			noAccessLayout.setVisibility(View.VISIBLE);
		}
		return result;
	}

	private synchronized void reloadLast() {
		// force false, so an unchanged address is not loaded again.
		if (!history.isEmpty()) {
			loadUrl(history.getLast(), false);
		}
	}

	final void hideLoading() {
		progressContainer.setVisibility(View.GONE);
		// Resets to the first frame before stopping so the next start begins from the beginning.
		if (loadingAnimation.isRunning()) {
			loadingAnimation.selectDrawable(0);
			loadingAnimation.stop();
		}
	}

	final void showLoading() {
		progressContainer.setVisibility(View.VISIBLE);
		// A running animation restarts from frame 0 instead of continuing.
		if (loadingAnimation.isRunning()) {
			loadingAnimation.selectDrawable(0);
			loadingAnimation.stop();
		}
		loadingAnimation.start();
	}

	public Set<String> parseQueryParamNames(Uri uri) {
		// Splits the raw query on & and takes the text before the first = in each piece, decoding
		// it. a=1&b&a=2 gives [a, b] in first-seen order, a doubled & adds an empty name, a
		// missing query gives an empty set, and null or opaque URIs throw.
		if (uri == null || uri.isOpaque()) {
			throw new UnsupportedOperationException();
		}
		String encodedQuery = uri.getEncodedQuery();
		if (encodedQuery == null) {
			return Collections.emptySet();
		}
		Set<String> names = new LinkedHashSet<String>();
		int start = 0;
		do {
			int next = encodedQuery.indexOf('&', start);
			int end = (next == -1) ? encodedQuery.length() : next;
			int separator = encodedQuery.indexOf('=', start);
			if (separator > end || separator == -1) {
				separator = end;
			}
			String name = encodedQuery.substring(start, separator);
			names.add(Uri.decode(name));
			start = end + 1;
		} while (start < encodedQuery.length());
		return Collections.unmodifiableSet(names);
	}

	protected void navigateTo(String url) {
		// Skips Alipay, .apk and shopinfo/ShopLogin addresses. Revisiting a known path first drops
		// it and everything after it, so history rewinds instead of growing.
		if (null != url) {
			Uri uri = Uri.parse(url);
			if (!isAlipayUrl(url) && URLUtil.isNetworkUrl(url)
					&& uri.isHierarchical()&&!url.endsWith(".apk")&&!url.contains("shopinfo/ShopLogin")) {
				trimHistory(uri, true);
				history.addLast(uri);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity_layout);
		// history and session must exist before setupViews, which clears history and whose loadUrl
		// reads session.
		history = new LinkedList<Uri>();
		session = Session.getInstance(this);
		globalContext = GlobalContext.getInstance();
		setupViews();
		shareBundle = getIntent().getBundleExtra("share_bundle");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed; handleBack chooses between a history step and finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent comes first so setupViews reads the new Intent's data.
		setIntent(intent);
		setupViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pauseTimers acts on all WebViews in the process, and onResume undoes it with
		// resumeTimers.
		webView.pauseTimers();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.resumeTimers();
		// Re-applies current parameters to the last page, reloading it if, for example, a ticket
		// was obtained while another screen was in front.
		reloadLast();
		updateNoAccessVisibility();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
