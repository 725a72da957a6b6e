/*
 * Plain holder of an article's id, title, body text, source and cover picture, with one getter and
 * one setter per field.
 */
package com.seltavio.daboo.entity;

import android.os.Parcelable;

/**
 * A recommended article about the surroundings, shown in a web view.
 */
public class SurroundingRecommendedBean extends BaseBean {
	/**
	 * Parcelable requires a public static CREATOR to rebuild the bean from a Parcel; the Creator
	 * used here is given the bean's class.
	 */
	public static final Parcelable.Creator<SurroundingRecommendedBean> CREATOR = new Creator<SurroundingRecommendedBean>(SurroundingRecommendedBean.class);
	private long id;
	private String title;
	private String text;
	private String source;
	private String cover_pic;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getCover_pic() {
		return cover_pic;
	}

	public void setCover_pic(String cover_pic) {
		this.cover_pic = cover_pic;
	}
}
