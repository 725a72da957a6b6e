/*
 * Activity that shows one chat image, found by the message database id passed in the intent, with
 * a title-bar menu that copies it into the public Pictures directory. onCreate loads the message
 * through refreshView and registers a receiver that reloads when a broadcast carries the same
 * message id; onDestroy unregisters it. Saving runs onClick, checkSDuri, then save2sd and
 * copyFile. Each outcome goes through handler, which dismisses the progress bar and shows a toast.
 * The activity closes itself when the image's local file does not exist.
 */
package com.seltavio.daboo.im.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.BaseActivity;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.im.entity.FileMessageContent;
import com.seltavio.daboo.im.utils.IMUtils;
import com.seltavio.daboo.ui.TitleView;
import com.seltavio.daboo.utils.ImageOptions;
import com.seltavio.daboo.utils.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PicView extends BaseActivity implements OnClickListener {
	public static final String EXTRAS_CONV_ID = "convId";
	public static final String EXTRAS_MESSAGE_ID = "messageId";
	/**
	 * Broadcast action that makes an open viewer reload when its message id matches the extra.
	 */
	public static final String INTENT_ACTION_IMAGE_VIEW = "intent.action.image.view";

	private static final String TAG = "PicView";

	/**
	 * Codes for handler's what field; each maps to one toast.
	 */
	private static final int MESSAGE_SAVE_SUCESS = 0;
	private static final int MESSAGE_SAVE_FAIL = 1;
	private static final int MESSAGE_NO_SD = 2;
	private static final int MESSAGE_NETWORK_CHECK = 3;

	String messageId = "";
	private DabooMessage message = null;
	private String convId = "";
	/**
	 * Local image file path, set to "" when no message is found; the menu button acts only when it
	 * is non-empty.
	 */
	String path;

	private TitleView titleView;
	private String fileName;
	private ImageView picView;
	private ImageView moreBtn;
	private PopupWindow pop;

	private Drawable loadDrawable = null;

	private DBService db;

	private void initTittle() {
		titleView = getTitleView();
		titleView.setTitle(this.getResources().getString(R.string.preview_picture));
		titleView.setUp(true);
		moreBtn = new ImageView(this);
		moreBtn.setImageResource(R.drawable.icon_more_chat);
		moreBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(path)) {
					onMore();
				}
			}
		});
		titleView.setCustomView(moreBtn);
	}

	final void onMore() {
		View popView = getLayoutInflater().inflate(R.layout.my_pic_more, null);
		TextView saveTx = (TextView) popView.findViewById(R.id.save);
		saveTx.setOnClickListener(this);
		// The popup is 150dp wide. The x offset is screen width minus that width, so with a 1080
		// px screen and a 450 px popup it is shifted 630 px right of the title view's left edge.
		pop = new PopupWindow(popView, IMUtils.dip2px(this, 150),
				LayoutParams.WRAP_CONTENT);
		// Being focusable and outside-touchable with a non-null background lets a tap outside the
		// popup dismiss it.
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new ColorDrawable(0));
		int rightMargin = getWindowManager().getDefaultDisplay().getWidth()
				- pop.getWidth();
		pop.showAsDropDown(titleView, rightMargin, 0);
	}

	/**
	 * Looks up the message only when an id was supplied; otherwise the current message field is
	 * kept. With no message the path is "", which gives no image URI and a File that does not
	 * exist, so the activity finishes.
	 */
	final void refreshView() {
		DBService dbService = new DBService();
		dbService.getPicMessage(convId);
		if (!TextUtils.isEmpty(messageId)) {
			message = db.getMessageByDbId(messageId);
		}
		if (message == null) {
			path = "";
		} else {
			FileMessageContent fileContent = new FileMessageContent(message
					.getBody().getBody());
			// The displayed path comes from the message, while fileName, later used as the saved
			// file's name, comes from the body's file content.
			path = message
					.getImageDisplayPath(this);
			fileName = fileContent.getFileName();
		}
		ImageOptions.getImageLoader().displayImage(getImageLoadPath(path),
				picView);
		File file = new File(path);
		if (!file.exists()) {
			PicView.this.finish();
		}
	}

	private void showDialog() {
		showProgressBar(R.string.opertioning_tip);
	}

	/**
	 * 检查文件是否保存到sd卡
	 * 
	 * @return true if the file has save
	 */
	public boolean checkSDuri() {
		// True only when external storage is mounted and a file named fileName already sits in the
		// public Pictures directory. An unmounted card posts MESSAGE_NO_SD, and a rejected name
		// counts as not saved.
		boolean flag = false;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				String surl = picturePath(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES).getAbsolutePath(), fileName);
				File file = new File(surl);
				if (file.exists()) {
					flag = true;
				} else {
					flag = false;
				}
			} catch (IOException e) {
				flag = false;
			}
		} else {
			handler.sendEmptyMessage(MESSAGE_NO_SD);
		}
		return flag;
	}

	/**
	 * Joins a directory and a name, and rejects any name whose canonical path is not strictly
	 * inside the directory. "sub/a.jpg" passes, while "../a.jpg" resolves to the parent and throws
	 * IOException.
	 */
	private static String picturePath(String baseDir, String name) throws IOException {
		String target = baseDir + File.separator + name;
		String base = new File(baseDir).getCanonicalPath();
		if (!new File(target).getCanonicalPath().startsWith(base + File.separator)) {
			throw new IOException("File name outside picture directory: " + name);
		}
		return target;
	}

	/**
	 * Returns null without touching the target when the source is missing. Otherwise it creates
	 * the target's parent directories, copies in 1444-byte chunks while printing the running
	 * total, and returns the target's absolute path. Failures propagate to the caller.
	 */
	public String copyFile(String oldPath, String newPath) throws IOException {
		String tp = null;
		File f = new File(oldPath);
		if (f.exists()) {
			File newFile = new File(newPath);
			if (!newFile.getParentFile().exists()) {
				newFile.getParentFile().mkdirs();
			}
			int byteread = 0; // 读取的字节数
			InputStream in = null;
			OutputStream out = null;

			try {
				in = new FileInputStream(oldPath);
				out = new FileOutputStream(newPath);
				byte[] buffer = new byte[1444];
				int total = 0;
				while ((byteread = in.read(buffer)) != -1) {
					total += byteread;
					System.out.println(total);
					out.write(buffer, 0, byteread);
				}
				in.close();
				out.close();
				tp = newFile.getAbsolutePath();
			} catch (Exception e) {
				throw e;
			}
		}
		return tp;
	}

	public String getImageLoadPath(String localPath) {
		return TextUtils.isEmpty(localPath) ? "" : ("file://" + localPath);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			pop.dismiss();
			// A copy already present counts as success and nothing is written.
			if (!checkSDuri()) {
				save2sd();
			} else {
				toast(R.string.save_success);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_view);
		loadDrawable = getResources().getDrawable(R.drawable.loading);

		IntentFilter filter = new IntentFilter(INTENT_ACTION_IMAGE_VIEW);
		// Registered before refreshView, which may finish the activity; onDestroy unregisters it.
		registerReceiver(broadcastReceiver, filter);
		db = new DBService();
		messageId = getIntent().getStringExtra(EXTRAS_MESSAGE_ID);
		convId = getIntent().getStringExtra(EXTRAS_CONV_ID);
		initTittle();
		picView = (ImageView) findViewById(R.id.mypic);
		refreshView();
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(INTENT_ACTION_IMAGE_VIEW)) {
				String bcMessageId = intent.getStringExtra(EXTRAS_MESSAGE_ID);
				// Broadcasts for other messages are ignored, and a missing extra never matches.
				if (bcMessageId != null && bcMessageId.equals(messageId)) {
					refreshView();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(broadcastReceiver);
	}

	/**
	 * 保存文件到sd卡
	 */
	public void save2sd() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			// The progress bar shown here is dismissed by handler whatever the outcome.
			showDialog();
			try {
				Logger.debugTagged(TAG, "save path=" + path);
				String sdPath = Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES).getAbsolutePath();

				File file = new File(path);
				String absP = file.getAbsolutePath();

				// The copy goes to Pictures under fileName, is then inserted into MediaStore and
				// announced to the media scanner by file URI. Any exception, including a rejected
				// name, posts MESSAGE_SAVE_FAIL.
				String uri = copyFile(absP,
						picturePath(sdPath, fileName));
				MediaStore.Images.Media.insertImage(getContentResolver(), uri,
						fileName, null);
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
								+ uri)));
				handler.sendEmptyMessage(MESSAGE_SAVE_SUCESS);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(MESSAGE_SAVE_FAIL);
			}
		} else {
			handler.sendEmptyMessage(MESSAGE_NO_SD);
		}
	}

	/**
	 * Created without a looper argument, so it uses the looper of the thread building the
	 * activity, the main thread, and the toasts run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first for every code, including MESSAGE_NO_SD, for which no progress bar
			// was shown.
			dismissProgressBar();
			switch (msg.what) {
			case MESSAGE_SAVE_SUCESS:
				toast(R.string.save_success);
				break;
			case MESSAGE_SAVE_FAIL:
				toast(R.string.save_fail);
				break;
			case MESSAGE_NO_SD:
				toast(R.string.screen_contacts_edit_photo_noSDCARD);
				break;
			case MESSAGE_NETWORK_CHECK:
				toast(R.string.please_check_network);
				break;
			}
		}
	};
}
