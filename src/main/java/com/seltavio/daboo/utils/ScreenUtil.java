package com.seltavio.daboo.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Keeps screen width, height and density in static fields filled by init; dpToPx multiplies by
 * density and truncates, e.g. 10 dp at density 1.5 gives 15 px.
 */
public class ScreenUtil {
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static float density = 0;
	
	private static ScreenUtil instance = null;
	
	/**
	 * Returns 0 until init has run, since density starts at 0.
	 */
	public static int dpToPx(int dp){
		return (int) (dp * density);
	}
	
	public static ScreenUtil getInstance(){
		if(instance == null){
			synchronized (ScreenUtil.class) {
				if(instance==null)
					instance = new ScreenUtil();
			}
		}
		return instance;
	}
	
	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		density = dm.density;
	}
}
