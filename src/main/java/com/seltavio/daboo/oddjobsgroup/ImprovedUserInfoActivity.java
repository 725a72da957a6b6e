/*
 * Runs the screen where the user completes a profile: avatar, sex, nickname, birthday and region.
 * onCreate binds the views, starts ImprovedUserInfoLoadTask and prepares photoFile. onClick then
 * routes every tap, and picker screens return through onActivityResult by request code: 10 for
 * region, 2 for camera, 3 for album, 1 for crop. A camera shot or album pick is cropped into
 * photoFile, and the crop is decoded into avatarBytes and the head image. The submit button runs
 * validateForm, shows uploadDialog and starts ImprovedUserInfoUpdateTask, which receives this
 * activity.
 */
package com.seltavio.daboo.oddjobsgroup;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.BaseActivity;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.oddjobsgroup.ui.InfoDialog;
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

/**
 * 改善过的完善用户信息界面
 */
public class ImprovedUserInfoActivity extends BaseActivity implements
		View.OnClickListener {
	ImageView headImageView;
	private LinearLayout girlLayout, boyLayout;

	ImageView girlIcon, boyIcon;
	TextView girlText, boyText;
	EditText nicknameEdit, birthdayEdit;
	TextView regionText;
	private TextView submitButton;

	/**
	 * Sex code: "0" selects the girl option and "1" the boy option. The default "0" matches the
	 * girl option that initViews highlights at start.
	 */
	String sex = "0";
	/**
	 * Holds the localized region text, set together with regionText when the region picker returns
	 * result code 10.
	 */
	String region = null;
	/**
	 * A non-empty avatarUrl counts as an existing avatar in validateForm. showBirthdayPicker
	 * splits birthday on "-" and reads three integers, so a non-empty value must look like
	 * "1995-07-20".
	 */
	String avatarUrl = "", birthday = "";
	String statusText = "OK";
	/**
	 * Shared target file: the camera writes into it, cropPhoto writes its output into it, and
	 * request code 1 decodes it. Every photo path checks it for null first.
	 */
	private File photoFile;
	private String photoFileTag;

	private Dialog photoDialog;

	private Session currentSession;

	/**
	 * Compressed JPEG bytes of the cropped avatar. It stays null until a crop result is decoded,
	 * and a null value here with an empty avatarUrl fails validation.
	 */
	byte[] avatarBytes;

	FinalBitmap bitmapLoader;

	InfoDialog uploadDialog;

	/**
	 * 根据不同的Locales获取省份国际化信息。
	 */
	public static String getLanguageCode(Context contex) {
		// Returns only the language part of the current configuration locale, for example "zh" for
		// any Chinese locale.
		return contex.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * Splits source on commas and localizes each piece with pickLocalizedPart, joining the results
	 * with single spaces. For "A|X,B|Y" it gives "X Y" when the language is "zh" and "A B"
	 * otherwise. A null or empty source comes back unchanged.
	 */
	public static String localizeText(Context context, String source) {
		String result = source;

		if (!TextUtils.isEmpty(source)) {
			String languageCode = getLanguageCode(context);
			String[] split = source.split(",");
			result = "";
			if (split != null) {
				for (String pitem : split) {
					result += (pickLocalizedPart(context, pitem, languageCode) + " ");
				}
				result = result.trim();
			}
		}

		return result;
	}

	/**
	 * A piece without "|" is returned as is. Otherwise the second part is used for "zh" and the
	 * first part for every other language, and any parts after the second are ignored.
	 */
	private static String pickLocalizedPart(Context context, String pitem,
			String languageCode) {
		String result = pitem;

		String[] localeSplit = pitem.split("\\|");
		if (localeSplit.length >= 2) {
			if ("zh".equals(languageCode))
				result = localeSplit[1];
			else
				result = localeSplit[0];
		}

		return result;
	}

	/**
	 * Pattern used only to reparse the birthday EditText's text, so a seed date must appear in
	 * that text as digits in this form.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss");

	/**
	 * Seeds the date picker. It uses the birthday field if set (month minus one, because Calendar
	 * months start at 0) or 2000-01-01 if not. The chosen date is handed to
	 * ImprovedUserInfoBirthDateSetListener.
	 */
	private void showBirthdayPicker(final EditText editText) {

		final Calendar calendar = Calendar.getInstance();

		DatePickerDialog datePickerDialog;

		if (!birthday.isEmpty()) {
			String[] birthArray = birthday.split("-");
			calendar.set(Integer.parseInt(birthArray[0]),
					Integer.parseInt(birthArray[1]) - 1,
					Integer.parseInt(birthArray[2]));
		} else {
			calendar.set(2000, 0, 1);
		}

		Date date = calendar.getTime();

		// A non-empty edit text replaces the seed date only if it parses with dateFormat. On a
		// ParseException the message is printed and the seed date is kept.
		if (!birthdayEdit.getText().toString().isEmpty())
			try {
				date = dateFormat.parse(editText.getText().toString());
			} catch (ParseException e1) {
				System.out.println(e1.getMessage());
			}

		calendar.setTime(date);

		datePickerDialog = new DatePickerDialog(this,
				new ImprovedUserInfoBirthDateSetListener(this, editText),
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));

		datePickerDialog.show();
	}

	/**
	 * 
	 * 选择男女
	 * 
	 * @param icon
	 * @param textView
	 * @param sex
	 */
	private void setSexSelected(ImageView icon, TextView textView, int sex) {
		// Highlights a single option: 0 gives the pink "on" girl icon and any other value gives
		// the blue "on" boy icon. It never turns the other option off.
		if (sex == 0) {
			icon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_girl_on));
			textView.setTextColor(getResources().getColor(
					R.color.odd_jobs_pink));
		} else {
			icon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_boy_on));
			textView.setTextColor(getResources().getColor(R.color.odd_jobs_blue));
		}
	}

	/**
	 * Returns true only for a date strictly after today, with month counted from 0 as in Calendar.
	 * An earlier year or month returns false; in the current month, a day up to and including
	 * today returns false and a later day returns true.
	 */
	boolean isAfterToday(int year, int month, int day) {
		boolean after = false;

		Calendar calendar = Calendar.getInstance();

		if (year < calendar.get(Calendar.YEAR))
			return after;
		else if (year == calendar.get(Calendar.YEAR)) {
			if (month < calendar.get(Calendar.MONTH))
				return after;
			else if (month == calendar.get(Calendar.MONTH)) {
				if (day <= calendar.get(Calendar.DAY_OF_MONTH))
					return after;
			}
		}

		return !after;
	}

	/**
	 * 
	 * 初始化视图控件
	 */
	private void initViews() {
		uploadDialog = new InfoDialog(this, R.style.MyDialogStyle, "正在上传..");
		nicknameEdit = (EditText) this.findViewById(R.id.odd_jobs_nikename);
		birthdayEdit = (EditText) this.findViewById(R.id.odd_jobs_brithday);
		regionText = (TextView) this.findViewById(R.id.odd_jobs_region);
		submitButton = (TextView) this.findViewById(R.id.into_addjobs_but);

		birthdayEdit.setOnClickListener(this);
		regionText.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		headImageView = (ImageView) this.findViewById(R.id.iv_user_head);
		headImageView.setOnClickListener(this);

		girlLayout = (LinearLayout) this.findViewById(R.id.ll_sex_girl);
		girlLayout.setOnClickListener(this);
		// Each sex layout must hold its icon as child 0 and its label as child 1, or these casts
		// fail.
		girlIcon = (ImageView) girlLayout.getChildAt(0);
		girlText = (TextView) girlLayout.getChildAt(1);
		boyLayout = (LinearLayout) this.findViewById(R.id.ll_sex_boy);
		boyLayout.setOnClickListener(this);
		boyIcon = (ImageView) boyLayout.getChildAt(0);
		boyText = (TextView) boyLayout.getChildAt(1);
		// Paints the initial state for the default sex "0". No branch exists for "1", so starting
		// on boy would leave both options looking off.
		if ("0".equals(sex)) {
			girlIcon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_girl_on));
			boyIcon.setBackgroundResource(R.drawable.icon_boy_off);
			girlText.setTextColor(getResources()
					.getColor(R.color.odd_jobs_pink));
		}
	}

	// 初始化标题栏
	private void initTitleBar() {
		getTitleView().setTitle(
				getString(R.string.odd_jobs_update_userinfo));
		getTitleView().setOnIconClicked(new UserInfoTitleIconListener(this));
	}

	/**
	 * 初始化照片文件
	 */
	private void initPhotoFile() {
		try {
			photoFile = FileStorage.createFile("oddjobs" + photoFileTag
					+ ".jpg", "daboo" + File.separator + "oddjobs");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示相片选择器
	 */
	private void showPhotoChooser() {
		photoDialog = new Dialog(this);
		Window window = photoDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM;
		wl.width = getResources().getDisplayMetrics().widthPixels;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.windowAnimations = R.style.Animations_Bottom_to_top;
		// The no-title feature must be requested before setContentView on the window, otherwise
		// Android throws.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		View layout = photoDialog.getLayoutInflater().inflate(
				R.layout.choose_picture, null);
		window.setContentView(layout, new ViewGroup.LayoutParams(
				wl.width, WindowManager.LayoutParams.WRAP_CONTENT));
		// Both chooser buttons report to this activity's onClick, which dismisses the dialog after
		// starting the chosen intent.
		window.findViewById(R.id.photos_album).setOnClickListener(this);
		window.findViewById(R.id.take_photos).setOnClickListener(this);
		window.setBackgroundDrawableResource(R.color.transparent);
		window.setAttributes(wl);
		photoDialog.show();
	}

	/**
	 * 
	 * 重置男女选择
	 */
	final void resetSexSelection() {
		// Turns off whichever option sex currently names. It must run before sex is changed, or it
		// would dim the new choice instead of the old one.
		if ("0".equals(sex)) {
			girlIcon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_girl_off));
			girlText.setTextColor(getResources().getColor(R.color.grey_text));
		} else if ("1".equals(sex)) {
			boyIcon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_boy_off));
			boyText.setTextColor(getResources().getColor(R.color.grey_text));
		}
	}

	/**
	 * 隐藏相片选择器
	 */
	private void dismissPhotoChooser() {
		if (photoDialog != null)
			photoDialog.dismiss();
	}

	/**
	 * 检查表单
	 */
	private boolean validateForm() {
		boolean validateValue = false;
		// The checks run in order, and only the first missing item is toasted: avatar, then sex,
		// nickname, birthday and region.
		if (avatarBytes == null && avatarUrl.isEmpty()) {
			toast(R.string.odd_jobs_choose_pic);
		} else if (TextUtils.isEmpty(sex)) {
			toast(R.string.odd_jobs_choose_sex);
		} else if (TextUtils.isEmpty(nicknameEdit.getText())) {
			toast(R.string.odd_jobs_choose_nickname);
		} else if (TextUtils.isEmpty(birthdayEdit.getText())) {
			toast(R.string.odd_jobs_choose_birthday);
		} else if (TextUtils.isEmpty(regionText.getText())) {
			toast(R.string.odd_jobs_choose_zone);
		} else
			validateValue = true;
		return validateValue;
	}

	final String getUserIdQuery() {
		// Returns "?userId=" plus the user ID, or null when there is no session or no user.
		return currentSession != null && currentSession.getUser() != null ? ("?userId=" + currentSession.getUser()
				.getUserID()) : null;
	}

	/**
	 * Asks a crop activity for a square 640x640 JPEG. It is written into photoFile, and the result
	 * comes back as request code 1.
	 */
	public void cropPhoto(Uri uri) {
		// 裁剪图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 照片URL地址
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 照片裁剪比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 照片输出时规格
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("output", Uri.fromFile(photoFile));
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);

		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 10 is the region picker; it needs result code 10 and a non-empty "editValue". Any
		// other code with a result other than RESULT_OK (-1), or code 0, is ignored before the
		// photo branches below.
		if (requestCode == 10) {
			if (resultCode == 10) {
				data.getStringExtra("editInfo");
				String editValue = data.getStringExtra("editValue");
				if (!TextUtils.isEmpty(editValue) && regionText != null) {
					regionText.setText(localizeText(ImprovedUserInfoActivity.this,editValue));
					region=localizeText(ImprovedUserInfoActivity.this,editValue);
				}
			}
		} else if (requestCode == 0
				|| resultCode != -1)
			;

		else if (requestCode == 2) {
			// The camera wrote its shot into photoFile, so that same file is cropped in place.
			if (photoFile != null)
				cropPhoto(Uri.fromFile(photoFile));
		}

		else if (requestCode == 1)
		{
			
			if (photoFile != null && photoFile.exists()) {
				FileInputStream fis; 
				try {
					fis = new FileInputStream(photoFile.getPath());
					BitmapFactory.Options options=new BitmapFactory.Options();
					options.inPurgeable = true;
					// A sample size of 2 halves each dimension, so a 640x640 crop decodes as
					// 320x320, a quarter of the pixels.
					options.inSampleSize=2;
					options.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
					Bitmap bitmap = BitmapFactory.decodeStream(fis, null,options);
					ByteArrayOutputStream baos=new ByteArrayOutputStream();
					// Re-encodes at full quality so avatarBytes holds the downsampled image, not
					// the file on disk.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					
					headImageView.setImageBitmap(bitmap);
					avatarBytes = baos.toByteArray();
					
					if (null != bitmap) {  
						bitmap.isRecycled();
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}  
			   
			}
		}
		
		else if (requestCode == 3) {
			// Resolves the picked gallery item to a file path and crops it into photoFile.
			// photoFile must exist as the crop output.
			Uri uri = data.getData();
			String path = AppUtils.getFilePathFromUri(this, uri);
			File file = new File(path);
			if (photoFile != null) {
				file.length();
				if (file != null && file.exists()) {
					cropPhoto(Uri.fromFile(file));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Taps from the activity views and from the photo chooser dialog all land here, keyed by
		// view ID.
		switch (v.getId()) {
		case R.id.iv_user_head:
			showPhotoChooser();
			break;
		case R.id.ll_sex_girl:
			// Reset runs while sex still holds the old choice, then the new option is lit and sex
			// is updated.
			resetSexSelection();
			setSexSelected(girlIcon, girlText, 0);
			sex = "0";
			break;
		case R.id.ll_sex_boy:
			resetSexSelection();
			setSexSelected(boyIcon, boyText, 1);
			sex = "1";
			break;
		case R.id.odd_jobs_brithday:
			showBirthdayPicker(birthdayEdit);
			break;
		case R.id.odd_jobs_region:
			Intent intent = new Intent(this, SelfProvinceInfoEdit.class);
			startActivityForResult(intent, 10);
			break;
		case R.id.into_addjobs_but:
			// The progress dialog opens before the update task starts, and only after every field
			// passes validation.
			if(validateForm()){
				if(uploadDialog!=null){
					uploadDialog.show();
				}
				new ImprovedUserInfoUpdateTask(this).execute();
			}
			break;
		case R.id.take_photos:
			try {
				// The capture intent writes straight into photoFile, and its result returns as
				// request code 2.
				if (!AppUtils.isCameraUnavailable()) {
					if (photoFile != null) {
						Intent it = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						it.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(photoFile));
						startActivityForResult(it, 2);
					} else {
						toast("请插入SD卡");
					}
				} else {
					toast("摄像头正被占用");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			dismissPhotoChooser();
			break;
		case R.id.photos_album:
			if (photoFile != null) {
				Intent it = new Intent();
				it.setAction(Intent.ACTION_PICK);
				// The album result returns as request code 3, and only its data URI is read there.
				it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				it.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(it, 3);
			} else {
				toast("请插入SD卡");
			}

			dismissPhotoChooser();
			break;
		}
	}

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		// Binds views before starting the load task and creating photoFile. Any tap that reaches
		// the photo branches before then finds photoFile null and shows the storage prompt.
		setContentView(R.layout.improved_user_info_activity);
		currentSession = Session.getInstance(this);

		bitmapLoader = FinalBitmap.create(this);
		initTitleBar();
		initViews();
		loadUserInfo();
		initPhotoFile();
	}

	private void loadUserInfo() {
		new ImprovedUserInfoLoadTask(this).execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen with a fade transition and still passes the key on to the base
		// class.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}

		return super.onKeyDown(keyCode, event);
	}
}
