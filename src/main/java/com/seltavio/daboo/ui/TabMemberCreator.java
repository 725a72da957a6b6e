/*
 * Parcelable.Creator that rebuilds TabMember objects through TabMember's Parcel constructor and
 * supplies typed TabMember arrays when unparceling.
 */
package com.seltavio.daboo.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltavio.daboo.ui.TabLayout.TabMember;

class TabMemberCreator implements Parcelable.Creator {

	@Override
	public TabMember createFromParcel(Parcel source) {
		return createTabMember(source);
	}

	public TabMember createTabMember(Parcel in) {
		return new TabMember(in);
	}

	public TabMember[] newTabMemberArray(int size) {
		return new TabMember[size];
	}

	@Override
	public TabMember[] newArray(int size) {
		return newTabMemberArray(size);
	}

}
