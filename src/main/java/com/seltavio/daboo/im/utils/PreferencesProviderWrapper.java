/*
 * Public entry points to the package-private folder getters of PreferencesWrapper, each forwarding
 * its Context unchanged. The constructor keeps nothing, so only the static methods do any work.
 */
package com.seltavio.daboo.im.utils;

import android.content.Context;

import java.io.File;

public class PreferencesProviderWrapper {
	public PreferencesProviderWrapper(Context context) {
	}
	//音频的目录
	public static File getAudiosFolder(Context context) {
		return PreferencesWrapper.getAudiosFolder(context);
	}
	//文件目录
	public static File getCardsFolder(Context context) {
		return PreferencesWrapper.getCardsFolder(context);
	}
	//文件目录
	public static File getDocsFolder(Context context) {
		return PreferencesWrapper.getDocsFolder(context);
	}
	//表情的目录
	public static File getEmotionFolder(Context context) {
		// Maps to getCacheEmotionFolder, which resolves under the same non-cache root as the other
		// folders.
		return PreferencesWrapper.getCacheEmotionFolder(context);
	}
	//图片的目录
	public static File getImagesFolder(Context context) {
		return PreferencesWrapper.getImagesFolder(context);
	}
	//录音的目录
	public static File getRecordsFolder(Context context) {
		return PreferencesWrapper.getRecordsFolder(context);
	}
	//视频的目录
	public static File getVideosFolder(Context context) {
		return PreferencesWrapper.getVideosFolder(context);
	}
	
}
