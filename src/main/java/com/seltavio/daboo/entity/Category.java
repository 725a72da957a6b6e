/*
 * Parcelable bean with an id and a name and no logic. CREATOR is the static Parcelable.Creator
 * that Android uses to rebuild it from a Parcel, given the class object.
 */
package com.seltavio.daboo.entity;

import android.os.Parcelable;

/**
 * A category of recommended apps.
 */
public class Category extends BaseBean {
	public static final Parcelable.Creator<Category> CREATOR = new Creator<Category>(Category.class);
	private String id;
	private String name;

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
}
