/*
 * Third registration screen: collects gender, birth date, city and an optional cropped avatar,
 * then posts them with the phone and password from the first step to the register API.
 * onCreateView binds the views and routes their clicks to onClick, and onActivityCreated prepares
 * the photo file, birth calendar, date format and agreement link before they are used. The birth
 * dialog's wheels are kept consistent by WheelChangeListener and read back by
 * BirthDateConfirmListener into birthCalendar and birthDate. RegisterResponseCallback reports the
 * reply through handler, and RegisterStep3Handler dismisses progressDialog and toasts.
 */
package com.seltavio.daboo.nearby;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.seltavio.daboo.DeviceIdUtils;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.SelectCityActivity;
import com.seltavio.daboo.oddjobsgroup.ui.CircleImageView;
import com.seltavio.daboo.ui.OnWheelChangedListener;
import com.seltavio.daboo.ui.WheelNumericAdapter;
import com.seltavio.daboo.ui.WheelView;
import com.seltavio.daboo.utils.AppUtils;
import com.seltavio.daboo.utils.DisplayUtils;
import com.seltavio.daboo.utils.PhotoChooseDialog;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class RegisterStep3Fragment extends BaseFragment implements
		View.OnClickListener {

	private TextView nextButton;
	private TextView annotationText;
	private TextView maleText, femaleText, maleIcon, femaleIcon;
	private View manLayout, womanLayout;
	TextView regDateText;
	/**
	 * Server gender code: "1" for male, the default selection, and "0" for female, switched by the
	 * gender layouts in onClick.
	 */
	private String gender = "1";
	private TextView cityText;
	private CircleImageView headImage;
	private Refreshable callback;
	ProgressDialog progressDialog;

	/**
	 * Shared target for the camera and crop steps; saveBitmap also overwrites it with the final
	 * thumbnail.
	 */
	File photoFile;
	Calendar birthCalendar;
	DateFormat dateFormat;

	// Handler callback message id

	static final int REGISTER_FAIL = 2;
	static final int REGISTER_SUCCESS = 1;
	static final int LOGIN_FAIL = 3;
	/**
	 * The subclass uses the no-argument Handler constructor, so messages run on the looper of the
	 * thread that creates the fragment.
	 */
	Handler handler = new RegisterStep3Handler(this);

	private Dialog birthDialog;

	/**
	 * Writes the bitmap as PNG to photoFile's path, creating the file if needed; the quality value
	 * of 80 has no effect for PNG, which is lossless.
	 */
	private void saveBitmap(Bitmap bitmap) throws IOException {

		File file = new File(photoFile.toString());
		file.createNewFile();
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 80, fileOutputStream);
		try {
			fileOutputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private Bitmap avatarBitmap;

	private void setDialogWindowLayout(Window window) {
		LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM;
		wl.width = LayoutParams.MATCH_PARENT;
		// The sheet is anchored to the bottom, full width and 294dp tall, and slides up with the
		// bottom-to-top animation.
		wl.height = DisplayUtils.dipToPx(getResources(), 294);
		wl.windowAnimations = R.style.Animations_Bottom_to_top;
		window.setAttributes(wl);
	}

	PhotoChooseDialog avatarDialog;

	private void showAvatarDialog() {
		if (avatarDialog == null) {
			avatarDialog = new PhotoChooseDialog(getBaseActivity(),
					R.style.MyDialog);
			avatarDialog.setListener(new AvatarChooseListener(this));
		}
		avatarDialog.show();
	}

	/**
	 * Order matters: the month wheel reads the year adapter's minimum value and the day wheel
	 * reads the chosen month, so years are built first, then months, then days. Only year and
	 * month changes trigger a rebuild, since moving the day wheel cannot change any range.
	 */
	private void setupWheels(final WheelView monthWheel,final WheelView yearWheel,final WheelView dayWheel){
		OnWheelChangedListener listener = new WheelChangeListener(this, monthWheel, yearWheel, dayWheel);
		setupYearWheel(monthWheel, yearWheel, dayWheel);
		updateMonthWheel(monthWheel, yearWheel, dayWheel);
		updateDayWheel(monthWheel, yearWheel, dayWheel);
		yearWheel.addChangingListener(listener);
		monthWheel.addChangingListener(listener);
	}

	/**
	 * Builds the bottom sheet with its three wheels; onClick keeps the returned dialog and only
	 * repositions the wheels on later openings.
	 */
	private Dialog createBirthDialog() {
		Dialog mPickerDialog;
		mPickerDialog = new Dialog(getActivity(), R.style.FullScreenDialog);

		setDialogWindowLayout(mPickerDialog.getWindow());

		mPickerDialog.setContentView(R.layout.dialog_health_birth);
		final WheelView monthWheel = (WheelView) mPickerDialog
				.findViewById(R.id.month);
		final WheelView yearWheel = (WheelView) mPickerDialog
				.findViewById(R.id.year);
		final WheelView dayWheel = (WheelView) mPickerDialog
				.findViewById(R.id.day);
		setupWheels(monthWheel, yearWheel, dayWheel);
		View chooseBtn = mPickerDialog.findViewById(R.id.choose_btn);
		chooseBtn.setOnClickListener(new BirthDateConfirmListener(this, mPickerDialog, monthWheel, yearWheel, dayWheel));
		return mPickerDialog;
	}

	/**
	 * Creates year wheel
	 * 
	 */
	private void setupYearWheel(final WheelView monthWheel,
			final WheelView yearWheel, final WheelView dayWheel) {
		// Year items cover 131 years: with current year Y, item 0 is Y-130 and item 130 is Y, so
		// an item index equals year minus (Y-130); BirthDateConfirmListener and onClick rely on
		// the same offset.
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		WheelNumericAdapter yearAdapter = new WheelNumericAdapter(
				yearWheel.getContext(), currentYear - 130, currentYear, "%s"
						+ getString(R.string.years));
		yearWheel.setViewAdapter(yearAdapter);
		yearWheel.setWheelForeground(R.drawable.wheel_val_holo);
		yearWheel.setShadowColor(Color.WHITE, 0x88FFFFFF, 0x00FFFFFF);
	}

	final void updateDayWheel(final WheelView monthWheel,
			final WheelView yearWheel, final WheelView dayWheel) {
		Calendar calendar = Calendar.getInstance();
		// The selected year is the wheel index plus the adapter's lowest year, the inverse of the
		// mapping in setupYearWheel.
		int year = yearWheel.getCurrentItem()
				+ yearWheel.getViewAdapter().getMinValue();
		int month = monthWheel.getCurrentItem();
		int dayOfMonth = 0;

		// In the current year and month the list stops at today, so no future day can be picked.
		if (year == calendar.get(Calendar.YEAR)
				&& month == calendar.get(Calendar.MONTH))
			dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		else {
			// The day is set to 1 before year and month so that today's day cannot overflow a
			// shorter month: on the 31st, choosing February without this would roll into March and
			// measure the wrong month. For February of a leap year getActualMaximum then gives 29.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			dayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		WheelNumericAdapter dayAdapter = new WheelNumericAdapter(
				dayWheel.getContext(), 1, dayOfMonth, "%s"
						+ getString(R.string.day));
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setWheelForeground(R.drawable.wheel_val_holo);
		dayWheel.setShadowColor(Color.WHITE, 0x88FFFFFF, 0x00FFFFFF);
		// Keeps the chosen day when possible: with day 31 selected (index 30) and April chosen,
		// min(30, 31) - 1 gives index 29, which is day 30.
		int curDayIndex = dayWheel.getCurrentItem() + 1;
		dayWheel.setCurrentItem(Math.min(dayOfMonth, curDayIndex) - 1, true);
	}

	public void submit() {
		// Area is whatever the city field shows; birthDate stays empty until a date is confirmed
		// in the dialog, and register then leaves the birth parameter out.
		String area = cityText.getText().toString();
		String birth = birthDate;
		register(area, birth);
	}

	String birthDate = "";

	public void setCallback(Refreshable callback) {
		this.callback = callback;
	}

	protected void updateMonthWheel(final WheelView monthWheel,
			final WheelView yearWheel, final WheelView dayWheel) {
		Calendar calendar = Calendar.getInstance();
		// For the Gregorian calendar this is 11, December as a zero-based month.
		int maxMonth = calendar.getActualMaximum(Calendar.MONTH);
		int year = yearWheel.getCurrentItem() + yearWheel.getViewAdapter().getMinValue();
		// In the current year the months after the present one are hidden; in month index 4 the
		// wheel shows labels 1 to 5.
		if (year == calendar.get(Calendar.YEAR))
			maxMonth = calendar.get(Calendar.MONTH);
		WheelNumericAdapter monthAdapter = new WheelNumericAdapter(
				monthWheel.getContext(), 1, maxMonth + 1, "%s"
						+ getString(R.string.month));
		monthWheel.setViewAdapter(monthAdapter);
		// Clamps the selection into the new range so that switching to the current year cannot
		// leave a future month selected.
		monthWheel.setCurrentItem(Math.min(maxMonth, monthWheel.getCurrentItem()));
		monthWheel.setWheelForeground(R.drawable.wheel_val_holo);
		monthWheel.setShadowColor(Color.WHITE, 0x88FFFFFF, 0x00FFFFFF);
	}

	public void register(String area, String birth) {
		progressDialog = ProgressDialog.show(getActivity(), null,
				getResources().getString(R.string.registering));
		HashMap<String, String> signatureParams = new HashMap<String, String>();
		// Phone and password come from static fields filled by the first registration step.
		signatureParams.put("phone", RegisterStep1Fragment.savedPhone);
		signatureParams.put("pwd", RegisterStep1Fragment.savedPassword);
		signatureParams.put("isLogin", "1");
		WifiManager wifiManager = (WifiManager) GlobalContext.getInstance()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// Device and network details are attached only when Wi-Fi connection info is available;
		// the MAC is lowercased, and the IP, held as an int, is formatted to dotted form only when
		// it is non-zero.
		if (wifiInfo != null) {
			signatureParams.put("registerid", GlobalContext.getInstance()
					.getRegistrationId());
			signatureParams
					.put("cmac", AppUtils.toLowerOrNull(wifiInfo.getMacAddress()));
			signatureParams.put("rmac", wifiInfo.getBSSID());
			signatureParams.put("deviceid", DeviceIdUtils.getDeviceId().toString());
			if (wifiInfo.getIpAddress() != 0)
				signatureParams.put("cip",
						Formatter.formatIpAddress(wifiInfo.getIpAddress()));
		}

		// Optional fields are sent only when non-empty, so an unchosen birth date or city is
		// simply absent from the request.
		if (!TextUtils.isEmpty(gender))
			signatureParams.put("gender", gender);
		if (!TextUtils.isEmpty(birth))
			signatureParams.put("birth", birth);
		if (!TextUtils.isEmpty(area))
			signatureParams.put("area", area);

		RequestParams requestParams = new RequestParams();
		// The avatar is uploaded as a full-quality PNG named after the current time in
		// milliseconds.
		if (logoBitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			logoBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] bitmapBytes = baos.toByteArray();
			requestParams
					.put("logo",
							new ByteArrayInputStream(bitmapBytes),
							new StringBuilder().append(
									System.currentTimeMillis()).append(".png")
									.toString(), "image/*");
		}
		try {
			// Combines the signature parameters with the API method name and the logo already
			// added into the final request; on an encoding or file error the request falls back to
			// empty parameters.
			requestParams = AsyncHttpHelp.buildRequestParams(signatureParams,
					"seltavio.user.daboo.register", requestParams);
		} catch (UnsupportedEncodingException e) {
			requestParams = new RequestParams();
		} catch (FileNotFoundException e) {
			requestParams = new RequestParams();
		}
		AsyncHttpHelp.post(true, ServerUrls.openApiSecureUrl(), requestParams,
				new RegisterResponseCallback(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The temporary picture path under external storage includes the current thread's CPU time
		// in milliseconds, which varies the file name.
		photoFile = new File(Environment.getExternalStorageDirectory()
				.getPath()
				+ "/tmp_pic_"
				+ SystemClock.currentThreadTimeMillis()
				+ ".jpg");
		birthCalendar = Calendar.getInstance();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String annotationHead = getResources().getString(
				R.string.annotation_head);
		String annotationComment = getResources().getString(
				R.string.annotation_comment);
		SpannableString spanString = new SpannableString(annotationHead
				+ annotationComment);
		ServiceAgreementSpan span = new ServiceAgreementSpan(this);
		// Only the comment part after the head text becomes clickable; LinkMovementMethod is what
		// lets a ClickableSpan in a TextView receive taps.
		spanString.setSpan(span, annotationHead.length(), annotationHead
				.length()
				+ annotationComment.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		annotationText.setText(spanString);
		annotationText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private Bitmap logoBitmap;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Crop result: decodes the cropped file at half width and height, shrinks it to a
		// thumbnail, writes that back to photoFile and keeps it in logoBitmap for the upload.
		case 100: {
			if (resultCode == getActivity().RESULT_OK) {
				try {
					FileInputStream stream = new FileInputStream(
							photoFile.getPath());
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inPurgeable = true;
					opts.inSampleSize = 2;
					avatarBitmap = BitmapFactory
							.decodeStream(stream, null, opts);
					Bitmap bitmap = AppUtils.createThumbnail(avatarBitmap);
					saveBitmap(bitmap);
					if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
						avatarBitmap.recycle();
					}
					headImage.setImageBitmap(bitmap);
					logoBitmap = bitmap;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
			break;
		// Camera result: when the photo file exists, asks the system crop activity for a square
		// 180x180 image written back to the same file, whose result arrives as request 100.
		case 101: {
			if ((resultCode == getActivity().RESULT_OK) && photoFile.exists()) {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 180);
				intent.putExtra("outputY", 180);
				intent.setDataAndType(Uri.fromFile(photoFile), "image/*");
				intent.putExtra("output", Uri.fromFile(photoFile));
				startActivityForResult(intent, 100);
			}
		}
			break;
		// City picker result: a city equal to its province is shown once, otherwise the province
		// and city are shown separated by a space.
		case 102: {
			if (resultCode == getActivity().RESULT_OK) {
				String province = data
						.getStringExtra("province");
				String city = data.getStringExtra("city");
				if (province.equals(city)) {
					cityText.setText(city);
				} else {
					cityText.setText(province + " " + city);
				}
			}
		}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_usr_head:
			showAvatarDialog();
			break;
		case R.id.man_layout:
			gender = "1";
			maleIcon.setBackgroundResource(R.drawable.icon_male_light);
			maleText.setTextColor(GlobalContext.getInstance().getResources()
					.getColor(R.color.man_color));
			femaleIcon.setBackgroundResource(R.drawable.icon_femal);
			femaleText.setTextColor(GlobalContext.getInstance().getResources()
					.getColor(R.color.color_all_c));
			break;
		case R.id.woman_layout:
			gender = "0";
			femaleIcon.setBackgroundResource(R.drawable.icon_femal_light);
			femaleText.setTextColor(GlobalContext.getInstance().getResources()
					.getColor(R.color.woman_color));
			maleIcon.setBackgroundResource(R.drawable.icon_male);
			maleText.setTextColor(GlobalContext.getInstance().getResources()
					.getColor(R.color.color_all_c));
			break;
		case R.id.tv_reg_date:
			// The dialog is created on first use and then reused, so its wheels are repositioned
			// on every opening.
			if (birthDialog == null) {
				birthDialog = createBirthDialog();
			}
			final WheelView monthWheel = (WheelView) birthDialog
					.findViewById(R.id.month);
			final WheelView yearWheel = (WheelView) birthDialog
					.findViewById(R.id.year);
			final WheelView dayWheel = (WheelView) birthDialog
					.findViewById(R.id.day);
			Calendar c = Calendar.getInstance();
			int minYear = c.get(Calendar.YEAR) - 130;
			Calendar currentBirthDate = birthCalendar;
			// Without a stored date the wheels start 20 years before today; a year of Y-20 maps to
			// year item 110.
			if (currentBirthDate == null) {
				currentBirthDate = Calendar.getInstance();
				currentBirthDate.add(Calendar.YEAR, -20);
			}
			// The year index uses the same Y-130 offset as setupYearWheel, the month index is
			// Calendar's zero-based month, and the day index is the day minus 1.
			yearWheel.setCurrentItem(currentBirthDate.get(Calendar.YEAR)
					- minYear);
			monthWheel.setCurrentItem(currentBirthDate.get(Calendar.MONTH));
			dayWheel.setCurrentItem(currentBirthDate.get(Calendar.DAY_OF_MONTH) - 1);
			birthDialog.show();
			break;
		case R.id.et_reg_city:
			Intent cityIntent = new Intent(GlobalContext.getInstance(),
					SelectCityActivity.class);
			startActivityForResult(cityIntent, 102);
			break;
		case R.id.reg_step3_next_button:
			submit();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register_step3_layout,
				container, false);
		nextButton = (TextView) view.findViewById(R.id.reg_step3_next_button);
		femaleIcon = (TextView) view.findViewById(R.id.icon_femal);
		femaleText = (TextView) view.findViewById(R.id.text_femal);
		maleIcon = (TextView) view.findViewById(R.id.icon_male);
		maleText = (TextView) view.findViewById(R.id.text_male);
		manLayout = view.findViewById(R.id.man_layout);
		womanLayout = view.findViewById(R.id.woman_layout);
		annotationText = (TextView) view.findViewById(R.id.text_annotation);
		regDateText = (TextView) view.findViewById(R.id.tv_reg_date);
		cityText = (TextView) view.findViewById(R.id.et_reg_city);
		headImage = (CircleImageView) view.findViewById(R.id.iv_usr_head);
		nextButton.setOnClickListener(this);
		headImage.setOnClickListener(this);
		manLayout.setOnClickListener(this);
		womanLayout.setOnClickListener(this);
		regDateText.setOnClickListener(this);
		cityText.setOnClickListener(this);
		return view;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
