/*
 * Edits a user's profile: avatar, nickname, sex, birthday and region, each opened from a row click
 * routed through onClick. onCreate binds the views, sets the title, creates the target photo file
 * and starts UserInfoLoadTask; pressing back starts UserInfoUpdateTask. An avatar goes from the
 * camera (request 2) or an album pick (request 3) to the crop screen (request 1), which writes
 * into photoFile; the decoded result is shown and kept as JPEG bytes in imageBytes. Nickname and
 * region editors both answer on request 10 and are told apart by result codes 30 and 10, while
 * sexCode, birthday, regionValue and imageBytes are package-visible for the tasks and listeners to
 * reach.
 */
package com.seltavio.daboo.oddjobsgroup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.BaseActivity;
import com.seltavio.daboo.utils.AppUtils;
import com.seltavio.daboo.utils.FileStorage;
import com.seltavio.daboo.utils.http.FinalBitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat") 
public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener{
	
	ImageView headImage;
	TextView nickNameText;
	TextView sexText;
	TextView birthdayText;
	TextView regionText;
	
	private Dialog dialog;

	private File photoFile;
	private String photoName;
	
	/*头像设置*/
	FinalBitmap bitmapLoader;
	/**
	 * JPEG bytes of the last cropped avatar; null until a crop result has been decoded.
	 */
	byte[] imageBytes;
	
	/*日期选择*/
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	private TextView girlText;

	private TextView boyText;
	
	/**
	 * Localized region text from the last region result; null until one arrives.
	 */
	String regionValue = null;
	
	/*OK图标*/
	String okValue = "OK";
	
	/*上次记录的性别*/
	String sexCode = "";
	
	/*生日*/
	String birthday = "";
	
	
	/**
	 * Returns the language part of the current configuration locale, such as "zh" or "en".
	 */
	public static String getLanguageCode(Context context) {

		return context.getResources().getConfiguration().locale.getLanguage();

	}
	
	/**
	 * Splits comma-separated entries, localizes each with pickLocalizedPart and joins them with
	 * single spaces, e.g. "Guangdong|广东,Shenzhen|深圳" gives "广东 深圳" under zh and "Guangdong
	 * Shenzhen" otherwise; null or empty input is returned unchanged.
	 */
	public static String localizeText(Context context, String text) {

		String localizedText = text;
		
		if(!TextUtils.isEmpty(text)){
			
			String language = getLanguageCode(context);
			
			String arr[] = text.split(",");
			
			String localizedText2 ="";
			
			if(arr!=null){
				for(String content:arr){
					
					String temp = pickLocalizedPart(context, content, language);	
					
					// Each part is followed by a space, so the trim below removes the one left
					// after the last entry.
					localizedText2 += temp + " ";
					
				}	
			}
			localizedText = localizedText2.trim();
		}
		
		return localizedText;

	}
	
	private static String pickLocalizedPart(Context context, String text, String language) {

		// The bar is escaped because split takes a regex; an entry with fewer than two parts is
		// used whole.
		String[] parts = text.split("\\|");

		String part;

		if (parts.length >= 2) {

			// Index 1 is taken for Chinese and index 0 for every other language; any parts past
			// the second are ignored.
			part = "zh".equals(language) ? parts[1] : parts[0];

		} else {

			part = text;

		}

		return part;

	}
	
	private void loadUserInfo(){
		
		UserInfoLoadTask userInfoLoad = new UserInfoLoadTask(this);
		userInfoLoad.execute();
		
	}
	
	/*
	 * 选择生日
	 */
	private void showDatePicker(TextView textView) {

		Calendar calendar = Calendar.getInstance();
		
		/*默认生日""*/
		if (!birthday.isEmpty()) {
			// birthday must be year-month-day with dashes, e.g. "1990-05-20" gives year 1990,
			// month 5 and day 20; Calendar months start at 0, hence month-1 below.
			String[] giveTime = birthday.split("-");
			int year = Integer.parseInt(giveTime[0]);
			int month = Integer.parseInt(giveTime[1]);
			int date = Integer.parseInt(giveTime[2]);
			/*这里特殊处理了*/
			calendar.set(year,month-1,date);
		} else {
			// Without a stored birthday the picker starts at 1 January 2000.
			int year = 2000;
			int month = 1;
			int date = 1;
			calendar.set(year,month-1,date);
		}

		Date currentDate = calendar.getTime();

		// When the birthday row already shows text, it is parsed with the yyyyMMddHHmmss pattern
		// and replaces the date; if parsing fails the calendar date set above is kept.
		if( !(birthdayText.getText().toString().isEmpty())  ){

			try {
				currentDate = dateFormat.parse(textView.getText().toString());
			} catch (ParseException e) {
				System.out.println(e.getMessage());
			}

		}

		calendar.setTime(currentDate);

		// BirthDateSetListener gets the target view so the chosen date can be written into it.
		new DatePickerDialog(this, new BirthDateSetListener(this, textView), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();

	}
	
	/**
	 * month is compared with Calendar.MONTH, so it is zero-based like the date picker's; if today
	 * is day 10 of month index 2 in year Y, then (Y, 2, 11) is future, (Y, 2, 10) is not, and
	 * (Y+1, 0, 1) is.
	 */
	boolean isFutureDate(int year, int month, int day) {

		boolean result = false;

		Calendar calendar = Calendar.getInstance();

		if (year >= calendar.get(Calendar.YEAR)) {

			if (year == calendar.get(Calendar.YEAR)) {

				if (month >= calendar.get(Calendar.MONTH)) {

					if (month == calendar.get(Calendar.MONTH)) {

						if (day > calendar.get(Calendar.DAY_OF_MONTH)) {

							result = true;

						}

					} else {

						result = true;

					}

				}

			} else {

				result = true;

			}

		}

		return result;

	}
	
	private void bindViews() {

		// Every editable row sends its click to onClick, which dispatches on the view id.
		findViewById(R.id.odd_jobs_rl_head).setOnClickListener(this);
		findViewById(R.id.odd_jobs_rl_name).setOnClickListener(this);
		findViewById(R.id.odd_jobs_rl_sex).setOnClickListener(this);
		findViewById(R.id.odd_jobs_rl_birthday).setOnClickListener(this);
		findViewById(R.id.odd_jobs_rl_region).setOnClickListener(this);
		
		headImage = (ImageView)findViewById(R.id.odd_jobs_edit_head);
		nickNameText = (TextView)findViewById(R.id.odd_jobs_edit_nick_name);
		sexText = (TextView)findViewById(R.id.odd_jobs_edit_sex);
		birthdayText = (TextView)findViewById(R.id.odd_jobs_edit_birthday);
		regionText = (TextView)findViewById(R.id.odd_jobs_edit_region);
	}

	private void initTitle() {
		getTitleView().setTitle("编辑资料");
		// The title bar icon uses SubmitClickListener, which is given this activity.
		getTitleView().setOnIconClicked(new SubmitClickListener(this));	
	}

	private void showPhotoDialog() {

		// Each call makes a new Dialog and stores it in the shared dialog field, which
		// dismissDialog later closes.
		dialog = new Dialog(this);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		lp.gravity = Gravity.BOTTOM;

		// Full screen width and content height, anchored to the bottom with a bottom-to-top
		// animation.
		lp.width = getResources().getDisplayMetrics().widthPixels;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.windowAnimations = R.style.Animations_Bottom_to_top;

		// requestFeature has to come before the content is set, or the window throws.
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = dialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.choose_picture, null);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				lp.width, ViewGroup.LayoutParams.WRAP_CONTENT);

		dialogWindow.setContentView(layout, params);

		// Both choices are handled by this activity's onClick.
		dialogWindow.findViewById(R.id.photos_album).setOnClickListener(this);
		dialogWindow.findViewById(R.id.take_photos).setOnClickListener(this);

		dialogWindow.setBackgroundDrawableResource(R.color.transparent);
		dialogWindow.setAttributes(lp);
		dialog.show();

	}
	
	private void showSexDialog() {

		dialog = new Dialog(this);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		lp.gravity = Gravity.BOTTOM;

		lp.width = getResources().getDisplayMetrics().widthPixels;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.windowAnimations = R.style.Animations_Bottom_to_top;

		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = dialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.choose_sex, null);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				lp.width, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogWindow.setContentView(layout, params);
		
		
		girlText = (TextView)dialogWindow.findViewById(R.id.select_girl);
		girlText.setOnClickListener(this);
		boyText = (TextView)dialogWindow.findViewById(R.id.select_boy);
		boyText.setOnClickListener(this);
		
		/*如果有记录 就颜色处理下*/
		if (!sexCode.isEmpty()) {
			
			// "0" means female and any other stored code male, matching the values set in onClick;
			// the chosen option gets the highlight colour and the other white.
			if ("0".equals(sexCode)) {
				
				girlText.setBackgroundColor(getResources().getColor(R.color.odd_jobs_select_sex_bg));
				boyText.setBackgroundColor(getResources().getColor(R.color.white));
			} else {
				
				girlText.setBackgroundColor(getResources().getColor(R.color.white));
				boyText.setBackgroundColor(getResources().getColor(R.color.odd_jobs_select_sex_bg));
			}
		}
		
		dialogWindow.setBackgroundDrawableResource(R.color.transparent);
		dialogWindow.setAttributes(lp);
		dialog.show();

	}
	

	
	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * On IOException photoFile stays null, which later makes the camera and album options show the
	 * SD card toast.
	 */
	private void createPhotoFile() {
		try {
			photoFile = FileStorage.createFile("oddjobs" + photoName + ".jpg",
					"daboo" + File.separator + "oddjobs");
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	public void cropPhoto(Uri uri) {
		// Asks a crop activity for a 640 by 640 square JPEG written into photoFile, reporting back
		// under request code 1.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("output", Uri.fromFile(photoFile));
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		
		// Request 10 is shared by the nickname and region editors, so the result code tells them
		// apart.
		if(requestCode == 10){
			
			/*地区编辑回调*/
			if(resultCode == 10){
				String Key = data.getStringExtra("editInfo");
				String Value = data.getStringExtra("editValue");
				if(!TextUtils.isEmpty(Value)){
					if(regionText != null){
						regionText.setText(localizeText(this, Value));
						// The localized text is both shown and kept in regionValue.
						regionValue = localizeText(this, Value);
					}	
				}
			}
			
			/*昵称编辑回调*/
			else if(resultCode == 30){
				String nickName = data.getStringExtra("editValue");
				if(!nickName.isEmpty()){
					nickNameText.setText(nickName);
				}
			
			}
		}
		
		if(requestCode == 0){
			return;
		}

		// The avatar branches below act only when the started activity returned RESULT_OK.
		if(resultCode == Activity.RESULT_OK){
			// Camera result: the photo is already in photoFile, which is then cropped back into
			// itself.
			if (requestCode == 2) {
				if (photoFile != null) {
					cropPhoto(Uri.fromFile(photoFile));
				}
				
				// 照相
			} else if (requestCode == 1) {
				// Crop result: inSampleSize 2 halves width and height, e.g. 640x640 decodes to
				// 320x320; the bitmap is shown and re-encoded at quality 100 into imageBytes.
				if (photoFile != null && photoFile.exists()) {

					try {
						FileInputStream fis = new FileInputStream(photoFile.getPath());
		            	BitmapFactory.Options  opts = new BitmapFactory.Options();
		                opts.inPurgeable = true;   
		                opts.inSampleSize   = 2;
		            	opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		            	
		            	Bitmap bmp = BitmapFactory.decodeStream(fis,null,opts);
		            	
		            	/*
		            	 * bitmap转byte
		            	 */
		            	ByteArrayOutputStream baos = new ByteArrayOutputStream();
		            	bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		            	headImage.setImageBitmap(bmp);
		            	
		            	imageBytes = baos.toByteArray();
		            	
		            	
		            	
		            	if(bmp!=null){
		            		bmp.isRecycled();
		            	}
					} catch (Exception e) {
						
						e.printStackTrace();
					}
				}
				
				// 从相册
			} else if (requestCode == 3) {
				// Album result: the picked content URI is turned into a file path and that file is
				// cropped into photoFile.
				Uri originalUri = data.getData();
				String currentFilePath;
				currentFilePath = AppUtils.getFilePathFromUri(this, originalUri);
				File f = new File(currentFilePath);
				if (photoFile != null) {
					f.length();
            		if (f != null && f.exists()) {
            			cropPhoto(Uri.fromFile(f));
            		}
				}
			}
		}
		
		
			
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// 拍照
		case R.id.take_photos:				
			try {
				// The camera writes straight into photoFile; if that file could not be created the
				// user is asked to insert an SD card.
				if (!AppUtils.isCameraUnavailable()) {
					if (photoFile != null) {
						Intent takePictureIntent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(photoFile));
						startActivityForResult(takePictureIntent, 2);
					} else {
						toast("请插入SD卡");
					}
				} else {
					toast("摄像头正被占用");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The bottom dialog is closed whichever branch ran, including after an exception.
			dismissDialog();
			break;
			
		// 从相册
		case R.id.photos_album:
			if (photoFile != null) {					
				Intent i = new Intent();
				i.setAction(Intent.ACTION_PICK);
				i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				
				startActivityForResult(i, 3);
			} else {
				toast("请插入SD卡");
			}
			dismissDialog();
			break;
			
		case R.id.select_girl:
			// "0" is female and "1" male, the codes showSexDialog reads to pick the highlight.
			sexCode = "0";
			sexText.setText("女");
			dismissDialog();
			break;
			
		case R.id.select_boy:
			sexCode = "1";
			sexText.setText("男");
			dismissDialog();
			break;
		
		case R.id.odd_jobs_rl_head:
			showPhotoDialog();
			break;
			
		case R.id.odd_jobs_rl_name:
			Intent nameEditIntent = new Intent(this,EditInfoActivity.class);
			// The current nickname is passed so the editor can prefill it; its answer arrives
			// under request 10 with result code 30.
			nameEditIntent.putExtra("nick_name", nickNameText.getText().toString());
			startActivityForResult(nameEditIntent, 10);
			break;
			
		case R.id.odd_jobs_rl_sex:
			showSexDialog();
			break;
			
		case R.id.odd_jobs_rl_birthday:
			showDatePicker(birthdayText);
			break;
			
		case R.id.odd_jobs_rl_region:
			// The region picker shares request 10; onActivityResult reads its value only under
			// result code 10.
			startActivityForResult(new Intent(this, SelfProvinceInfoEdit.class), 10);
			break;
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.odd_jobs_edit_userinfo);
		
		bitmapLoader = FinalBitmap.create(this);	
		
		// Views are bound before the title, photo file and data load steps run.
		bindViews();
		initTitle();
		// photoFile is created up front so the camera, album and crop paths all have a target.
		createPhotoFile();
		loadUserInfo();
	}
	
	
	
	
    /*
     * 按下返回键时提交资料
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
           if (keyCode == KeyEvent.KEYCODE_BACK)
           {
        	   	// Back starts the update task and then still lets the default back handling run.
        	   	UserInfoUpdateTask userInfoUpdate = new UserInfoUpdateTask(this);
				userInfoUpdate.execute();
           		
           }

        }
    
       return super.onKeyDown(keyCode, event);
    
    }
}
