/*
 * Static helpers for the chat screens: Gson parsing and pretty-printing, dp and px conversion,
 * smiley or HTML rendering of message text, timestamp formatting relative to the device clock,
 * sampled and EXIF-rotated bitmap decoding, the connected Wi-Fi access point's BSSID and lookup of
 * an installed gallery app. The methods share no state beyond the constant gallery component list.
 */
package com.seltavio.daboo.im.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.Time;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.im.component.SmileyParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class IMUtils {
	public static final float MAX_PROXIMINY = 5.0f;

	public static <T> T changeGsonToBean(String gsonString, Class<T> cls) {
		Gson gson = new Gson();
		return gson.fromJson(gsonString, cls);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: 45 px at density 2.0 gives 22.5 + 0.5
		// = 23 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding the other way: 10 dp at density 1.5 gives 15 + 0.5 = 15.5, truncated to 15
		// px.
		return (int) (dipValue * scale + 0.5f);
	}

	// 普通文本，表情转化
	public static CharSequence formatMessage(Context context, String text,
			String contenttype) {

		// Null or empty text yields an empty builder; only the exact type text/html is parsed as
		// HTML, and any other type, including null, goes through smiley replacement.
		SpannableStringBuilder str = new SpannableStringBuilder();
		if (!TextUtils.isEmpty(text)) {
			if (contenttype != null && "text/html".equals(contenttype)) {
				str.append(Html.fromHtml(text));
			} else {
				str.append(SmileyParser.getInstance(context).addSmileySpans(
						text));
			}
		}
		return str;
	}

	/**
	 * 根据当前设备时间，格式化显示传入的时间
	 * 
	 * @param when
	 * @return
	 */
	public static String formatTimeStampString(long when, Context context) {

		Time targetTime = new Time();
		targetTime.set(when);
		Time nowTime = new Time();
		nowTime.setToNow();
		// Only the year, month and monthDay fields are compared, so the previous day is recognised
		// only within the same month: monthDay 10 against 9 uses time_format1, while the last day
		// of the previous month falls through to time_format2.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		// 判断年，月，日
		// 如果是今年
		if (nowTime.year == targetTime.year) {
			// 如果是同一个月
			if (nowTime.month == targetTime.month
					&& (nowTime.monthDay - targetTime.monthDay) == 1) {// 1天之前
				format = new SimpleDateFormat(context.getResources().getString(
						R.string.time_format1));
			} else if (nowTime.month == targetTime.month
					&& (nowTime.monthDay - targetTime.monthDay) == 0) {// 今天

				// 时间显示方式是 设置中有12 或者 24时制
				if (!android.text.format.DateFormat.is24HourFormat(context)) {
					// In 12-hour mode the localized am or pm string is prefixed to an hh:mm:ss
					// time; in 24-hour mode today's time is HH:mm:ss with no prefix.
					String xm = "";
					if (isAm(when))
						xm = context.getResources().getString(R.string.am);
					else
						xm = context.getResources().getString(R.string.pm);
					format = new SimpleDateFormat("hh:mm:ss");
					return xm + format.format(Long.valueOf(when));
				} else
					return new SimpleDateFormat("HH:mm:ss")
							.format(Long.valueOf(when));

			} else// 同一年
			{
				format = new SimpleDateFormat(context.getResources().getString(
						R.string.time_format2));
			}

		} else {
			// 其他年份
			format = new SimpleDateFormat(context.getResources().getString(
					R.string.time_format3));
		}

		return format.format(new Date(when));
	}

	/**
	 * 格式化json数据
	 * 
	 * @param string
	 * @return
	 */
	public static String jsonFormatter(String string) {
		// Any parse failure is swallowed and the input returned unchanged, so non-JSON text passes
		// through as it is.
		String result = string;
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		JsonParser jp = new JsonParser();
		try {
			result = gson.toJson(jp.parse(string));
		} catch (Exception e) {
		}

		return result;
	}

	/** * 根据文件位置获取图片对象 * @param url 图片绝对路径 * @param width 图片显示宽 * @param height *
	 * 图片显示高 * @return */

	public static Bitmap decodeFile(Context context, String url, float width,
			float height) {

		float maxWidth = width;

		float maxHeight = height;

		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass decodes only the bounds into outWidth and outHeight, without allocating
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(url, options);
		options.inJustDecodeBounds = false;
		// Calculate inSampleSize

		int w = options.outWidth;
		int h = options.outHeight;

		// The factor is the integer ratio of the longer side to its limit: a 1600×1200 image with
		// 200×200 limits gives 1600 / 200 = 8; a landscape image no wider than maxWidth keeps 1.
		// The decoder uses a power of two at or below the factor.
		int inSample = 1;

		if (w > h && w > maxWidth)
			inSample = (int) (options.outWidth / maxWidth);
		else if (w < h && h > maxHeight)
			inSample = (int) (options.outHeight / maxHeight);
		else if (w == h) {
			if (w > maxWidth)
				inSample = (int) (options.outWidth / maxWidth);
			else if (h > maxHeight)
				inSample = (int) (options.outHeight / maxHeight);
		}

		// Keeps the factor at least 1 whenever the division yields zero or less.
		if (inSample <= 0)
			inSample = 1;
		options.inSampleSize = inSample;
		Bitmap bitmap = BitmapFactory.decodeFile(url, options);
		// The sampled bitmap is then turned by the EXIF rotation.
		int degree = readPictureDegree(url);
		bitmap = rotaingImageView(degree, bitmap);
		return bitmap;
	}

	public static Bitmap decodeFile(Context context, String url, int size) {
		// Delegates with a fixed 200×200 bound.
		return decodeFile(context, url, 200f, 200f);
	}

	/**
	 * 根据传入的时间是否为上午，判断
	 * 
	 * @param when
	 * @return
	 */
	public static boolean isAm(long when) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(when);

		// Calendar.AM_PM is 0 for AM, judged in the device's default time zone.
		if (calendar.get(Calendar.AM_PM) == 0)
			return true;
		else
			return false;
	}

	/** * 读取图片属性：旋转的角度 * @param path 图片绝对路径 * @return degree旋转的角度 */

	private static int readPictureDegree(String path) {
		int degree = 0;
		try {

			// An unreadable file gives 0, and so does missing EXIF data; only the 90, 180 and 270
			// rotation tags map to an angle, so flipped or transposed tags also give 0.
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/** * 将图片 按照指定角度翻转 * @param angle * @param bitmap * @return */

	private static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Bitmap returnBm = null;
		// A null input, as from a failed decode, is returned as null.
		if (bitmap != null) {
			// 根据旋转角度，生成旋转矩阵
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
			returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}

		return returnBm;
	}

	public static String getMac() {
		WifiManager wifi = (WifiManager) GlobalContext.getInstance()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// An empty string is returned when there is no connection info; otherwise it is the BSSID
		// of the connected access point.
		if (info == null)
			return "";
		return info.getBSSID();
	}

	/**
	 * Gallery activities are tried in this order, and the first one the package manager resolves
	 * wins.
	 */
	private static ComponentName GalleryComponentNames[] = new ComponentName[] {
			// 三星手机  
			new ComponentName("com.sec.android.gallery3d",
					"com.sec.android.gallery3d.app.Gallery"),
			// 原生  
			new ComponentName("com.google.android.gallery3d",
					"com.android.gallery3d.app.GalleryActivity"),

			// 小米  
			new ComponentName("com.miui.gallery", "com.miui.gallery.app.Gallery"),

			new ComponentName("com.android.gallery3d",
					"com.android.gallery3d.app.Gallery") };

	/**
	 * 判断系统是否有相册应用
	 * 
	 * @param context
	 * @return
	 */
	public static ComponentName getAvailableGallery(Context context) {
		// Null is returned when none of the listed galleries resolves.
		ComponentName componentName = null;
		for (int i = 0; i < GalleryComponentNames.length; i++) {
			Intent intent = new Intent();
			intent.setComponent(GalleryComponentNames[i]);
			if (isIntentAvailable(context, intent)) {
				componentName = GalleryComponentNames[i];
				break;
			}
		}
		return componentName;
	}

	private static boolean isIntentAvailable(Context context, Intent intent) {
		final PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		// True when at least one activity matches with MATCH_DEFAULT_ONLY, that is, one that
		// accepts a default-category launch.
		return list.size() > 0;
	}

}
