/*
 * Message or coupon bean parsed by fastjson, with JSONField names mapping capitalized server keys
 * onto fields, plus unmapped fields such as status and imageLocalUri. Its share and detail links
 * are built from a configured template, read from GlobalContext with ServerUrls as fallback, by
 * substituting the bean's id. Its Coord string is split into a latitude and longitude pair.
 * Derived getters are excluded from serialization, so JSON equality and parcelling only see stored
 * fields.
 */
package com.seltavio.daboo.entity;

import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.utils.ServerUrls;

import java.io.File;

public class CouponBean extends BaseBean {
	/**
	 * 消息查看状态，未设置
	 */
	public static final int UNSET = 0;
	/**
	 * 消息查看状态，未读
	 */
	public static final int UNREAD = 1;
	/**
	 * 消息查看状态，已读
	 */
	public static final int HAS_READ = 2;
	/**
	 * 消息查看状态，已删除
	 */
	public static final int HAS_DELETE = 3;
	/**
	 * 附近优惠
	 */
	public static final String TYPE_BESIDE = "1";
	/**
	 * 品牌推荐
	 */
	public static final String TYPE_RECOMMENDED = "0";
	public static final Parcelable.Creator<CouponBean> CREATOR = new Creator<CouponBean>(CouponBean.class);
	private long baseId;
	@JSONField(name = "MessageContent")
	private String content;
	@JSONField(name = "Coord")
	private String geo;
	@JSONField(name = "ID")
	private String id;
	private String imageLocalUri;
	@JSONField(name = "LogoUrl")
	private String imageUri;
	private long mId;
	/**
	 * Starts at 0, which equals UNSET; compare it against UNSET, UNREAD, HAS_READ and HAS_DELETE
	 * rather than raw numbers.
	 */
	private int status;
	private long time;
	@JSONField(name = "MessageTitle")
	private String title;
	@JSONField(name = "Type")
	private String type = TYPE_RECOMMENDED;

	private String parseUrl(String url) {
		// Replaces every {msgid} in the template with id, so a/{msgid}/b with id 42 gives a/42/b;
		// id must be set, because String.replace rejects a null replacement.
		return url.replace("{msgid}", id);
	}

	public long getBaseId() {
		return baseId;
	}

	public String getContent() {
		return content;
	}

	public String getGeo() {
		return geo;
	}

	public String getId() {
		return id;
	}

	public String getImageLocalUri() {
		return imageLocalUri;
	}

	public String getImageUri() {
		return imageUri;
	}

	/**
	 * 解析出array
	 *
	 * @return [lat, lng] or null
	 */
	public double[] getLatLng() {
		// 解析数据
		if (!TextUtils.isEmpty(geo)) {
			String[] latLngStr = geo.split(",");
			// Exactly two comma-separated parts are required: 31.2,121.5 gives [31.2, 121.5],
			// while three parts, one part or an unparsable number returns null.
			if (latLngStr != null && latLngStr.length == 2) {
				double[] latLng = new double[2];
				try {
					latLng[0] = Double.parseDouble(latLngStr[0]);
					latLng[1] = Double.parseDouble(latLngStr[1]);
					return latLng;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public long getMId() {
		return mId;
	}

	/**
	 * Excluded from serialization, so toJSONString, and with it equals, hashCode and parcelling,
	 * never calls the config lookup or parseUrl.
	 */
	@JSONField(serialize = false)
	public String getShareUri() {
		String share = GlobalContext.getInstance().getStringConfig("sharepage");
		if (share == null) {
			share = ServerUrls.msgSharedUrl;
		}
		return parseUrl(share);
	}

	public int getStatus() {
		return status;
	}

	public long getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	@JSONField(serialize = false)
	public String getWebUri() {
		String msgDetail = GlobalContext.getInstance().getStringConfig("messagedetailpage");
		if (msgDetail == null) {
			msgDetail = ServerUrls.msgDetailsUrl;
		}
		return parseUrl(msgDetail);
	}

	public boolean hasLocalImage() {
		if (imageLocalUri != null) {
			File f = new File(imageLocalUri);
			// True only for an existing regular file; a directory or a missing path returns false.
			if (f.exists() && f.isFile()) {
				return true;
			}
		}
		return false;
	}

	public void setBaseId(long baseId) {
		this.baseId = baseId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setGeo(String geo) {
		this.geo = geo;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageLocalUri(String imageLocalUri) {
		this.imageLocalUri = imageLocalUri;
	}

	public void setImageUri(String imageUri) {
		this.imageUri = imageUri;
	}

	public void setMId(long mId) {
		this.mId = mId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

}
