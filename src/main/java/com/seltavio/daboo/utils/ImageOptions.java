package com.seltavio.daboo.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavio.daboo.R;

public class ImageOptions {
	
	private static ImageLoader imageLoader;

	/**
	 * The first call stores the ImageLoader.getInstance() result, and later calls return that stored instance.
	 */
	public static ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
		return imageLoader;
	}

	/**
	 * 获取用户头像相关选项
	 */
	public static DisplayImageOptions getAvatarOptions() {
		// The avatar and group options chain the same calls with one drawable. The failed-image
		// options pass false to resetViewBeforeLoading instead of a drawable.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		DisplayImageOptions options;
		options = builder.showImageForEmptyUri(R.drawable.touxiang108).showImageOnFail(R.drawable.touxiang108).showImageOnLoading(R.drawable.touxiang108).cacheInMemory(true)
				.cacheOnDisk(true).build();
		return options;
	}
	
	/**
	 * 获取群头像相关选项
	 */
	public static DisplayImageOptions getGroupOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		DisplayImageOptions options;
		options = builder.showImageForEmptyUri(R.drawable.icon_group_default48).showImageOnFail(R.drawable.icon_group_default48)
				.showImageOnLoading(R.drawable.icon_group_default48).cacheInMemory(true).cacheOnDisk(true).build();
		return options;
	}
	
	/**
	 * 获取应用中发送图片失败的相关选项
	 */
	public static DisplayImageOptions getFailedImageOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		DisplayImageOptions options;
		options = builder.showImageForEmptyUri(R.drawable.compose_image_receive_failed).showImageOnFail(R.drawable.compose_image_receive_failed)
				.resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true).build();
		return options;
	}
}
