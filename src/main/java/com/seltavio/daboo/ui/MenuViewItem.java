package com.seltavio.daboo.ui;

/**
 * One entry of a MenuView; entries with the same id are the same entry.
 */
public class MenuViewItem {
	int id;
	int icon;
	CharSequence title;
	boolean hasBadge;

	public MenuViewItem(int id, int icon, CharSequence title, boolean hasBadge) {
		this.id = id;
		this.icon = icon;
		this.title = title;
		this.hasBadge = hasBadge;
	}

	public void copyFrom(MenuViewItem other) {
		icon = other.icon;
		title = other.title;
		hasBadge = other.hasBadge;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MenuViewItem && ((MenuViewItem) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
