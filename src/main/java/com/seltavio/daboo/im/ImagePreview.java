/*
 * Shows the picture file named by the "fpath" extra, decoded down to about screen width, with a
 * send button in the title bar. Pressing send returns the launching intent through
 * SendClickListener. A file that can't be decoded shows a toast and finishes.
 */
package com.seltavio.daboo.im;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.BaseActivity;
import com.seltavio.daboo.ui.TitleView;

import java.io.File;

public class ImagePreview extends BaseActivity {
	public final static String IMG_FILE_PATH = "fpath";
	public final static int REQUEST_CODE = 10;
	
	String fpath;
	TextView btnOk;
	ImageView showimg;
	private TitleView titleView;
	private View.OnClickListener btnOkClick = new SendClickListener(this);
	
	int screenPixels;
	
	
	/**
	 * 获得原始图片的压缩比
	 * 
	 * @param options
	 * @param reqWidth
	 * @return 不压缩：返回1，压缩：返回缩放比
	 */
	public static int getScaleImgSize(BitmapFactory.Options options,int reqWidth) {
		// Ratio of widths by integer division: a 2500-pixel image for a 1080 request gives 2,
		// while an 800-pixel one gives 0, which is raised to 1. Height is not considered.
		int scale = 1;
		if ((null != options) && (reqWidth > 0)) {
			int outWidth = options.outWidth;
			scale = Math.round(outWidth / reqWidth);
			if (scale == 0) {
				scale = 1;
			}
		}
		return scale;
	}

	/**
	 * 压缩原始图片
	 * 
	 * @param imgabsolutePath
	 *            图片绝对路径
	 * @param reqWidth
	 *            目标宽度
	 * @return
	 */
	public static Bitmap scaleImageAbsolutePath2(String imgabsolutePath,int reqWidth) {
		Bitmap dstbmp = null;
		File f = new File(imgabsolutePath);
		// Returns null for a missing path, a directory or a non-positive width.
		if (null != f && f.isFile() && f.exists() && reqWidth > 0) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 1;
			// The first pass fills only outWidth and outHeight without allocating pixels, so the
			// ratio can be computed before the real decode.
			opts.inJustDecodeBounds = true;// 只读图片边插，不读内容
			BitmapFactory.decodeFile(imgabsolutePath, opts); // bitmap为null

			int inSampleSize = getScaleImgSize(opts, reqWidth);
			// The decoder applies this value in powers of two, so a ratio of 3 decodes at half
			// size.
			opts.inSampleSize = inSampleSize;

			opts.inJustDecodeBounds = false;// 设置为false要读到内存

			opts.inDither = false;
			opts.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
			dstbmp = BitmapFactory.decodeFile(imgabsolutePath, opts);
		}
		return dstbmp;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.chat_filepic);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen width in pixels becomes the target decode width.
		screenPixels = dm.widthPixels;
		btnOk = new TextView(this);
		btnOk.setText(R.string.send);
		btnOk.setTextColor(Color.WHITE);
		btnOk.setBackgroundColor(getResources().getColor(R.color.transparent));
		btnOk.setGravity(Gravity.CENTER);
		btnOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_16));
		
		btnOk.setOnClickListener(btnOkClick);
		
		titleView = getTitleView();
		titleView.setTitle(getResources().getString(R.string.preview_picture));
		titleView.setUp(true);
		titleView.setCustomView(btnOk);
		
		showimg = (ImageView) findViewById(R.id.showimg);
		fpath = getIntent().getStringExtra(ImagePreview.IMG_FILE_PATH);
		Bitmap b = scaleImageAbsolutePath2(fpath, screenPixels);
		if(b == null)
		{
			toast(R.string.picture_is_not);
			finish();
		}
		showimg.setImageBitmap(b);
	}

}
