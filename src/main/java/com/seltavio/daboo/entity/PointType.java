/*
 * Holds the Platform enum, which pairs each share target with a drawable, a string resource, the
 * social SDK's SHARE_MEDIA value and a lowercase name sent to the points server. getPlatformName
 * maps a SHARE_MEDIA back to that name.
 */
package com.seltavio.daboo.entity;

import com.seltavio.daboo.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Kinds of point-earning actions; Platform lists the places a share can go.
 */
public class PointType {

	/**
	 * A share target: its grid icon and label, the social SDK's media and the name the points
	 * server records.
	 */
	public enum Platform {
		/**
		 * All six targets use the same drawable and differ in label, media and name.
		 */
		WeChat(R.drawable.icon_share, R.string.platform_wechat, SHARE_MEDIA.WEIXIN, "weixin"),
		WeChatFriends(R.drawable.icon_share, R.string.platform_wechat_circle, SHARE_MEDIA.WEIXIN_CIRCLE, "weixin_circle"),
		QQ(R.drawable.icon_share, R.string.platform_qq, SHARE_MEDIA.QQ, "qq"),
		Qzone(R.drawable.icon_share, R.string.platform_qzone, SHARE_MEDIA.QZONE, "qzone"),
		MicroBlog(R.drawable.icon_share, R.string.platform_sina, SHARE_MEDIA.SINA, "sina"),
		Renren(R.drawable.icon_share, R.string.platform_renren, SHARE_MEDIA.RENREN, "renren");

		/**
		 * Resource ids for the grid's icon and label.
		 */
		public final int iconId;
		public final int shownId;
		public final SHARE_MEDIA platform;
		/**
		 * The server string, e.g. "weixin". It differs from Enum.name(), which gives the
		 * constant's name, "WeChat".
		 */
		public final String name;

		Platform(int iconId, int shownId, SHARE_MEDIA platform, String name) {
			this.iconId = iconId;
			this.shownId = shownId;
			this.platform = platform;
			this.name = name;
		}

		/** The server name of the platform of the given media, or null for none of them. */
		public static String getPlatformName(SHARE_MEDIA media) {
			// Linear scan in declaration order. Each media appears once, so at most one constant
			// matches.
			for (Platform p : values()) {
				if (p.platform == media) {
					return p.name;
				}
			}
			return null;
		}
	}
}
