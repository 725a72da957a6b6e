/*
 * Holds one item of a nested filter menu for nearby search. Each item has its display text, query
 * target, selected and "new" flags, colours and icon URL. It can point to a parent item and hold a
 * list of child items, so the items form a tree. The type field records the item's level with the
 * LEVEL_ constants, and bigType records its category with the TYPE_ constants. The setters do not
 * link parent and children, so callers must set both sides themselves.
 */
package com.seltavio.daboo.entity;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 周边搜索类型筛选类
 */
public class SurroundingTypeBean extends BaseBean {
	/**
	 * Menu-level values for the type field; a new item starts at LEVEL_1.
	 */
	public static final int LEVEL_1 = 240 + 1;
	public static final int LEVEL_2 = 240 + 2;
	public static final int LEVEL_3 = 240 + 3;
	public static final int LEVEL_4 = 240 + 4;

	/**
	 * Category values for bigType; they lie in a different range from the LEVEL_ values, so the
	 * two groups never share a number. A new item starts as TYPE_RANGE.
	 */
	public static final int TYPE_RANGE = 4080 + 1;
	public static final int TYPE_DSTRICT = 4080 + 2;
	public static final int TYPE_SORTING = 4080 + 3;
	public static final int TYPE_FOOD_SORTING = 4080 + 4;

	/**
	 * Android needs this to rebuild an instance from a Parcel; it is built from the class object.
	 */
	public static final Parcelable.Creator<SurroundingTypeBean> CREATOR = new Creator<SurroundingTypeBean>(
			SurroundingTypeBean.class);

	/**
	 * Back-link to the item one level up; stays null for a top-level item unless a caller sets it.
	 */
	private SurroundingTypeBean superMenuItem = null;

	private boolean isSelected = false;
	private String target;// 查询类型
	private String value;// 菜单名
	private int type = LEVEL_1;// 菜单级别
	private int bigType = TYPE_RANGE;// 大类，分为商圈和排序

	public String getBackgroundColor() {
		return backgroundColor;
	}

	private String backgroundColor;

	public String getPessBackgroundColor() {
		return pessBackgroundColor;
	}

	public void setPessBackgroundColor(String pessBackgroundColor) {
		this.pessBackgroundColor = pessBackgroundColor;
	}

	/**
	 * The pressed colour starts as a hex string, while backgroundColor starts as null until set.
	 */
	private String pessBackgroundColor = "#acacac";// 默认颜色

	private boolean isNew = false;// 是否展示为new

	private int sort;

	private int id;

	private String typeName;

	/**
	 * Child items one level down; stays null, not an empty list, until setSubsets is called.
	 */
	private ArrayList<SurroundingTypeBean> subsets;

	private String typeImagUrl; // 菜单小图标Url

	public SurroundingTypeBean() {
		super();
	}

	public int getBigType() {
		return bigType;
	}

	public int getId() {
		return id;
	}

	public int getSort() {
		return sort;
	}

	public ArrayList<SurroundingTypeBean> getSubsets() {
		return subsets;
	}

	public SurroundingTypeBean getSuperMenuItem() {
		return superMenuItem;
	}

	public String getTarget() {
		return target;
	}

	public int getType() {
		return type;
	}

	public String getTypeImagUrl() {
		return typeImagUrl;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getValue() {
		return value;
	}

	public boolean isNew() {
		return isNew;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setBigType(int bigType) {
		this.bigType = bigType;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setSubsets(ArrayList<SurroundingTypeBean> subsets) {
		this.subsets = subsets;
	}

	public void setSuperMenuItem(SurroundingTypeBean superMenuItem) {
		this.superMenuItem = superMenuItem;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTypeImagUrl(String typeImagUrl) {
		this.typeImagUrl = typeImagUrl;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
