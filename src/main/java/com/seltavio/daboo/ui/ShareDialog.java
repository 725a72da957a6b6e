/*
 * Shows a grid of share platforms and, in onCreate, configures a social-share service obtained by
 * name with content taken from the arguments Bundle. A grid tap goes to ShareItemClickListener,
 * which posts the share; ShareResultListener may then start a TokenPostTask, and on a successful
 * result onResult adds the returned points to the session user and shows an
 * AccumulatePointsDialog. The Bundle keys read here are type, share_content, title, url and
 * share_image_url. onCreate must have run before any click, because platforms and socialService
 * are set there.
 */
package com.seltavio.daboo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.PointType;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.StatusBean;
import com.seltavio.daboo.request.StatusCallback;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享对话框
 */
public class ShareDialog extends Dialog implements StatusCallback {
	Context context;
	/**
	 * Copied from the type argument in onCreate; onResult uses it to pick the points message.
	 */
	private String shareType;
	GridView gridView;
	Session session;
	/**
	 * share stuffs
	 */
	UMSocialService socialService = null;
	/**
	 * Built with the dialog itself so the result listener can still read arguments, session and
	 * context after the dialog is dismissed.
	 */
	SnsPostListener shareListener = new ShareResultListener(this);

	/**
	 * ShareItemClickListener indexes this array by the tapped grid position, so its order is the
	 * grid order.
	 */
	PointType.Platform[] platforms;
	Bundle arguments;

	public ShareDialog(Context context, int theme, Bundle arguments) {
		super(context, theme);
		this.context = context;
		this.arguments = arguments;
	}

	private void setupShareContent() {
		String content = arguments.getString("share_content");
		String title = arguments.getString("title");
		String targetUrl = arguments.getString("url");
		String imageUrl = arguments.getString("share_image_url");
		UMImage shareImage = null;
		// Without an image URL the app icon drawable is shared instead.
		if (imageUrl != null) {
			shareImage = new UMImage(context, imageUrl);
		} else {
			shareImage = new UMImage(context, R.drawable.icon);
		}
		// 微信分享
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(targetUrl);
		weixinContent.setShareMedia(shareImage);
		socialService.setShareMedia(weixinContent);
		// 微信朋友圈分享
		CircleShareContent circleContent = new CircleShareContent();
		circleContent.setShareContent(content);
		circleContent.setTitle(title);
		circleContent.setShareImage(shareImage);
		circleContent.setTargetUrl(targetUrl);
		socialService.setShareMedia(circleContent);
		// qq空间分享
		QZoneShareContent qzonecontent = new QZoneShareContent();
		qzonecontent.setShareContent(content);
		qzonecontent.setTitle(title);
		qzonecontent.setTargetUrl(targetUrl);
		qzonecontent.setShareImage(shareImage);
		socialService.setShareMedia(qzonecontent);
		// qq分享
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(content);
		qqShareContent.setTitle(title);
		qqShareContent.setTargetUrl(targetUrl);
		qqShareContent.setShareImage(shareImage);
		socialService.setShareMedia(qqShareContent);
		// 新浪微博
		SinaShareContent sinaContent = new SinaShareContent();
		// The URL is appended to the text with no separator; for example content abc and url xyz
		// give abcxyz.
		sinaContent.setShareContent(content + targetUrl);
		sinaContent.setTitle(title);
		sinaContent.setTargetUrl(targetUrl);
		sinaContent.setShareImage(shareImage);
		socialService.setShareMedia(sinaContent);
		// 短信分享
		SmsShareContent smsShareContent = new SmsShareContent();
		// SMS likewise sends the text with the URL appended.
		smsShareContent.setShareContent(content + targetUrl);
		socialService.setShareMedia(smsShareContent);
		// 默认的
		socialService.setShareContent(content);
		socialService.setShareImage(shareImage);
		socialService.setAppWebSite(targetUrl);
	}

	/**
	 * Registers WeChat chat, WeChat Moments, QQ, QZone and SMS handlers with the SDK, then fills
	 * in the share content; the QQ handlers cast context to Activity, so the dialog must be
	 * created with an Activity.
	 */
	private void registerPlatforms() {
		// 支持微信好友分享
		UMWXHandler wxChat = new UMWXHandler(context, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
		wxChat.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircle = new UMWXHandler(context, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
		// setToCircle makes this second WeChat handler post to Moments instead of a chat.
		wxCircle.setToCircle(true);
		wxCircle.addToSocialSDK();
		// 添加qq支持
		UMQQSsoHandler qqSsohandler = new UMQQSsoHandler((Activity) context, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsohandler.addToSocialSDK();
		// 添加QQ空间sso授权支持
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) context, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
		// 添加短信支持
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
		// Runs last, after onCreate has created socialService.
		setupShareContent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_dialog);

		gridView = (GridView) findViewById(R.id.share_icon_gv);
		session = Session.getInstance(context);
		shareType = arguments.getString("type");
		// Six platforms, shown in the grid in this order.
		platforms = new PointType.Platform[] { PointType.Platform.WeChat, PointType.Platform.WeChatFriends, PointType.Platform.QQ, PointType.Platform.Qzone,
				PointType.Platform.MicroBlog, PointType.Platform.Renren };

		ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// 载入资源
		for (int i = 0; i < platforms.length; i++) {
			PointType.Platform p = platforms[i];
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("ItemImage", p.iconId);
			// A platform whose shownId is 0 gets an empty label instead of a string lookup.
			item.put("ItemText", p.shownId == 0 ? "" : context.getString(p.shownId));
			items.add(item);
		}
		// 使用simple adapter来绑定资源
		SimpleAdapter saImageItems = new SimpleAdapter(context, items, R.layout.item_share_icon, new String[] { "ItemImage", "ItemText" }, new int[] {
				R.id.ItemImage, R.id.ItemText });
		gridView.setAdapter(saImageItems);

		gridView.setOnItemClickListener(new ShareItemClickListener(this));
		// 注册分享服务
		socialService = UMServiceFactory.getUMSocialService("myshare");
		socialService.getConfig().closeToast();
		socialService.getConfig().enableSIMCheck(false);
		socialService.getConfig().cleanListeners();
		registerPlatforms();

	}

	@Override
	public void onResult(boolean isOK, StatusBean sb) {
		// A failed result does nothing.
		if (isOK) {
			// 更新本地数据
			int integral = session.getUser().getIntegral();
			// sb.value must be a decimal integer string, or Integer.valueOf throws; for example
			// integral 100 and value 5 give 105, after which startUpDate runs on the session.
			session.getUser().setIntegral(integral + Integer.valueOf(sb.value));
			session.startUpDate();

			// coupon_share and surrounding_share use share_message_point, recommended_share uses
			// share_app_point, and any other type, daboo_share or null included, uses
			// share_daboo_point.
			String str = "coupon_share".equals(shareType) || "surrounding_share".equals(shareType) ? context.getResources().getString(
					R.string.share_message_point) : "recommended_share".equals(shareType) ? context.getResources().getString(R.string.share_app_point)
					: context.getResources().getString(R.string.share_daboo_point);
			// The points and the accumulate_points string are appended, so a value of 5 gives the
			// prefix, then 5, then that suffix.
			str += sb.value + context.getResources().getString(R.string.accumulate_points);
			AccumulatePointsDialog accumulatePointsDialog = new AccumulatePointsDialog(context, R.style.MyDialog, str, R.drawable.photo_integral_01);
			accumulatePointsDialog.show();
		}
	}

}
