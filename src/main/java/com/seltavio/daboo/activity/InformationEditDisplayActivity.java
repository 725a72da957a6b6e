/*
 * Shows the logged-in user's profile (avatar, nickname, sex, birthday, location, signature) and
 * lets each field be edited on its own. A click opens a dialog or a child activity. The result is
 * written into that row's right-hand text, then updateUserInfo posts only that field, picked by a
 * type code from 1 to 6, together with the session key. onUpdateResponse takes the reply and the
 * same code and copies the field into the session's User, which is then persisted. It re-reads the
 * field from the views and from gender, birthCalendar or the reply, not from the request that was
 * sent.
 */
package com.seltavio.daboo.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.oddjobsgroup.EditInfoActivity;
import com.seltavio.daboo.oddjobsgroup.ui.CircleImageView;
import com.seltavio.daboo.ui.AccountItemView;
import com.seltavio.daboo.ui.BirthDialog;
import com.seltavio.daboo.ui.WheelNumericAdapter;
import com.seltavio.daboo.ui.WheelView;
import com.seltavio.daboo.utils.AppUtils;
import com.seltavio.daboo.utils.DisplayUtils;
import com.seltavio.daboo.utils.ImageOptions;
import com.seltavio.daboo.utils.PhotoChooseDialog;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.seltavio.daboo.utils.http.Response;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationEditDisplayActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Avatar shown in the header; it is set from the user's head URL and replaced by the cropped
	 * thumbnail after a new photo is taken.
	 */
	private CircleImageView avatarView;
	private AccountItemView nickNameItem, sexItem, locationItem,
			passwordItem, signatureItem;
	AccountItemView birthdayItem;

	private TextView boyOption, girlOption;

	ProgressDialog progressDialog;

	/**
	 * Read by both type-4 paths, when the request is built and in onUpdateResponse; no method in
	 * this class assigns it.
	 */
	Calendar birthCalendar;

	private ImageLoader imageLoader;
	private Dialog sexDialog, birthDialog;

	PhotoChooseDialog avatarChooser;
	File photoFile;

	private Session session;
	/**
	 * "0" means girl and "1" means boy. It defaults to "0" and only fillUserInfo or a tap in the
	 * sex dialog changes it.
	 */
	private String gender = "0";

	/**
	 * The yyyy-MM-dd layout is relied on elsewhere: showBirthDialog splits the displayed birthday
	 * on "-" into year, month and day.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	Handler handler = new InformationEditHandler(this);

	/**
	 * The full decoded photo. It is recycled once the thumbnail exists, but updateUserInfo only
	 * checks that the reference is non-null.
	 */
	private Bitmap avatarBitmap;
	/**
	 * The thumbnail that is actually compressed and uploaded for a type-1 update.
	 */
	private Bitmap scaledAvatar;

	private void initViews() {
		setTitle(R.string.self_infomation);

		avatarView = (CircleImageView) findViewById(R.id.user_icon);
		nickNameItem = (AccountItemView) findViewById(R.id.nick_name);
		sexItem = (AccountItemView) findViewById(R.id.sax);
		birthdayItem = (AccountItemView) findViewById(R.id.birthday);
		locationItem = (AccountItemView) findViewById(R.id.location);
		passwordItem = (AccountItemView) findViewById(R.id.change_pw);
		signatureItem = (AccountItemView) findViewById(R.id.signature);

		avatarView.setOnClickListener(this);
		nickNameItem.setOnClickListener(this);
		sexItem.setOnClickListener(this);
		birthdayItem.setOnClickListener(this);
		locationItem.setOnClickListener(this);
		passwordItem.setOnClickListener(this);
		signatureItem.setOnClickListener(this);

		// Must run after the views are found, because fillUserInfo writes into them.
		loadSession();

	}

	/**
	 * Type codes: 1 avatar, 2 nickName, 3 gender, 4 birth, 5 area, 6 introduction. Every condition
	 * also checks the code, so at most one field is sent. If that field is empty, the request
	 * still goes out carrying only sessionKey.
	 */
	void updateUserInfo(int request_type) {
		showProgressDialog();

		HashMap<String, String> args = new HashMap<String, String>();

		if (!TextUtils.isEmpty(gender) && request_type == 3) {
			args.put("gender", gender);
		}

		if (!TextUtils.isEmpty(birthdayItem.getRightText())
				&& birthCalendar != null & request_type == 4) {
			args.put("birth", dateFormat.format(birthCalendar.getTime()));
		}

		if (!TextUtils.isEmpty(locationItem.getRightText())
				&& request_type == 5) {
			args.put("area", locationItem.getRightText());
		}

		if (!TextUtils.isEmpty(nickNameItem.getRightText())
				&& request_type == 2) {
			args.put("nickName", nickNameItem.getRightText());
		}

		if (!TextUtils.isEmpty(signatureItem.getRightText())
				&& request_type == 6) {
			args.put("introduction", signatureItem.getRightText());
		}

		// Added for every request type.
		args.put("sessionKey", session.getToKen());

		RequestParams params = new RequestParams();
		if (avatarBitmap != null && request_type == 1) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The PNG bytes are wrapped as an in-memory stream. The upload name is the current
			// millisecond time plus ".png".
			scaledAvatar.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] avatarToken = baos.toByteArray();
			params.put("logo",
					new ByteArrayInputStream(avatarToken),
					String.valueOf(System.currentTimeMillis()) + ".png",
					"image/*");
		}

		// If building the params throws, an empty RequestParams is posted instead, so neither the
		// session key nor the field is sent.
		RequestParams sendParams;
		try {
			sendParams = AsyncHttpHelp.buildRequestParams(args,
					"seltavio.user.daboo.update", params);
		} catch (UnsupportedEncodingException e) {
			sendParams = new RequestParams();
		} catch (FileNotFoundException e) {
			sendParams = new RequestParams();
		}

		// The callback carries request_type so the reply can be matched to the single field that
		// was sent.
		AsyncHttpHelp.post(true, ServerUrls.openApiUrl(), sendParams,
				new InformationEditResponseCallback(this, request_type));
	}

	/**
	 * Writes the bitmap as PNG to the path in photoFile. An existing file is truncated and
	 * overwritten, so the thumbnail replaces the cropped photo.
	 */
	private void saveBitmapToFile(Bitmap bitmap) throws IOException {
		File file = new File(photoFile.toString());
		file.createNewFile();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
		try {
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Places a dialog window at the bottom, full width and 294dp tall, sliding in from below.
	 */
	private void configureBottomWindow(Window window) {
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = DisplayUtils.dipToPx(getResources(), 294f);
		lp.windowAnimations = R.style.Animations_Bottom_to_top;
		window.setAttributes(lp);
	}

	/**
	 * Whatever the type, the user object is always stored and startUpDate is called at the end,
	 * even if parsing the type-1 reply failed.
	 */
	final void onUpdateResponse(Response resp, int request_type) {
		Session session = Session.getInstance(GlobalContext.getInstance());
		User user = session.getUser();

		switch (request_type) {
		case 1:
			try {
				// A reply without "logoUrl" throws JSONException. It is only logged, and the old
				// head URL is kept.
				JSONObject jsonObject = new JSONObject(resp.getResponseString());
				String logoUrl = jsonObject.getString("logoUrl");
				if (logoUrl != null && !logoUrl.equals("")) {
					user.setHeadurl(logoUrl);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			user.setNickName(nickNameItem.getRightText());
			break;
		case 3:
			// "0" is stored as false; any other value, such as "1", is stored as true.
			user.setGender(!gender.equals("0"));

			break;
		case 4:
			user.setBirthday(dateFormat.format(birthCalendar.getTime()));
			break;
		case 5:
			user.setCity(locationItem.getRightText());
			break;
		case 6:
			user.setSignature(signatureItem.getRightText());
			break;
		}

		session.setUser(user);
		session.startUpDate();
	}

	private void loadSession() {
		session = Session.getInstance(this);
		fillUserInfo();

		// The BirthDialog is shown only when nobody is logged in and the global context still asks
		// for the privacy notice. onPrivacyNotified is then called so it is not shown again.
		boolean bNeedPrivacy = !session.isLogin()
				&& getGlobalContext().isPrivacyNotifyNeeded();
		if (bNeedPrivacy) {
			BirthDialog mDialog = new BirthDialog(this, R.style.MyDialog);
			mDialog.show();
			getGlobalContext().onPrivacyNotified();
		}

	}

	/**
	 * The year wheel covers the current year minus 130 up to the current year. Item index 0 is the
	 * oldest year, and showBirthDialog uses the same base. For example, a birth year 20 years ago
	 * is index 110.
	 */
	private void setupYearWheel(WheelView year, WheelView month,
			WheelView day) {
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);

		year.setViewAdapter(new WheelNumericAdapter(year.getContext(),
				currentYear - 130, currentYear, "%s" + getString(R.string.years)));
		year.setWheelForeground(R.drawable.wheel_val_holo);

		year.setShadowColor(Color.WHITE, 0x88FFFFFF, 0xFFFFFF);
	}

	private void showProgressDialog() {
		progressDialog = ProgressDialog.show(this, null, getResources()
				.getString(R.string.update_userinfo));

	}

	/**
	 * Rebuilds the day wheel for the selected year and month. The month wheel's index is
	 * zero-based like Calendar.MONTH, and the year is the index plus the adapter's minimum.
	 */
	final void updateDayWheel(WheelView year, WheelView month, WheelView day) {

		Calendar calendar = Calendar.getInstance();

		int currentYear = year.getCurrentItem() + year.getViewAdapter().getMinValue();
		int currentMonth = month.getCurrentItem();

		int maxDay = 0;
		// Current month: days are limited to today
		if (currentYear == calendar.get(Calendar.YEAR)
				&& currentMonth == calendar.get(Calendar.MONTH)) {
			// Capping at today's day of month stops a future date from being picked.
			maxDay = calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			// The day is set to 1 first so that a "today" of the 31st combined with a shorter
			// month doesn't roll into the next month before getActualMaximum is read. For example,
			// February of a leap year then yields 29.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.YEAR, currentYear);
			calendar.set(Calendar.MONTH, currentMonth);
			maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		day.setViewAdapter(new WheelNumericAdapter(day.getContext(), 1, maxDay,
				"%s" + getString(R.string.day)));

		day.setWheelForeground(R.drawable.wheel_val_holo);

		day.setShadowColor(Color.WHITE, 0x88FFFFFF, 0xFFFFFF);

		// Keeps the same day where possible, otherwise the last valid one. If the 31st (index 30)
		// was selected and the new maximum is 30, min(30, 31) - 1 gives index 29, the 30th.
		day.setCurrentItem(Math.min(maxDay, day.getCurrentItem() + 1) - 1, true);

	}

	private void fillUserInfo() {
		if (session.isLogin()) {
			User user = session.getUser();
			if (user != null) {
				String sex = getResources().getString(R.string.sex_girl);
				// Any sex value other than 1, including null, shows the girl label and leaves
				// gender at its default.
				if (user.getSex() != null && user.getSex() == 1) {
					gender = "1";
					sex = getResources().getString(R.string.sex_boy);
				}

				imageLoader.displayImage(user.getHeadurl(), avatarView,
						ImageOptions.getAvatarOptions());
				nickNameItem.setRightText(user.getNickName());
				sexItem.setRightText(sex);
				try {
					if (user.getBirthday() != null
							&& !user.getBirthday().equals(""))
						birthdayItem.setRightText(dateFormat.format(dateFormat.parse(user.getBirthday())));
					else
						birthdayItem.setRightText("");
				} catch (ParseException e) {
					e.printStackTrace();
				}
				locationItem.setRightText(user.getCity());
				signatureItem.setRightText(user.getSignature());
			}
		}
	}

	private void setupBirthWheels(WheelView year, WheelView month,
			WheelView day) {
		// One listener serves both wheels. It is added only after the initial setup, so building
		// the adapters doesn't trigger it.
		InformationEditWheelListener wheelListener = new InformationEditWheelListener(this,year,month,day);

		// The order matters: the month range depends on the year, and the day range depends on
		// both.
		setupYearWheel(year, month, day);
		updateMonthWheel(year, month, day);
		updateDayWheel(year, month, day);
		year.addChangingListener(wheelListener);
		month.addChangingListener(wheelListener);
	}

	private void showAvatarChooser() {
		// Created once and reused for every later tap.
		if (avatarChooser == null) {
			avatarChooser = new PhotoChooseDialog(this, R.style.MyDialog);
			avatarChooser.setListener(new PhotoChooseListener(this));
		}
		avatarChooser.show();
	}

	/**
	 * Builds a new dialog on every tap. Its two options send clicks to onClick as select_girl and
	 * select_boy.
	 */
	private void showSexDialog() {
		sexDialog = new Dialog(this);
		Window window = sexDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.BOTTOM;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		params.width = dm.widthPixels;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.windowAnimations = R.style.Animations_Bottom_to_top;
		// requestFeature has to come before setContentView, or Android throws.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = sexDialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.choose_sex, null);
		window.setContentView(layout, new ViewGroup.LayoutParams(params.width,
				params.height));

		girlOption = (TextView) window.findViewById(R.id.select_girl);
		girlOption.setOnClickListener(this);
		boyOption = (TextView) window.findViewById(R.id.select_boy);
		boyOption.setOnClickListener(this);

		// Highlights the option that matches the current gender and clears the other.
		if (!gender.isEmpty()) {
			if ("0".equals(gender)) {
				girlOption
						.setBackgroundColor(getResources().getColor(
								R.color.odd_jobs_select_sex_bg));
				boyOption.setBackgroundColor(getResources().getColor(
						R.color.white));
			} else {
				girlOption.setBackgroundColor(getResources().getColor(
						R.color.white));
				boyOption
						.setBackgroundColor(getResources().getColor(
								R.color.odd_jobs_select_sex_bg));
			}
		}

		window.setBackgroundDrawableResource(R.color.transparent);
		window.setAttributes(params);

		sexDialog.show();
	}

	private void dismissSexDialog() {
		if (sexDialog != null) {
			sexDialog.dismiss();
		}
	}

	/**
	 * The dialog is created once. On each showing, its wheels are positioned from the displayed
	 * birthday, or at a date 20 years before today if no birthday is shown.
	 */
	private void showBirthDialog() {
		if (birthDialog == null) {
			birthDialog = createBirthDialog();
		}

		WheelView month = (WheelView) birthDialog.findViewById(R.id.month);
		WheelView year = (WheelView) birthDialog.findViewById(R.id.year);
		WheelView day = (WheelView) birthDialog.findViewById(R.id.day);

		// set default value

		int yearOff = 0;
		int monthOff = 0;
		int dayOff = 0;
		String birthday = birthdayItem.getRightText();
		int baseYear = Calendar.getInstance().get(Calendar.YEAR) - 130;

		Calendar birth = null;
		if (birthday != null && !birthday.equals("")) {
			// For example, the text "Y-03-15" gives month index 2 and day index 14, and its year
			// index is Y minus (current year - 130).
			String[] d = birthday.split("-");
			yearOff = Integer.parseInt(d[0]) - baseYear;
			monthOff = Integer.parseInt(d[1]) - 1;
			dayOff = Integer.parseInt(d[2]) - 1;
		} else {
			if (birth == null) {
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.YEAR, -20);
				birth = calendar;
			}
			yearOff = birth.get(Calendar.YEAR) - baseYear;
			monthOff = birth.get(Calendar.MONTH);
			dayOff = birth.get(Calendar.DAY_OF_MONTH) - 1;
		}

		year.setCurrentItem(yearOff);
		month.setCurrentItem(monthOff);
		day.setCurrentItem(dayOff);
		birthDialog.show();
	}

	private Dialog createBirthDialog() {
		Dialog dlg = new Dialog(this, R.style.FullScreenDialog);
		configureBottomWindow(dlg.getWindow());
		dlg.setContentView(R.layout.dialog_health_birth);

		WheelView month = (WheelView) dlg.findViewById(R.id.month);
		WheelView year = (WheelView) dlg.findViewById(R.id.year);
		WheelView day = (WheelView) dlg.findViewById(R.id.day);

		setupBirthWheels(year, month, day);

		// The confirm button gets the dialog and the three wheels. Note the order: month, year,
		// day.
		dlg.findViewById(R.id.choose_btn).setOnClickListener(
				new DatePickConfirmListener(this,dlg,month,year,day));

		return dlg;
	}

	/**
	 * getActualMaximum(MONTH) is 11 for the Gregorian calendar, which gives 12 entries. In the
	 * current year the list stops at the current month, and entry i is labelled i + 1.
	 */
	protected void updateMonthWheel(WheelView year, WheelView month,
			WheelView day) {
		Calendar calendar = Calendar.getInstance();
		int currentMonth = calendar.getActualMaximum(Calendar.MONTH);
		if (year.getCurrentItem() + year.getViewAdapter().getMinValue() == calendar
				.get(Calendar.YEAR)) {
			currentMonth = calendar.get(Calendar.MONTH);
		}
		month.setViewAdapter(new WheelNumericAdapter(month.getContext(), 1,
				currentMonth + 1, "%s" + getString(R.string.month)));

		// Clamps the selection when the range shrinks. For example, if the current month index is
		// 4 and index 9 was selected, the selection becomes 4.
		month.setCurrentItem(Math.min(currentMonth, month.getCurrentItem()));

		month.setWheelForeground(R.drawable.wheel_val_holo);

		month.setShadowColor(Color.WHITE, 0x88FFFFFF, 0xFFFFFF);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// City picker result; -1 is RESULT_OK. When the province and city names are equal, the
		// name is shown only once.
		case 9: {
			if (resultCode == -1) {
				String provinceName = data.getStringExtra("province");
				String cityName = data.getStringExtra("city");
				if (provinceName.equals(cityName)) {
					locationItem.setRightText(cityName);
				} else {
					locationItem.setRightText(provinceName + " " + cityName);
				}
				updateUserInfo(5);
			}
		}
			break;
		case 10: {
			// The nickname editor reports success with result code 30, not RESULT_OK.
			if (resultCode == 30) {
				String nickName = data.getStringExtra("editValue");
				nickNameItem.setRightText(nickName);
				updateUserInfo(2);
			}
		}
			break;
		// Crop result. The image is decoded from photoFile at half width and height (a quarter of
		// the pixels), reduced to a thumbnail, and written back over photoFile. A failure at any
		// step is only logged, and nothing is uploaded.
		case 100:
			if (resultCode == -1) {
				try {
					FileInputStream fis = new FileInputStream(
							photoFile.getPath());

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPurgeable = true;
					options.inSampleSize = 2;
					avatarBitmap = BitmapFactory.decodeStream(fis, null,
							options);

					Bitmap scaledAvatar = AppUtils.createThumbnail(avatarBitmap);
					saveBitmapToFile(scaledAvatar);

					if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
						avatarBitmap.recycle();
					}

					avatarView.setImageBitmap(scaledAvatar);

					// Must be stored before updateUserInfo(1), which compresses this field rather
					// than the local variable.
					this.scaledAvatar = scaledAvatar;

					// send to service
					updateUserInfo(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		case 101:
			// Camera result. The photo is handed to the system crop action as a 1:1, 180x180 image
			// written back to the same file, and the crop result returns as request 100.
			if (resultCode == -1 && photoFile.exists()) {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 180);
				intent.putExtra("outputY", 180);
				intent.setDataAndType(Uri.fromFile(photoFile), "image/*");
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(photoFile));

				startActivityForResult(intent, 100);
			}
			break;
		case 102:
			if (resultCode == -1) {
				String signature = data.getStringExtra("signature");
				signatureItem.setRightText(signature);
				updateUserInfo(6);
			}

			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Row taps open editors. select_girl and select_boy come from the views in the sex dialog,
		// and each sends a type-3 update straight away.
		switch (v.getId()) {
		case R.id.user_icon:
			showAvatarChooser();
			break;
		case R.id.sax:
			showSexDialog();
			break;
		case R.id.location:
			Intent intent9 = new Intent(this, SelectCityActivity.class);
			startActivityForResult(intent9, 9);
			break;
		case R.id.signature:
			Intent intent = new Intent(this, SetSignatureActivity.class);
			intent.putExtra("signature", signatureItem.getRightText());
			startActivityForResult(intent, 102);
			break;
		case R.id.select_girl:
			gender = "0";
			sexItem.setRightText(getResources().getString(R.string.sex_girl));
			dismissSexDialog();
			updateUserInfo(3);
			break;
		case R.id.select_boy:
			gender = "1";
			sexItem.setRightText(getResources().getString(R.string.sex_boy));
			dismissSexDialog();
			updateUserInfo(3);
			break;
		case R.id.nick_name:
			Intent intent2 = new Intent(this, EditInfoActivity.class);
			intent2.putExtra("nick_name", nickNameItem.getRightText());
			startActivityForResult(intent2, 10);
			break;
		case R.id.birthday:
			showBirthDialog();
			break;
		case R.id.change_pw:
			startActivity(new Intent(this, ChangePasswordActivity.class));
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_edit_display);
		// Must be set before initViews, because fillUserInfo uses it to load the avatar.
		imageLoader = ImageOptions.getImageLoader();
		initViews();
	}

}
