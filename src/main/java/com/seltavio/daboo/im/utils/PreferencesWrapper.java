/*
 * Resolves and creates per-type media folders under a root named after the app's process, and
 * reads codec lists and a user flag from SharedPreferences. Each folder getter goes through
 * getSubFolder and getStorageFolder. These choose external storage when it is writable and the app
 * cache otherwise, then create the folder and a .nomedia file in it. Every getter passes isCache
 * as false, and a null result means no writable root was found.
 */
package com.seltavio.daboo.im.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

public class PreferencesWrapper {
	private static final String IMAGES_FOLDER = "images";
	private static final String VIDEOS_FOLDER = "videos";
	private static final String AUDIOS_FOLDER = "audios";
	private static final String RECORDS_FOLDER = "records";
	private static final String CARDS_FOLDER = "cards";
	private static final String DOCS_FOLDER = "docs";
	private Context context;
	private SharedPreferences prefs;

	public PreferencesWrapper(Context context) {
		this.context = context;
	}

	private static File getStorageFolder(Context context, boolean isCache) {
		File result = null;

		File extRoot = Environment.getExternalStorageDirectory();
		// isCache forces the cache dir; otherwise external storage is used only when canWrite is
		// true.
		if (!extRoot.canWrite() || isCache) {
			extRoot = context.getCacheDir();
		}

		if (extRoot.canWrite()) {
			result = new File(extRoot.getAbsolutePath() + File.separator
					+ context.getApplicationInfo().processName);
			// The .nomedia file is added only when the root is first created here.
			if (!result.exists()) {
				result.mkdirs();
				createNoMediaFile(result);
			}
		}
		return result;
	}

	private static File getSubFolder(Context context, String folderName,
			boolean isCache) {
		File result = null;
		File mainFolder = getStorageFolder(context, isCache);
		if (mainFolder != null) {
			result = new File(mainFolder.getAbsoluteFile() + File.separator
					+ folderName);
			// mkdirs and the .nomedia check run on every call; both leave an existing folder and
			// marker as they are.
			result.mkdirs();
			createNoMediaFile(result);
		}
		return result;
	}

	/**
	 * 视频的目录
	 */
	static File getVideosFolder(Context context) {
		return getSubFolder(context, VIDEOS_FOLDER, false);
	}

	/**
	 * 文件的目录
	 */
	static File getDocsFolder(Context context) {
		return getSubFolder(context, DOCS_FOLDER, false);
	}

	/**
	 * 文件的目录
	 */
	static File getCardsFolder(Context context) {
		return getSubFolder(context, CARDS_FOLDER, false);
	}

	/**
	 * 图片的目录
	 */
	static File getImagesFolder(Context context) {
		return getSubFolder(context, IMAGES_FOLDER, false);
	}

	/**
	 * 录音的目录
	 */
	static File getRecordsFolder(Context context) {
		return getSubFolder(context, RECORDS_FOLDER, false);
	}

	/**
	 * 音频的目录
	 */
	static File getAudiosFolder(Context context) {
		return getSubFolder(context, AUDIOS_FOLDER, false);
	}

	private static final String EMOTION_FOLDER = "emotion";;

	/**
	 * 表情的目录
	 */
	static File getCacheEmotionFolder(Context context) {
		return getSubFolder(context, EMOTION_FOLDER, false);
	}

	private static final String NO_MEDIA_FILE = ".nomedia";

	public static void createNoMediaFile(File dir) {
		// Silently skips a missing path or a plain file and ignores a failed create, so callers
		// get no signal either way.
		if (!dir.exists() || !dir.isDirectory()) {
			return;
		}

		File noMediaFile = new File(dir, NO_MEDIA_FILE);
		if (!noMediaFile.exists()) {
			try {
				noMediaFile.createNewFile();
			} catch (IOException e) {
			}
		}
	}

	private static final String CODECS_SEPARATOR = "|";
	static final String LIB_CAP_TLS = "cap_tls";
	static final String LIB_CAP_SRTP = "cap_srtp";
	private static final String CODECS_LIST = "codecs_list";
	private static final String CODECS_VIDEO_LIST = "codecs_video_list";
	static final String HAS_ALREADY_SETUP_SERVICE = "has_already_setup_service";
	static final String HAS_BEEN_QUIT = "has_been_quit";
	private static final String IS_ADVANCED_USER = "is_advanced_user";

	public String[] getCodecList() {
		// Codecs are stored as one "|"-joined string. Pattern.quote is needed because
		// TextUtils.split takes a regex, and a bare "|" would match the empty string everywhere. A
		// missing key gives "", which splits to an empty array.
		String[] codecs = TextUtils.split(prefs.getString(CODECS_LIST, ""),
				Pattern.quote(CODECS_SEPARATOR));
		return codecs;
	}

	public String[] getVideoCodecList() {
		String[] codecs = TextUtils.split(
				prefs.getString(CODECS_VIDEO_LIST, ""),
				Pattern.quote(CODECS_SEPARATOR));
		return codecs;
	}

	public Context getContext() {
		return context;
	}

	public boolean isAdvancedUser() {
		// False unless the flag was stored.
		return prefs.getBoolean(IS_ADVANCED_USER, false);
	}

}
