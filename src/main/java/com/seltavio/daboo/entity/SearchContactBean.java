package com.seltavio.daboo.entity;

import android.os.Parcelable;

/**
 * A search hit: a contact (type "0") or a group chat (type "1").
 */
public class SearchContactBean extends BaseBean {
	public static final Parcelable.Creator<SearchContactBean> CREATOR = new Creator<SearchContactBean>(SearchContactBean.class);
	private String id;
	private String type;
	private String name;
	private String imageUri;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUri() {
		return imageUri;
	}

	public void setImageUri(String imageUri) {
		this.imageUri = imageUri;
	}
}
