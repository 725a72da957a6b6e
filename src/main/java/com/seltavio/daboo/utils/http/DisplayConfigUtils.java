/*
 * Produces DisplayOptions for image loading with no animation, animation type 1 and a fixed 108 by
 * 108 bitmap size; getDisplayConfig uses the touxiang108 drawable as both the loading and the
 * failure image, while getFileDisplayConfig takes the loading image from the caller.
 */
package com.seltavio.daboo.utils.http;

import android.graphics.BitmapFactory;
import android.view.animation.Animation;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.utils.image.DisplayOptions;

public class DisplayConfigUtils {
	
	public static DisplayOptions getDisplayConfig() {
		DisplayOptions options = new DisplayOptions();
		options.setAnimation((Animation) null);
		options.setAnimationType(1);
		int screenWidth = (int) Math
				.floor(GlobalContext.getInstance().getResources()
						.getDisplayMetrics().widthPixels / 2);
		int avatorWidth = 108;
		options.setBitmapWidth(avatorWidth);
		options.setBitmapHeight(avatorWidth);
		// Each call decodes the drawable again, giving new Bitmap objects for the loading and the
		// failure image.
		options.setLoadingBitmap(BitmapFactory.decodeResource(GlobalContext.getInstance()
				.getResources(), R.drawable.touxiang108));
		options.setLoadFailBitmap(BitmapFactory.decodeResource(GlobalContext.getInstance()
				.getResources(), R.drawable.touxiang108));

		return options;
	}
	
	/**
	 * A resId of -1 leaves the loading image unset, and this variant never sets a failure image.
	 */
	public static DisplayOptions getFileDisplayConfig(int resId) {
		DisplayOptions options = new DisplayOptions();
		options.setAnimation((Animation) null);
		options.setAnimationType(1);
		int screenWidth = (int) Math
				.floor(GlobalContext.getInstance().getResources()
						.getDisplayMetrics().widthPixels / 2);
		int avatorWidth = 108;
		options.setBitmapWidth(avatorWidth);
		options.setBitmapHeight(avatorWidth);
		if(-1 != resId){
			options.setLoadingBitmap(BitmapFactory.decodeResource(GlobalContext.getInstance()
					.getResources(), resId));
		}
		return options;
	}
}
