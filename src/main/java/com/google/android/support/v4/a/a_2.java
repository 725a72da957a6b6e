package com.google.android.support.v4.a;

import android.os.Build;
import android.os.Parcelable;

public class a_2 {
	public static <T> Parcelable.Creator<T> a(
			c<T> callbacks) {
		// e.a runs only on API 13 and above; b is built below that level.
		if (Build.VERSION.SDK_INT >= 13)
			return e.a(callbacks);
		return new b<>(callbacks);
	}
}
