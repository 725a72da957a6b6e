/*
 * Static helpers used across the app: bitmap downscaling and JPEG recompression toward a 200 KB
 * ceiling, file and stream copying, a table-driven CRC-64, dp/sp to pixel conversion, picking one
 * half of "other|zh" strings by locale, network and camera probes, a signing-certificate MD5
 * comparison, and age from a yyyy-MM-dd birthday. The only shared state is crcTable, which the
 * static initializer fills once before any crc64 call. Bitmap helpers chain from createThumbnail
 * to scaleBitmap to recompressBitmap, and each recycles the bitmap it was given. copyStream and
 * saveStreamToFile close the streams they are handed.
 */
package com.seltavio.daboo.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppUtils {

    /**
     * One entry per byte value, indexed by the low byte of the running CRC XORed with the input
     * byte.
     */
    private static long crcTable[] = new long[256];

    static {
        // Each entry shifts the byte value right eight times and XORs in the fixed constant
        // whenever the bit shifted out was 1, which gives the LSB-first table layout.
        for (int i = 0; i < 256; i++) {
            long crc = i;
            for (int j = 0; j < 8; j++) {
                crc = crc >> 1
                        ^ ((((int) crc & 1) != 0) ? -7661587058870466123L : 0L);
            }
            crcTable[i] = crc;
        }
    }

    public static int bitmapByteCount(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Runs one pass over the whole array, starting from all ones and returning the register
     * without a final inversion, so an empty array returns -1.
     */
    public static final long crc64(byte[] array) {
        long crc = 0xffffffffffffffffL;
        for (int i = 0, n = array.length; i < n; i++) {
            // The & 0xff keeps the index in 0..255 even though a negative byte is sign-extended
            // when it is XORed as an int.
            crc = crcTable[(((int) crc) ^ array[i]) & 0xff] ^ (crc >> 8);
        }
        return crc;
    }

    /**
     * When the target width does not exceed the current width, shrinks res by separate x and y
     * factors, so the aspect ratio is not kept; otherwise the size stays unchanged. Either way the
     * result goes through recompressBitmap, and res ends up recycled, so callers must not use it
     * afterwards.
     */
    public static Bitmap scaleBitmap(Bitmap res, double desWidth,
                                     double desHeight) {
        float dstWidth = 0L;
        float dstHeight = 0L;
        Bitmap newBit = null;
        dstWidth = res.getWidth();
        dstHeight = res.getHeight();
        Bitmap img = null;
        if (desWidth <= dstWidth) {
            Matrix m = new Matrix();
            // Example: a 600x400 source with a 150x150 target scales by 0.25 horizontally and
            // 0.375 vertically.
            m.postScale((float) desWidth / dstWidth, (float) desHeight
                    / dstHeight);
            img = Bitmap.createBitmap(res, 0, 0, (int) dstWidth,
                    (int) dstHeight, m, true);
            // createBitmap may return the source itself, so recycling only when img differs keeps
            // the bitmap passed to recompressBitmap alive.
            if (res != null && res != img && !res.isRecycled()) {
                res.recycle();
                res = null;
            }
            newBit = recompressBitmap(img);
        } else {
            newBit = recompressBitmap(res);
        }
        return newBit;
    }

    /**
     * Creates the parent directories of dst, copies in into it and returns a file Uri, or null
     * without touching dst when in is null. copyStream closes in when done. A directory at dst is
     * rejected before anything is written.
     */
    public static Uri saveStreamToFile(InputStream in, File dst)
            throws IOException {
        Uri a = null;
        if (dst.exists() && dst.isDirectory()) {
            throw new IOException("Destination '" + dst
                    + "' exists but is a directory");
        }
        if (in == null) {
            a = null;
        } else {
            File file_p = dst.getParentFile();
            file_p.mkdirs();
            OutputStream out = new FileOutputStream(dst);
            copyStream(in, out);
            a = Uri.fromFile(dst);
        }
        return a;
    }

    /**
     * Writes the whole array to dst, replacing any existing content, and returns its file Uri. A
     * null array returns null. The stream is closed even when the write fails, and the IOException
     * still propagates.
     */
    public static Uri saveBytesToFile(byte[] in, File dst) throws IOException {
        Uri a = null;
        if (dst.exists() && dst.isDirectory()) {
            throw new IOException("Destination '" + dst
                    + "' exists but is a directory");
        }

        if (in == null) {
            a = null;
        } else {
            FileOutputStream out = null;
            File file_p = dst.getParentFile();
            // A bare file name has no parent, so directory creation is skipped in that case.
            if (file_p != null) {
                file_p.mkdirs();
            }
            try {
                out = new FileOutputStream(dst);
                out.write(in);
                out.flush();
            } finally {
                closeQuietly(out);
            }
            a = Uri.fromFile(dst);
        }
        return a;
    }

    /**
     * Only names the path external-root/Android/data/package/cache/; it is neither created nor
     * checked.
     */
    public static File getAppCacheDir(Context context) {
        String cachePath = "/Android/data/" + context.getPackageName()
                + "/cache/";
        File cachedir = new File(Environment.getExternalStorageDirectory()
                .getPath() + cachePath);
        return cachedir;
    }


    public static File getCacheFile(Context context, String key) {
        // Uses the external cache when storage reports the mounted state and the internal cache
        // dir otherwise; the key becomes the file name and nothing is created on disk.
        String cachePath = "mounted".equals(Environment
                .getExternalStorageState()) ? getAppCacheDir(context).getPath()
                : context.getCacheDir().getPath();
        return new File(cachePath + File.separator + key);
    }

    /**
     * Truncates toward zero, e.g. 3 dp at density 1.5 gives 4.5, returned as 4.
     */
    public static int dpToPx(Context context, int dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                metrics);
        return px;
    }

    /**
     * Unlike dpToPx, this keeps the fractional result; sp units also follow the user's font scale.
     */
    public static float spToPx(Context context, int sp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                metrics);
        return px;
    }

    /**
     * An empty pre always matches; data shorter than pre never does.
     */
    public static boolean bytesStartWith(byte[] pre, byte[] data) {
        int pre_len = pre.length;
        if (data.length < pre_len) {
            return false;
        }
        for (int i = 0; i < pre_len; i++) {
            if (pre[i] != data[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Drains in through a 4 KB buffer and returns the bytes, or null for a null stream. A read
     * error is only printed, so the bytes read before it come back as if complete. in is left open
     * for the caller.
     */
    public static byte[] readAllBytes(InputStream in) {
        ByteArrayOutputStream out = null;

        if (in == null) {
            return null;
        }
        out = new ByteArrayOutputStream();

        try {
            byte buffer[] = new byte[4096];
            int count = -1;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
        // Closing a ByteArrayOutputStream has no effect, so its contents are still readable here.
        return out.toByteArray();
    }

    /**
     * Encodes as JPEG, lowers the quality while the data exceeds 200 KB, then decodes that JPEG
     * into a new bitmap. The input is recycled, so only the returned bitmap is usable.
     */
    public static Bitmap recompressBitmap(Bitmap MyBitMap) {
        Bitmap avaBitMap = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int options = 100;
        MyBitMap.compress(Bitmap.CompressFormat.JPEG, options, output);
        int low = 20;
        // lower the quality step by step, but not below 40
        while (output.toByteArray().length > 200 * 1024 && options > 40) {
            // Quality goes 100, 80, 60, 40, with at most three re-encodes; reset keeps only the
            // latest encoding in the buffer being measured.
            options -= low;
            output.reset();
            MyBitMap.compress(Bitmap.CompressFormat.JPEG, options, output);
        }
        ByteArrayInputStream bi = new ByteArrayInputStream(output.toByteArray());
        avaBitMap = BitmapFactory.decodeStream(bi, (Rect) null,
                (BitmapFactory.Options) null);
        if (MyBitMap != null && !MyBitMap.isRecycled()) {
            MyBitMap.recycle();
            MyBitMap = null;
        }
        return avaBitMap;
    }

    /**
     * Sources narrower than 150 px keep their size, and res is recycled on every path.
     */
    public static Bitmap createThumbnail(Bitmap res) {
        return scaleBitmap(res, 150, 150);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conn.getActiveNetworkInfo();
        // No active network counts as unavailable.
        return (network == null) ? false : network.isAvailable();
    }

    public static byte[] getStringBytes(String text) {
        return toUtf16Bytes(text);
    }

    /**
     * Splits on '|' and returns the second part for "zh" and the first part otherwise, e.g.
     * "Map|地图" gives "地图" for "zh" and "Map" for "en". Text without a bar comes back whole, and so
     * does "Map|", because split drops the trailing empty part.
     */
    private static String pickLocalizedText(Context context, String text,
                                            String chn) {
        String ret = text;
        // The bar is escaped because split takes a regular expression, in which a bare '|' matches
        // the empty string.
        String texts[] = text.split("\\|");
        if (texts.length >= 2) {
            if ("zh".equals(chn)) {
                ret = texts[1];
            } else {
                ret = texts[0];
            }
        }
        return ret;
    }

    public static String toLowerOrNull(String str) {
        return str != null ? str.toLowerCase() : str;
    }

    /**
     * file: Uris yield their path directly. Any other Uri is queried for the MediaStore DATA
     * column, and the first row's value is returned, or null when there is no row. The cursor is
     * always closed.
     */
    public static String getFilePathFromUri(Context context, Uri contentUri) {
        String filePath = null;

        if (contentUri != null && "file".equals(contentUri.getScheme())) {
            filePath = contentUri.getPath();
        } else {
            Cursor cursor = null;
            try {
                final String[] filePathColumn = {MediaStore.MediaColumns.DATA};
                cursor = context.getContentResolver().query(contentUri,
                        filePathColumn, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    filePath = cursor.getString(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return filePath;
    }

    /**
     * Writes each UTF-16 code unit low byte first, with no byte-order mark, so "A" becomes 0x41
     * 0x00; characters outside the BMP take four bytes as two surrogate units.
     */
    public static byte[] toUtf16Bytes(String text) {
        char[] chars = text.toCharArray();
        byte[] ret = new byte[chars.length * 2];
        int idx = 0;
        for (char c : chars) {
            ret[idx++] = (byte) ((c >> 0) & 0xFF);
            ret[idx++] = (byte) ((c >> 8) & 0xFF);
        }
        return ret;
    }

    /**
     * Empty or null text is returned as is; otherwise the current language code picks the part.
     */
    public static String localize(Context context, String text) {
        if (!TextUtils.isEmpty(text)) {
            String value = AppUtils.getLanguageCode(context);
            text = AppUtils.pickLocalizedText(context, text, value);
        }
        return text;
    }

    public static String getLanguageCode(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * new Handler() binds to the calling thread's Looper, which must exist. The 100 ms delay lets
     * layout run before measured heights are read.
     */
    public static void scrollToBottomDelayed(View scrollView, View lastview) {
        new Handler().postDelayed(new ScrollToBottomTask(scrollView, lastview), 100);
    }

    /**
     * Ignores null and swallows any IOException from close, which suits finally blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Copies through a 4 KB buffer, flushes, and closes both streams even on failure, while the
     * IOException still reaches the caller. If either stream is null, nothing is copied or closed.
     */
    public static void copyStream(InputStream in, OutputStream out)
            throws IOException {
        if (in == null || out == null) {
            return;
        }
        try {
            int ret = 0;
            final int MAX_BUF_SIZE = 4096;
            byte[] buffer = new byte[MAX_BUF_SIZE];
            while ((ret = in.read(buffer)) != -1) {
                out.write(buffer, 0, ret);
            }
            out.flush();
        } finally {
            AppUtils.closeQuietly(out);
            AppUtils.closeQuietly(in);
        }
    }


    /**
     * Returns true when Camera.open() throws or returns null. After a successful open the camera
     * is released, so later opens are not blocked.
     */
    public static boolean isCameraUnavailable() {
        boolean state = true;
        Camera m = null;
        try {
            m = Camera.open();
            if (m == null) {
                return state;
            }
        } catch (Exception e) {
            return state;
        }
        state = false;
        m.release();
        return state;
    }

    /**
     * Returns true only when the uppercase hex MD5 of the first signing certificate equals the
     * fixed string. Any other certificate, or a NameNotFoundException, which is printed, gives
     * false.
     */
    public static boolean verifySignature(Context context) {
        boolean shouldAbort = false;
        try {
            Signature appSignatures[] = context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_SIGNATURES).signatures;
            String md = HashUtils.toHex(
                    HashUtils.md5(appSignatures[0].toByteArray())).toUpperCase();
            if ("CDADCF0CBB5C089B501C75FEA4AEAC7D"
                    .equalsIgnoreCase(md)) {
                shouldAbort = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return shouldAbort;
    }

    /**
     * Any exception during parsing or formatting returns the input unchanged.
     */
    public static String prettyPrintJson(String jsonString) {
        String pretty = jsonString;
        try {
            JSONObject jsonObject = JSON.parseObject(jsonString);
            pretty = JSON.toJSONString(jsonObject, true);
        } catch (Exception e) {
        }
        return pretty;
    }

    /**
     * Unlike recompressBitmap, this keeps photo and returns the stream itself. Quality goes 100,
     * 80, 60, 40 while the data exceeds 200 KB, and the step to 20 breaks out, so the worst case
     * holds the quality-40 encoding.
     */
    public static ByteArrayOutputStream compressToJpegStream(Bitmap photo){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = 100;
        photo.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        while(stream.toByteArray().length > 200 * 1024){
            quality = quality - 20;
            if (quality < 40) {
                break;
            }
            stream.reset();
            photo.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
        return stream;
    }

    /**
     * Returns whole years between the date and now. Blank input, unparsable text or a date after
     * now give 0.
     */
    public static int getAgeFromBirthday(String dateStr) {
        int age = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (TextUtils.isEmpty(dateStr) || TextUtils.isEmpty(dateStr.trim()))
            return age;

        Date date = null;
        Calendar today = Calendar.getInstance();
        Calendar birthDay = Calendar.getInstance();
        try {
            date = sdf.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
            return age;
        }
        if (today.getTime().before(date)) {
            return age;
        }

        int yearNow = today.get(Calendar.YEAR);
        int monthNow = today.get(Calendar.MONTH) + 1;// 注意此处，月份是从0开始的，返回当前月份-1
        int dayNow = today.get(Calendar.DAY_OF_MONTH);

        birthDay.setTime(date);
        int yearBirth = birthDay.get(Calendar.YEAR);
        int monthBirth = birthDay.get(Calendar.MONTH) + 1;
        int dayBirth = birthDay.get(Calendar.DAY_OF_MONTH);

        age = yearNow - yearBirth;

        // An earlier month subtracts a year, an equal month defers to the day, and a later month
        // keeps the full difference; e.g. a birthday on the 15th of this month, with today the
        // 10th, gives the difference minus one.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayNow < dayBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }
        if (age < 0) {
            age = 0;
        }
        return age;
    }
}
