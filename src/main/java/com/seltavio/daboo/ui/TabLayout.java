/*
 * Builds a horizontal row of equally wide TextView tabs, one per TabMember, each carrying its
 * member as tag. Lookup and selection both go through that tag: setCurrentTab finds the tab view
 * with findViewWithTag, marks only that child selected and tells the listener the old and new
 * members. Because TabMember equality is by tabId alone, members with the same tabId stand for the
 * same tab. Clicks are wired to a TabClickListener that gets this layout.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltavio.daboo.StyleableResourceIds;

/**
 * A row of tabs, one per TabMember. Each tab view carries its member as tag and reports clicks
 * through TabClickListener; every change of the current tab goes to the OnTabChangedListener.
 */
public class TabLayout extends LinearLayout {

	/** One tab: its id (a view id such as R.id.tab_id_find), its text and its icon. */
	public static class TabMember implements Parcelable {
		/**
		 * The creator object that turns parcels back into TabMember objects.
		 */
		public static final Parcelable.Creator<TabMember> CREATOR = new TabMemberCreator();

		private final int tabId;
		private final String text;
		private final int iconRes;

		public TabMember(int tabId, String text, int iconRes) {
			this.tabId = tabId;
			this.text = text;
			this.iconRes = iconRes;
		}

		TabMember(Parcel in) {
			// Reads int, string, int in the same order that writeToParcel writes them; changing
			// one side requires changing the other.
			this(in.readInt(), in.readString(), in.readInt());
		}

		public int getTabId() {
			return tabId;
		}

		public String getText() {
			return text;
		}

		@Override
		public boolean equals(Object o) {
			// Only tabId counts, so text and icon are ignored; hashCode returns tabId to stay
			// consistent with this.
			return o instanceof TabMember && ((TabMember) o).tabId == tabId;
		}

		@Override
		public int hashCode() {
			return tabId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(tabId);
			dest.writeString(text);
			dest.writeInt(iconRes);
		}
	}

	/** While false, clicks on the tabs do nothing. */
	boolean enabled = true;
	/**
	 * Null until the first successful setCurrentTab.
	 */
	private TabMember currentTab;
	private OnTabChangedListener listener;
	/** From the layout: each tab's background and text colour (selectors for the selected tab). */
	private int itemBackground;
	private ColorStateList textColor;

	public TabLayout(Context context) {
		this(context, null);
	}

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// When an attribute is absent, a 0 resource id or a null colour list results, and addTab
		// then leaves that tab default untouched.
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableResourceIds.TabLayout);
		itemBackground = a.getResourceId(StyleableResourceIds.TabLayout_itemBackground, 0);
		textColor = a.getColorStateList(StyleableResourceIds.TabLayout_android_textColor);
		a.recycle();
	}

	public void setOnTabChangedListener(OnTabChangedListener listener) {
		this.listener = listener;
	}

	/** Adds a tab view for the member at the end of the row. */
	public TextView addTab(TabMember member) {
		TextView tab = new TextView(getContext());
		tab.setText(member.text);
		tab.setGravity(Gravity.CENTER);
		if (itemBackground != 0) {
			tab.setBackgroundResource(itemBackground);
		}
		if (textColor != null) {
			tab.setTextColor(textColor);
		}
		if (member.iconRes != 0) {
			// Puts the icon above the text, as the top compound drawable.
			tab.setCompoundDrawablesWithIntrinsicBounds(0, member.iconRes, 0, 0);
		}
		// This tag is what getTabMember and setCurrentTab look up later.
		tab.setTag(member);
		tab.setOnClickListener(new TabClickListener(this));
		// Width 0 with weight 1 gives every tab an equal share of the row.
		addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return tab;
	}

	/** The member with this id, or null. */
	public TabMember getTabMember(int tabId) {
		for (int i = 0; i < getChildCount(); i++) {
			// Every child must carry a TabMember tag, as addTab sets; any other child view would
			// fail this cast.
			TabMember member = (TabMember) getChildAt(i).getTag();
			if (member.tabId == tabId) {
				return member;
			}
		}
		return null;
	}

	public TabMember getCurrentTabMember() {
		return currentTab;
	}

	/** Selects a tab from code, as a click on it would. */
	public void selectTab(TabMember member) {
		setCurrentTab(member);
	}

	/**
	 * Makes the member current and reports it with the previous one; selecting the current tab
	 * again is reported too (previous equals current).
	 */
	public void setCurrentTab(TabMember member) {
		// findViewWithTag compares with equals, so any member with the same tabId matches; a
		// member not in the row changes nothing and reports nothing.
		View tab = findViewWithTag(member);
		if (tab == null) {
			return;
		}
		// last is null when this is the first selection.
		TabMember last = currentTab;
		currentTab = member;
		for (int i = 0; i < getChildCount(); i++) {
			// Exactly one child ends up selected, which drives the selector background and text
			// colour set in addTab.
			getChildAt(i).setSelected(getChildAt(i) == tab);
		}
		if (listener != null) {
			listener.onTabChanged(tab, last, member);
		}
	}
}
