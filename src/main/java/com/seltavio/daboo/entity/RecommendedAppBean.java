/*
 * Parcelable bean for a recommended app as read from JSON, plus local download fields. fastjson
 * annotations keep downloadState and progress out of JSON in both directions. getDownloadState and
 * getProgress are not serialized, and their setters are not filled from incoming JSON. So these
 * values only come from code in this app, and parcelling is left to CREATOR.
 */
package com.seltavio.daboo.entity;

import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A recommended app with its download state in this app (not part of the JSON).
 */
public class RecommendedAppBean extends BaseBean {
	public static final Parcelable.Creator<RecommendedAppBean> CREATOR = new Creator<RecommendedAppBean>(RecommendedAppBean.class);
	/**
	 * A primitive int, so an app whose JSON lacks an id reads 0.
	 */
	private int id;
	private String appName;
	private String describe;
	private String downloadUrl;
	private String iconUrl;
	private String webUri;
	private String screenshots;
	/**
	 * Set through setHasDownloadIcon and read through hasDownloadIcon. It defaults to false.
	 */
	private boolean downloadIconShown;
	private int downloadState;
	private int progress;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getWebUri() {
		return webUri;
	}

	public void setWebUri(String webUri) {
		this.webUri = webUri;
	}

	public String getScreenshots() {
		return screenshots;
	}

	public void setScreenshots(String screenshots) {
		this.screenshots = screenshots;
	}

	public boolean hasDownloadIcon() {
		return downloadIconShown;
	}

	public void setHasDownloadIcon(boolean shown) {
		this.downloadIconShown = shown;
	}

	/**
	 * Excluded when serializing, so saved or sent JSON carries no download state.
	 */
	@JSONField(serialize = false)
	public int getDownloadState() {
		return downloadState;
	}

	/**
	 * Ignored when deserializing, so JSON from the server cannot overwrite the local value.
	 */
	@JSONField(deserialize = false)
	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	@JSONField(serialize = false)
	public int getProgress() {
		return progress;
	}

	@JSONField(deserialize = false)
	public void setProgress(int progress) {
		this.progress = progress;
	}
}
