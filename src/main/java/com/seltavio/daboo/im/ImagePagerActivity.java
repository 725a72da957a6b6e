/*
 * Full-screen pager over every picture message of one conversation, opened at the tapped message.
 * onCreate reads the message and conversation ids from the intent, loads the picture messages from
 * DBService into mPcList, and hands that same list to ImagePagerAdapter. PageChangeListener keeps
 * pagerPosition and the indicator in step with the visible page and asks OOService to download a
 * missing picture again. ImageViewReceiver swaps in fresh rows when a broadcast names a message.
 * The action dialog either returns the current message as the activity result or copies its
 * picture into the public Pictures directory, and ImagePagerHandler shows the outcome.
 */
package com.seltavio.daboo.im;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltavio.daboo.R;
import com.seltavio.daboo.im.server.OOService;
import com.seltavio.daboo.activity.BaseActivity;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.im.entity.FileMessageContent;
import com.seltavio.daboo.utils.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 按照聊天记录显示大图
 */
public class ImagePagerActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String TAG = "ImagePagerActivity";
	
	
	/**
	 * Codes posted to handler; ImagePagerHandler switches on the same values 0 to 3.
	 */
	private static final int MESSAGE_SAVE_SUCESS = 0;
	private static final int MESSAGE_SAVE_FAIL = 1;
	private static final int MESSAGE_NO_SD = 2;
	private static final int MESSAGE_NETWORK_CHECK = 3;
	
	/**
	 * Bundle key for the pager page, written in onSaveInstanceState and read back in onCreate.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	
	public static final String INTENT_ACTION_IMAGE_VIEW ="intent.action.image.view";
	
	
	private Toast mToast;

	/**
	 * 消息的id
	 */
	private String messageId = "";
	
	/**
	 * conversationid
	 */
	private String convId = "";
	
	/**
	 * Shared with ImagePagerAdapter and ImageViewReceiver, and refreshData replaces its entries in
	 * place, so all three see the same rows.
	 */
	List<DabooMessage> mPcList;
	private Dialog mDialog;
	private ProgressDialog mProgressDialog;
	
	/**
	 * 默认点击图片的位置
	 */
	int pagerPosition;
	TextView mIndicator;
	HackyViewPager mPager;
	ImagePagerAdapter mAdapter;
	private ImageView mCaozuoView;
	
	public static final String EXTRAS_MESSAGE_ID = "messageId";
	public static final String EXTRAS_CONV_ID = "convId";
	
	public static final String EXTRAS_MESSAGE = "message";
	private BroadcastReceiver broadcastReceiver = new ImageViewReceiver(this);

	private DBService db;
	private View sendto;
	private View save2sd;
	private View cancle;
	
	/**
	 * 检查图片是否存在，不存在下载
	 */
	final void DownPicUrl(){
		// Nothing is requested for an outgoing picture whose local file still exists, or when the
		// voice status is 2 or 3; every other case asks the service to fetch the file again. The
		// caller must set pagerPosition first, because the current message is read from it.
		DabooMessage conn = mPcList.get(pagerPosition);
		FileMessageContent fc = new FileMessageContent(conn.getBody().getBody());
		File file = new File(fc.getPatch());
		boolean flag = file.exists();
		if(conn.isOutgoing()&&flag){
			
		}else{
			if(3 == conn.getVoiceStatus() || 2 == conn.getVoiceStatus()){
				
			}else{
				reDownload(conn.getId());
			}
		}
	}
	/**
	 * 重新下载文件
	 */
	private void reDownload(int id){
		// The service is told which message to fetch by the "msg" extra, sent as the decimal
		// database id.
		Intent intent = new Intent("com.seltavio.im.server.redownloadfile").setClass(this, OOService.class);
		intent.putExtra("msg", String.valueOf(id));
		startService(intent);
	}
	
	/**
	 * 根据消息id更新消息
	 * @param messageId
	 */
	final void refreshData(String messageId){
		// Every list entry with a matching id is replaced by the row just read, so the list keeps
		// its size and order; callers must pass a non-null id string, since equals is called on
		// it.
		DabooMessage m = this.db.getMessageByDbId(messageId);
		for(int i = 0 ;i<mPcList.size();i++){
			if(messageId.equals(String.valueOf(mPcList.get(i).getId()))){
				mPcList.set(i, m);
			}
		}
		
	}

	private void showDialog(){
		showProgressBar(R.string.opertioning_tip);
	}
	private void titleViewGone(){
		 getTitleView().setVisibility(View.GONE);
	}

	/**
	 * 图片名字
	 * @return
	 */
	private String getCurrentPicName(){
		DabooMessage conn = mPcList.get(pagerPosition);
		FileMessageContent fc = new FileMessageContent(conn.getBody().getBody());
		String name = fc.getFileName();
		// Only the last path segment is kept, so "dir/a.jpg" becomes "a.jpg"; a missing name
		// yields null.
		return name == null ? null : new File(name).getName();
	}
	
	private String getCurrentPicUrl(){
		return mPcList.get(pagerPosition).getImageDisplayPath(ImagePagerActivity.this);
	}
	/**
	 * 获取图片信息
	 */
	private void getImageResult() {
		// Both extras are expected here; the message id is parsed as an int below, so a null or
		// non-numeric value throws NumberFormatException.
		messageId = this.getIntent().getStringExtra(EXTRAS_MESSAGE_ID);
		convId = this.getIntent().getStringExtra(EXTRAS_CONV_ID);
				
		//取出数据库里图片路径的消息
		mPcList= this.db.getPicMessage(convId);
		
		//按着id  定位到跳转进来的 图片
		if(mPcList==null||mPcList.size()==0){
			return;
		}else{
			// If no entry matches, pagerPosition keeps its previous value, which is 0 on a fresh
			// activity.
			for(int i=0;i<mPcList.size();i++){
				if(mPcList.get(i).getId()==Integer.parseInt(messageId)){
					this.pagerPosition = i;
					break;
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.caozuo:
			// The three buttons are looked up inside the dialog layout and routed back to this
			// same onClick.
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_caozuo, null);
			mDialog = new Dialog(this, R.style.chooseDialogStyle);
			mDialog.setContentView(view);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.show();
			sendto = view.findViewById(R.id.send);
			save2sd = view.findViewById(R.id.save);
			cancle = view.findViewById(R.id.cancel);
			sendto.setOnClickListener(this);
			save2sd.setOnClickListener(this);
			cancle.setOnClickListener(this);
			break;
			
		case R.id.send:
			if(mDialog!=null){
				mDialog.dismiss();
			}
			// The current message goes back to the caller as a Serializable under EXTRAS_MESSAGE,
			// then the activity closes.
			Intent i = new Intent();
			Bundle b = new Bundle();
			b.putSerializable(EXTRAS_MESSAGE, mPcList.get(pagerPosition));
			i.putExtras(b);
			this.setResult(RESULT_OK, i);
			finish();
			break;
			
		case R.id.save:
			if(mDialog!=null){
				mDialog.dismiss();
			}
			// When a file with the same name is already in Pictures, success is reported without
			// copying again.
			boolean flag=checkSDuri();
			if(!flag){
				save2sd();
			}else{
				toast(R.string.save_success);
			}
			
			break;
			
		case R.id.cancel:
			if(mDialog!=null){
				mDialog.dismiss();
			}
			break;
		}
	}
	/**
	 *检测Sd卡路径图片是否存在 
	 * 
	 * @return
	 */
	public boolean checkSDuri() {
		// Returns true only when external storage is mounted and Pictures already holds a file
		// named like the current picture; an unmounted card posts MESSAGE_NO_SD and returns false.
		boolean flag = false;
		boolean sdCardExist = Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);

		if (sdCardExist) {
			File mImageFile = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES);// 这个得到的是Sd卡路径
			
			String name = mImageFile.getAbsolutePath() + File.separator + getCurrentPicName();

			File file = new File(name);
			if (file.exists()) {
				flag = true;
			}
		} else {
			handler.sendEmptyMessage(MESSAGE_NO_SD);
		}
		return flag;
	}
	
	/**
	 * 拷贝文件.
	 */
	public String copyFile(String oldPath, String newPath) throws IOException {

		// Returns the absolute path of the copy, or null when the source is missing; missing
		// parent folders of the target are created first.
		if (new File(oldPath).exists()) { // 文件存在时
			if(!(new File(newPath)).getParentFile().exists()){
			(new File(newPath)).getParentFile().mkdirs();
			}
			InputStream inStream = new FileInputStream(oldPath); // 读入原文件
			File file = new File(newPath);
			FileOutputStream fs = new FileOutputStream(newPath);
			byte[] buffer = new byte[1444];
			int length;
			int byteSum = 0;
			// Copies in 1444-byte chunks until read returns -1; byteSum only feeds the console
			// print.
			while ((length = inStream.read(buffer)) != -1) {
				byteSum += length; // 字节数 文件大小
				
				System.out.println(byteSum);
				fs.write(buffer, 0, length);
			}
			inStream.close();
			fs.close();

			 return file.getAbsolutePath();
		}else{
			return null;
		}
		 
	}
	

	/**
	 * 获取图片地址
	 * @param icon 或者图片路径
	 * @return 最终展示的 完全图片地址
	 */
	public String getImageLoadPath(String icon) {
		if (TextUtils.isEmpty(icon)) {
			return "";
		} else {
			return "file://" + icon;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		// Registered here and removed in onDestroy, so refresh broadcasts are handled only while
		// this screen exists.
		IntentFilter intentFilter = new IntentFilter(ImagePagerActivity.INTENT_ACTION_IMAGE_VIEW);
		registerReceiver(broadcastReceiver, intentFilter);

		// Must be created before getImageResult, which queries it.
		db = new DBService();

		titleViewGone();
		
		getImageResult();
		mPager = (HackyViewPager) findViewById(R.id.pager);
		mAdapter = new ImagePagerAdapter(this,getSupportFragmentManager(), mPcList);
		
		mPager.setAdapter(mAdapter);
		mIndicator = (TextView) findViewById(R.id.indicator);
		mCaozuoView = (ImageView)findViewById(R.id.caozuo);

		// Starts at page 1 of the count; when the pager then moves to a non-zero position, the
		// listener set below rewrites the text.
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter()
				.getCount());
		mIndicator.setText(text);
		// 更新下标
		mPager.setOnPageChangeListener(new PageChangeListener(this));
		// A restored page takes precedence over the position found from the message id.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		mPager.setCurrentItem(pagerPosition); // 显示所点击的图片
		mCaozuoView.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
	
	/**
	 * 保存imagepager的state
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved from the pager itself rather than from pagerPosition.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}
	// 保存按钮的点击事件
	public void save2sd() {
		// Copies the picture on the current page into the public Pictures directory under its
		// message file name, registers it with MediaStore and asks the media scanner to index the
		// copy. The progress dialog opened here is closed by handler, which each branch messages
		// once with success, failure or no storage.
		boolean sdCardExist = Environment
				.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			showDialog();
			try {
				
				String path = getCurrentPicUrl();
				String name = getCurrentPicName();
				Logger.debugTagged(TAG, "save path="+path);
				
				File mImageFile = Environment
						.getExternalStoragePublicDirectory(
								Environment.DIRECTORY_PICTURES);// 这个得到的是Sd卡路径
				String bowenPath = mImageFile.getAbsolutePath();
				File f = new File(path);
				String str = copyFile(f.getAbsolutePath(), bowenPath
						+ File.separator + name);
				
				// 保存到了相册
				MediaStore.Images.Media.insertImage(this.getContentResolver(),
						str, name, null);

				// 更新最近图片
				Intent mediaScanIntent = new Intent(
						"android.intent.action.MEDIA_SCANNER_SCAN_FILE");
				Uri contentUri = Uri.parse("file://" + str);
				mediaScanIntent.setData(contentUri);

				this.sendBroadcast(mediaScanIntent);

				handler.sendEmptyMessage(MESSAGE_SAVE_SUCESS);

			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(MESSAGE_SAVE_FAIL);
			}
		} else
			handler.sendEmptyMessage(MESSAGE_NO_SD);
	}

	/**
	 * Created with the activity on the main thread, so the toasts and progress dismissal run
	 * there.
	 */
	Handler handler = new ImagePagerHandler(this);
}
