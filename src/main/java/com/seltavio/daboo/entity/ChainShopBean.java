/*
 * Parcelable bean for a brand: id, name and img strings with plain accessors and no logic. The
 * static CREATOR is what Android uses to rebuild instances from a Parcel.
 */
package com.seltavio.daboo.entity;

import android.os.Parcelable;

/**
 * A brand of a chain category.
 */
public class ChainShopBean extends BaseBean {
	public static final Parcelable.Creator<ChainShopBean> CREATOR = new Creator<ChainShopBean>(ChainShopBean.class);
	private String id;
	private String name;
	private String img;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
