/*
 * Builds capture and picker intents for photos, video and audio, picks on-disk paths for message
 * attachments by MIME type, looks up files in the MediaStore, and downscales and saves images.
 * Target folders come from PreferencesProviderWrapper, which resolves and creates the images,
 * cards or docs folder, and pathForTempFile adds a temp subfolder beneath it.
 * compressAndStoreImageFile ties generateFileName and pathForNewCamera together and records its
 * outcome in the static lastFilePath. getLastFilePath must therefore be read right after that
 * call, before another store replaces the value.
 */
package com.seltavio.daboo.im.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.seltavio.daboo.utils.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessagePhotoUtils {
	private static final String TAG = "MessagePhotoUtils";

	private static final String SCHEMA_CONTENT = "content";
	private static final String SCHEMA_FILE = "file";

	private static final String DATE_FORMAT = "yyyyMMdd_HHmmss";

	/**
	 * Size cap handed to the video camera: 100 * 1024 = 102400 bytes, cast to long where it is
	 * passed because EXTRA_SIZE_LIMIT is read as a long.
	 */
	private static final int VIDEO_LIMIT_SIZE = 100 * 1024;

	private static final String TEMP_DIR = "temp";

	public static String generateFileName(String mime) {
		Date d = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT,
				Locale.US);

		String filename = null;
		if ("image/*".equals(mime)
				|| "application/card".equals(mime)) {
			filename = "File-IMG_" + dateFormat.format(d) + ".jpg";

		}
		return filename;
	}

	/**
	 * 录音
	 */
	public static Intent getRecordAudioIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("audio/amr");
		// Asks the picker to cap the recording at 50 * 1024 = 51200 bytes, given as a long.
		intent.putExtra("android.provider.MediaStore.extra.MAX_BYTES", 50 * 1024L);
		return intent;
	}

	public static Intent getTakePhotoIntent(String mPath) {
		Intent intent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera app writes the full-size photo to this file: URI
		// instead of returning a thumbnail.
		Uri photo = Uri.fromFile(new File(mPath));
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photo);
		return intent;
	}

	public static Intent getTakeVideoIntent(String mPath) {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// 0 requests low quality. The duration limit below comes from the camcorder profile with
		// quality 0, or is 0 when the device gives no profile.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, (long) VIDEO_LIMIT_SIZE);
		CamcorderProfile profile = CamcorderProfile.get(0);

		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,
				(null == profile) ? 0 : profile.duration);

		Uri video = Uri.fromFile(new File(mPath));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, video);
		return intent;
	}

	public static String pathForNewCamera(Context context, String filename,
			String mime) {
		// An empty or null name gives null before any folder is touched.
		if (TextUtils.isEmpty(filename))
			return null;

		String path = null;
		if ("image/*".equals(mime)) {
			path = PreferencesProviderWrapper.getImagesFolder(context)
					.getAbsolutePath()
					+ File.separator
					+ filename;
		} else if ("application/card".equals(mime)) {
			path = PreferencesProviderWrapper.getCardsFolder(context)
					.getAbsolutePath()
					+ File.separator
					+ filename;
		} else {
			// Any MIME other than the two above, null included, lands in the docs folder.
			path = PreferencesProviderWrapper.getDocsFolder(context)
					.getAbsolutePath()
					+ File.separator
					+ filename;
		}

		return path;
	}

	public static String pathForTempFile(Context context, String filename,
			String mime) {
		if (TextUtils.isEmpty(filename))
			return null;

		String tempPath = null;
		if ("image/*".equals(mime)) {
			tempPath = PreferencesProviderWrapper.getImagesFolder(context)
					.getAbsolutePath()
					+ File.separator + TEMP_DIR;
		} else if ("application/card".equals(mime)) {
			tempPath = PreferencesProviderWrapper.getCardsFolder(context)
					.getAbsolutePath()
					+ File.separator + TEMP_DIR;
		} else {
			tempPath = PreferencesProviderWrapper.getDocsFolder(context)
					.getAbsolutePath()
					+ File.separator + TEMP_DIR;
		}

		File dir = new File(tempPath);
		// mkdir makes only the last level; the folder getter above has already tried to create the
		// parent with mkdirs.
		dir.mkdir();
		// The .nomedia marker keeps the temp files out of media scans.
		PreferencesWrapper.createNoMediaFile(dir);

		String path = dir.getAbsolutePath() + File.separator + filename;

		return path;
	}

	/**
	 * Returns the MediaStore _ID of the external image whose _data column equals path, taking the
	 * first match. It returns -1 when the query gives no cursor or no row.
	 */
	public static int queryIDByData(Context context, String path) {
		String[] columns = { MediaStore.Images.ImageColumns._ID };
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					columns, "_data=?", new String[] { path }, null);

			if (cursor == null)
				return -1;

			if (cursor.moveToNext()) {
				int id = cursor.getInt(0);

				Logger.debugTagged(TAG, "queryIDByData()---->path=" + path
						+ ",id=" + id);

				return id;
			}
		} finally {
			// This close covers both the early return inside the if and the fall-through to -1.
			if (cursor != null)
				cursor.close();
		}

		return -1;
	}

	/**
	 * A file: URI is answered from its own path with no query. Any other URI is queried for its
	 * DATA column, and the first row's value, or null, is returned.
	 */
	public static String queryPathFromMediaDB(Context context, Uri imageUri) {
		String filePath = null;
		if ((imageUri != null)
				&& SCHEMA_FILE.equals(imageUri.getScheme())) {
			filePath = imageUri.getPath();

			return filePath;
		}

		ContentResolver cr = context.getContentResolver();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = null;
		try {

			cursor = cr.query(imageUri, filePathColumn, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				filePath = cursor.getString(0);
			}
			Logger.debugTagged(TAG, "queryPathFromMediaDB()-filePath="
					+ filePath);

		} finally {
			if (cursor != null)
				cursor.close();
		}

		return filePath;
	}

	/**
	 * Path written by the last compressAndStoreImageFile call, shared by every caller of this
	 * class. It is reset to null at the start of each call, so a skipped or failed store never
	 * leaves an older path behind.
	 */
	private static String lastFilePath;

	/**
	 * The file name of an image: the last path segment of a file: Uri, else the DISPLAY_NAME of
	 * its MediaStore row (null when no row matches).
	 */
	public static String queryNameFromMediaDB(Context context, Uri imageUri) {
		if (imageUri == null) {
			return null;
		}
		if (SCHEMA_FILE.equals(imageUri.getScheme())) {
			return imageUri.getLastPathSegment();
		}
		String name = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(imageUri,
					new String[] { MediaStore.Images.Media.DISPLAY_NAME }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return name;
	}

	/**
	 * Decodes the image scaled down by a power of two until it fits maxWidth by maxHeight (either
	 * orientation). Null when the file cannot be decoded.
	 */
	public static Bitmap compressImageFromFile(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Only the bounds were read above. Comparing long side with long side and short with short
		// lets a portrait image fit a landscape box.
		int longSide = Math.max(options.outWidth, options.outHeight);
		int shortSide = Math.min(options.outWidth, options.outHeight);
		int maxLong = Math.max(maxWidth, maxHeight);
		int maxShort = Math.min(maxWidth, maxHeight);
		int sample = 1;
		// Doubles while the next halving still reaches the bound; the bounds must be positive for
		// this to stop. Example: 4000x3000 into 1280x720 gives 2000>=1280 so 2, then 750>=720 so
		// 4, then 500 and 375 both fall short. The sample stays 4, for about a 1000x750 decode.
		while (longSide / (sample * 2) >= maxLong || shortSide / (sample * 2) >= maxShort) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Stores the bitmap as a JPEG in the folder for mime, under fileName or a new name when it is
	 * null. The path is then given by getLastFilePath (null when nothing was written).
	 */
	public static void compressAndStoreImageFile(Bitmap bitmap, Context context, String mime,
			String fileName) {
		lastFilePath = null;
		if (bitmap == null) {
			return;
		}
		// A null fileName gets a generated one, which exists only for the image and card MIME
		// types.
		String path = pathForNewCamera(context,
				fileName == null ? generateFileName(mime) : fileName, mime);
		try {
			FileOutputStream out = new FileOutputStream(path);
			// Encodes as JPEG at quality 85 whatever the extension. lastFilePath is set only after
			// close returns without an exception.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.close();
			lastFilePath = path;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getLastFilePath() {
		return lastFilePath;
	}
}
