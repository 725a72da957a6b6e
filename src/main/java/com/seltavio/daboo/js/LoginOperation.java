/*
 * Exposes methods that page script in a web view can call through the JavaScript bridge, and
 * forwards each call to one registered callback as an integer type code plus string arguments. The
 * fixed methods use the SHOW_ constants as the code, while toShowPage lets the script pick the
 * code itself and pass several values joined by ampersands. Nothing is forwarded while no callback
 * is set, so getInstance or setCallback must run before the bridge is used.
 */
package com.seltavio.daboo.js;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

/**
 * Js调用商家详情页面返回操作
 * 
 * 
 */
public class LoginOperation {

	/** 地图 */
	public final static int SHOW_MAP = 1;
	/** 界面切换 */
	public final static int SHOW_PAGER = 2;
	/** 修改标题 */
	public final static int SHOW_TITLE = 3;
	/** 修改计时器 */
	public final static int SHOW_COUNTER = 4;
	/** 跳转页面 */
	public final static int SHOW_TO_PAGE = 5;
	// **********************************************************************************************
	/** JS 接口 Callback */
	private JavascriptWebViewCallback mWebViewCallback;

	/**
	 * Builds an instance already wired to the callback, so a single call yields an object ready
	 * for the bridge.
	 */
	public static LoginOperation getInstance(JavascriptWebViewCallback callback) {
		LoginOperation loginOp = new LoginOperation();
		loginOp.setCallback(callback);
		return loginOp;
	}

	public LoginOperation() {

	}

	public JavascriptWebViewCallback getCallback() {
		return mWebViewCallback;
	}

	public void setCallback(JavascriptWebViewCallback callback) {
		this.mWebViewCallback = callback;
	}

	@JavascriptInterface
	public void showCounter(String url) {
		// With no callback the call is silently dropped; the callback's boolean result is ignored
		// by every bridge method.
		if (mWebViewCallback != null) {
			mWebViewCallback.onCallback(SHOW_COUNTER, url);
		}
	}

	@JavascriptInterface
	public void showMap(String longtude, String latitude) {
		if (mWebViewCallback != null) {
			mWebViewCallback.onCallback(SHOW_MAP, longtude, latitude);
		}
	}

	@JavascriptInterface
	public void showPager(String pagerIndex){
		if (mWebViewCallback != null) {
			mWebViewCallback.onCallback(SHOW_PAGER, pagerIndex);
		}
	}
	
	@JavascriptInterface
	public void showTitle(String title) {
		if (mWebViewCallback != null) {
			mWebViewCallback.onCallback(SHOW_TITLE, title);
		} 
	}
	
	@JavascriptInterface
	public void toShowPage(String type, String whichPage) {
		// The type string is parsed as a decimal int, so a non-numeric type throws
		// NumberFormatException; whichPage "a&b" becomes args ["a","b"], and an empty or null
		// whichPage sends no args at all.
		if (mWebViewCallback != null && !TextUtils.isEmpty(type)) {
			if (!TextUtils.isEmpty(whichPage)) {
				String[] params = whichPage.split("&");
				mWebViewCallback.onCallback(Integer.parseInt(type), params);
			} else {
				mWebViewCallback.onCallback(Integer.parseInt(type));
			}
		}
	}

	/**
	 * Js调用后的回调函数定义
	 * 
	 */
	public interface JavascriptWebViewCallback {
		/**
		 * JS回调接口
		 * 
		 * @param type
		 *            回调类型
		 * @param args
		 *            参数
		 */
		public boolean onCallback(int type, String... args);
	}

}
