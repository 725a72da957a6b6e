/*
 * Parcelable bean for a class entry with id, sort key, display text and a list of ChainShopBean
 * items, using BaseBean's JSON-based parcelling.
 */
package com.seltavio.daboo.entity;

import android.os.Parcelable;

import java.util.List;

public class ChainClassBean extends BaseBean {
	public static final Parcelable.Creator<ChainClassBean> CREATOR = new Creator<ChainClassBean>(ChainClassBean.class);
	private String id;
	private String sort;
	private String text;
	private List<ChainShopBean> brandlist;

	public List<ChainShopBean> getBrandlist() {
		return brandlist;
	}

	public String getId() {
		return id;
	}

	public String getSort() {
		return sort;
	}

	public String getText() {
		return text;
	}

	public void setBrandlist(List<ChainShopBean> brandlist) {
		this.brandlist = brandlist;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
