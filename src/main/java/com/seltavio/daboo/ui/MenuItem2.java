package com.seltavio.daboo.ui;

/**
 * One entry of a MenuView; entries with the same id are the same entry.
 */
public class MenuItem2 {
	int id;
	int icon;
	CharSequence title;
	boolean hasBadge;

	public MenuItem2(int id, int icon, CharSequence title, boolean hasBadge) {
		this.id = id;
		this.icon = icon;
		this.title = title;
		this.hasBadge = hasBadge;
	}

	public void copyFrom(MenuItem2 other) {
		icon = other.icon;
		title = other.title;
		hasBadge = other.hasBadge;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MenuItem2 && ((MenuItem2) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
