/*
 * Wraps the universal-image-loader singleton behind one app-wide FinalBitmap. The builder-style
 * config methods set placeholder images and cache sizes. loader() initialises the library from
 * these on first use, and each display call builds fresh options from the current placeholders. As
 * a result, placeholder changes apply to later calls, while cache settings apply only before the
 * library is initialised.
 */
package com.seltavio.daboo.utils.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * One shared image loader for the app (configured once in GlobalContext), drawing network images
 * into views through universal-image-loader.
 */
public class FinalBitmap {

	/**
	 * Set by the first create call. Later calls get this same instance, and the context they pass
	 * is ignored.
	 */
	private static FinalBitmap instance;

	private final Context context;
	/**
	 * These are resource ids, and 0 means none; in that case display sets no background
	 * placeholder.
	 */
	private int loadingImage;
	private int loadFailImage;
	/**
	 * The defaults are a 50 MB disk cache and 15 % for the memory cache.
	 */
	private int diskCacheSize = 50 * 1024 * 1024;
	private float memoryCachePercent = 0.15f;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized FinalBitmap create(Context context) {
		if (instance == null) {
			instance = new FinalBitmap(context);
		}
		return instance;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadFailImage = resId;
		return this;
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configDiskCacheSize(int bytes) {
		diskCacheSize = bytes;
		return this;
	}

	public FinalBitmap configMemoryCachePercent(float percent) {
		memoryCachePercent = percent;
		return this;
	}

	private ImageLoader loader() {
		ImageLoader loader = ImageLoader.getInstance();
		// The library's configuration is set only once. If the library is already initialised,
		// including by other code, these cache settings are not applied.
		if (!loader.isInited()) {
			loader.init(new ImageLoaderConfiguration.Builder(context).diskCacheSize(diskCacheSize)
					.memoryCacheSizePercentage(Math.max(1, Math.round(memoryCachePercent * 100))).build());
		}
		return loader;
	}

	private DisplayImageOptions options(boolean keepCurrent) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnFail(loadFailImage).showImageForEmptyUri(loadFailImage);
		if (!keepCurrent) {
			builder.showImageOnLoading(loadingImage);
		}
		return builder.build();
	}

	/**
	 * An ImageView gets the image as its content, any other view as its background.
	 */
	public void display(final View view, String url) {
		if (view instanceof ImageView) {
			loader().displayImage(url, (ImageView) view, options(false));
			return;
		}
		// Views that are not ImageViews get the loading image right away, because loadImage here
		// draws into no view.
		if (loadingImage != 0) {
			view.setBackgroundResource(loadingImage);
		}
		loader().loadImage(url, options(false), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View ignored, Bitmap bitmap) {
				// The listener keeps a reference to the view until loading ends.
				view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
			}

			@Override
			public void onLoadingFailed(String imageUri, View ignored, FailReason reason) {
				if (loadFailImage != 0) {
					view.setBackgroundResource(loadFailImage);
				}
			}
		});
	}

	/**
	 * shownBefore: the view showed this image already, so it keeps it instead of the loading image
	 * while the image is fetched again.
	 */
	public void display(ImageView view, String url, boolean shownBefore) {
		loader().displayImage(url, view, options(shownBefore));
	}
}
