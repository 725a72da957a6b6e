/*
 * Parcelable bean for one search result, with id, image, name and type strings and no logic. type
 * is text, so a caller tells friends from groups by comparing strings such as "1". The static
 * CREATOR is what Android uses to rebuild an instance from a Parcel.
 */
package com.seltavio.daboo.entity;

import android.os.Parcelable;

/**
 * One search result: a friend (type "0") or a group chat (type "1"), with its id, name and
 * picture.
 */
public class SearchContactBean extends BaseBean {

    public static final Parcelable.Creator<SearchContactBean> CREATOR = new Creator<SearchContactBean>(SearchContactBean.class);

    private String id;
    private String imageUri;
    private String name;
    /**
     * Kept as a string, so comparisons must use equals, not ==.
     */
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
