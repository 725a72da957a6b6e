/*
 * Handles calls forwarded from the web page bridge by switching on the type code and starting the
 * matching activity, showing a toast or setting the activity title. onCallback checks that the
 * argument count fits each type and returns false for a wrong count or an unhandled code; a page
 * switch returns what showPager reports. Codes 1 to 3 come from LoginOperation's SHOW_ constants
 * and codes 6 to 10 from this class, which script reaches through toShowPage. The activity given
 * to the constructor is the context for every intent and toast.
 */
package com.seltavio.daboo.js;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.InformationDetailActivity;
import com.seltavio.daboo.activity.KimsSecuritiesActivity;
import com.seltavio.daboo.activity.LoginActicity;
import com.seltavio.daboo.activity.MessageMapActivity;
import com.seltavio.daboo.activity.SurroundingListActivity;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;

public class SimpleJSCallback implements LoginOperation.JavascriptWebViewCallback {
	/**
	 * Page indices read by showPager; they are compared with the parsed string sent with
	 * SHOW_PAGER, not with onCallback's type code.
	 */
	final static protected int PAGER_INDEX_LOGIN = 0x00;
	final static protected int PAGER_INDEX_MY_VOUCHER = 0x01;
	final static protected int PAGER_INDEX_MAP = 0x02;

	/** 跳转到商家聊天页面 */
	public final static int PAGER_SHOP_CHAT = 0x06;
	/** 跳转到我的券码 */
	public final static int PAGER_MY_KIMS_SECURITIES = 0x07;
	/** 显示吐司 */
	public final static int TO_SHOW_TOAST = 0x08;
	
	/**打开 周边列表页面*/
	public final static int PAGER_SURROUNDING = 0x09;
	
	/**打开 个人信息页*/
	public final static int PAGER_USER_INFO = 0x0A;
	
	/** 跳转到首页 */
	public final static int PAGER_MAIN = 0x0B;
	
	private Activity activity;

	public SimpleJSCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onCallback(int type, String... args) {
		boolean result = true;
		switch (type) {
		case LoginOperation.SHOW_MAP:
			if (args.length == 2) {
				showMap(args[0], args[1]);
			} else {
				result = false;
			}
			break;
		case LoginOperation.SHOW_PAGER:
			if (args.length == 1) {
				result = showPager(args[0]);
			} else {
				result = false;
			}
			break;
		case LoginOperation.SHOW_TITLE:
			if (args.length == 1) {
				// Script calls arrive on the bridge thread; the title is a view.
				final String title = args[0];
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.setTitle(title);
					}
				});
			} else {
				result = false;
			}
			break;
		case PAGER_SHOP_CHAT:
			if (args.length == 1) {
				showShopChatPage(args[0]);
			} else {
				result = false;
			}
			break;
		// Takes no arguments, so any argument count is accepted and the result stays true.
		case PAGER_MY_KIMS_SECURITIES:
			showKimsSecurities();
			break;
		case TO_SHOW_TOAST:
			if (args.length == 1) {
				Toast.makeText(activity, args[0], 500).show();
			} else {
				result = false;
			}
			break;
		case PAGER_SURROUNDING:
			// Expects latitude, longitude, city and a fourth value passed on as bid, in that
			// order, e.g. toShowPage("9", "31.2&121.4&X&7") gives four args.
			if (args.length == 4) {
				 showSurroundingPage(args[0],args[1],args[2],args[3]);
			} else {
				result = false;
			}
			break;
		case PAGER_USER_INFO:
			if (args.length == 1) {
				showUserInfo(args[0]);
			} else {
				result = false;
			}
			break;
		// Any other code, including SHOW_COUNTER, SHOW_TO_PAGE and PAGER_MAIN, ends here and
		// yields false.
		default:
			result = false;
			break;
		}
		return result;
	}
	
	/**
	 * 显示 个人信息页面
	 * @param userId
	 */
	private void showUserInfo(String userId){
		  // Opens the profile page for the given user; the friendsource extra is fixed at "3" for
		  // calls from this bridge.
		  Intent intent = new Intent(activity,InformationDetailActivity.class);
		  intent.putExtra("userId", userId);
		  intent.putExtra("friendsource","3");
		  activity.startActivity(intent);
	  }
	
	/**
	 * 显示周边列表页面
	 * @param lat
	 * @param lng
	 * @param city
	 */
	private void showSurroundingPage(String lat, String lng, String city,String bid) {
		Intent intent = new Intent(activity, SurroundingListActivity.class);
		// Only lat, lng and city are checked for null, bid is not; a missing value shows the
		// value_error toast instead of opening the page.
		if(lat!=null&&lng!=null&&city!=null){
			intent.putExtra("lat", lat);
			intent.putExtra("lng", lng);
			intent.putExtra("city", city);
			intent.putExtra("bid", bid);
			intent.putExtra("intentTypeKey", 2);
			activity.startActivity(intent);
		}else{
			Toast.makeText(activity, R.string.value_error, 500).show();
		}
		
	}

	/**
	 * 显示 商家群聊天页面
	 * 
	 * @param shopId
	 */
	private void showShopChatPage(String shopId) {
		
		GroupchatActivity.goChatActivity(activity, shopId);
	}

	/**
	 * 显示我的券码页面
	 */
	private void showKimsSecurities() {
		Intent intent = new Intent(activity, KimsSecuritiesActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 进入相应界面
	 * 
	 * @param pagerIndex
	 */
	private boolean showPager(String pagerIndex) {
		boolean result = true;
		Integer page = null;
		// A non-numeric index leaves page null, so nothing is started and the method still returns
		// true.
		try {
			page = Integer.valueOf(pagerIndex);
		} catch (NumberFormatException e) {
		}
		if (page != null) {
			Intent intent = new Intent();
			switch (page) {
			case PAGER_INDEX_LOGIN:
				intent.setClass(activity, LoginActicity.class);
				activity.startActivity(intent);
				break;
			case PAGER_INDEX_MY_VOUCHER:
				// The voucher page needs a logged-in session; otherwise the same intent is pointed
				// at the login page.
				if (Session.getInstance(activity).isLogin()) {
					intent.setClass(activity, KimsSecuritiesActivity.class);
				} else {
					intent.setClass(activity, LoginActicity.class);
				}
				activity.startActivity(intent);
				break;
			// The map index is recognised but starts nothing, so it reports false like an unknown
			// index.
			case PAGER_INDEX_MAP:
				result = false;
				break;
			default:
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * 显示商家地址位置
	 * 
	 * @param longtude
	 * @param latitude
	 */
	protected void showMap(String longtude, String latitude) {
		Intent intent = new Intent(activity, MessageMapActivity.class);
		// Both coordinates must be non-null; otherwise the location_error toast is shown and no
		// page opens.
		if (longtude != null && latitude != null) {
			intent.putExtra("lat", longtude);
			intent.putExtra("lng", latitude);
			activity.startActivity(intent);
		} else {
			Toast.makeText(activity, R.string.location_error, 500).show();
		}
	}

}
