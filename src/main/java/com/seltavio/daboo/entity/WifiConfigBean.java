/*
 * Holds one Wi-Fi network record: BSSID, SSID, password, city, location, sharing type and
 * encryption type. fastjson @JSONField names map each field to its JSON key. getSecurity folds the
 * five encryption codes into four security classes, and setSecurity maps those classes back. The
 * posted flag exists only at runtime.
 */
package com.seltavio.daboo.entity;

import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class WifiConfigBean extends BaseBean {

	/**
	 * Android needs this to rebuild an instance from a Parcel; it is built from the class object.
	 */
	public static final Parcelable.Creator<WifiConfigBean> CREATOR = new Creator<WifiConfigBean>(WifiConfigBean.class);
	/**
	 * 开放权限
	 */
	public static final int WIFI_TYPE_PRIVILEGE = 0;
	/**
	 * 标准授权
	 */
	public static final int WIFI_TYPE_SHARED = 1;
	/**
	 * 限定授权
	 */
	public static final int WIFI_TYPE_FREE = 2;
	/**
	 * 家庭共享
	 */
	public static final int WIFI_TYPE_FRIEND = 3;
	/**
	 * 未知
	 */
	public static final int WIFI_TYPE_UNKNOWN = 4;

	// Security constants
	public static final int ENCRYPTION_NONE = 0;
	public static final int ENCRYPTION_WEP = 1;
	public static final int ENCRYPTION_WPA = 2;
	public static final int ENCRYPTION_WPA2 = 3;
	public static final int ENCRYPTION_UNKNOWN = 4;

	/**
	 * Several JSON keys differ from the Java names: bssid is "mac", password is "wifipw" and
	 * location is "geo". Renaming a field keeps its key, but editing an annotation changes the
	 * JSON format.
	 */
	@JSONField(name = "mac")
	private String bssid;
	@JSONField(name = "city")
	private String city;
	@JSONField(name = "wifipw")
	private String password;
	@JSONField(name = "type")
	private int type;
	@JSONField(name = "geo")
	private String location;
	@JSONField(name = "ssid")
	private String ssid;
	@JSONField(name = "encryptiontype")
	private int encryptionType;

	/**
	 * Excluded from both serialization and deserialization, so it is never written to or read from
	 * JSON and starts as false.
	 */
	@JSONField(serialize = false, deserialize = false)
	private boolean mHasPosted;

	public String getBssid() {
		return bssid;
	}

	public String getCity() {
		return city;
	}

	public int getEncryptionType() {
		return encryptionType;
	}

	public String getLocation() {
		return location;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * 安全类型：0-无，1-WEP，2-WPA/WPA2，3-其他
	 */
	public int getSecurity() {
		// WPA and WPA2 both give 2. Any code outside 0 to 3, including ENCRYPTION_UNKNOWN, gives
		// 3.
		switch (encryptionType) {
		case ENCRYPTION_NONE:
			return ENCRYPTION_NONE;
		case ENCRYPTION_WEP:
			return ENCRYPTION_WEP;
		case ENCRYPTION_WPA:
		case ENCRYPTION_WPA2:
			return 2;
		default:
			return 3;
		}
	}

	public String getSsid() {
		return ssid;
	}

	public int getType() {
		return type;
	}

	public boolean hasPosted() {
		return mHasPosted;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setEncryptionType(int encryptionType) {
		this.encryptionType = encryptionType;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPosted(boolean posted) {
		mHasPosted = posted;
	}

	public void setSecurity(int security) {
		// Inverse of getSecurity: 2 stores ENCRYPTION_WPA, and 3 or any other value stores
		// ENCRYPTION_UNKNOWN, which getSecurity reports as 3 again. So each security value
		// survives a round trip, but a stored WPA2 reads as 2 and is written back as WPA.
		switch (security) {
		case ENCRYPTION_NONE:
			encryptionType = ENCRYPTION_NONE;
			break;
		case ENCRYPTION_WEP:
			encryptionType = ENCRYPTION_WEP;
			break;
		case ENCRYPTION_WPA:
			encryptionType = ENCRYPTION_WPA;
			break;
		default:
			encryptionType = ENCRYPTION_UNKNOWN;
			break;
		}
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setType(int type) {
		this.type = type;
	}
}
