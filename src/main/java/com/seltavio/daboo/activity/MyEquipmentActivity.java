/*
 * Shows the user's latest body measurements and a curve of past readings over a week, month or
 * year. Two loaders, ids 4081 and 4082, are both built by onCreateLoader and feed
 * handleLoadResult. 4081 fills height, body fat, weight and BMI from the first record, and 4082
 * fills the curve adapter and the period label. refreshPeriod turns the shared calendar and the
 * chosen node type into a date range for requestData, and requestInFlight holds back arrow paging
 * until a 4082 result arrives. init needs the layout set first, and the receiver and session
 * listener it registers are released in onDestroy.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import capture.scan.core.ScanConfig;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.entity.UserHealthInfo;
import com.seltavio.daboo.loader.LoadResult;
import com.seltavio.daboo.loader.UserHealthLoader;
import com.seltavio.daboo.ui.CurveView;
import com.seltavio.daboo.ui.MyProgressBar;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyEquipmentActivity extends BaseActivity implements
		LoaderManager.LoaderCallbacks, View.OnClickListener,
		Session.OnLoginToLogOutListener {

	private TextView heightText, dateText;
	private MyProgressBar progressBar;
	private Button fatButton;
	private Button scanButton;
	private TextView bmiText;
	private ArrayList<View> bmiLabels;
	private View weeksButton, monthButton, yearsButton, leftArrowButton,
			rightArrowButton;
	private View historyView, notLoginView;

	private TextView timePeriodText;

	private CurveView curveView;
	private CurveDataAdapter curveAdapter;
	private NumberFormat numberFormat;
	private CompletionReceiver receiver;
	/**
	 * Anchor date of the shown period; refreshPeriod reads it and handleLoadResult replaces it
	 * with the loaded start date, so the period only advances when a load succeeds.
	 */
	Calendar calendar;
	/**
	 * Read from the launching intent in init; only 3872 makes requestHealthInfo pass the smac
	 * extra to the loader.
	 */
	private int intentType = 3856;

	private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
	private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");

	/**
	 * True from the moment refreshPeriod sends a request until handleLoadResult gets any 4082
	 * result; while set, arrow paging is ignored.
	 */
	private boolean requestInFlight = false;

	/**
	 * 把时间戳转化为Calendar
	 */
	private Calendar toCalendar(long timeStamp) {
		Date date = new Date(timeStamp);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	/**
	 * Returns null when the string does not fit the chosen pattern; every type other than 3875
	 * parses yyyyMMdd, so "20240305" gives 5 March 2024.
	 */
	Calendar parseCalendar(String dateStr, int nodeType) {
		try {
			Date date = null;
			// year nodes use month-precision dates
			if (3875 == nodeType)
				date = monthFormat.parse(dateStr);
			else
				date = dayFormat.parse(dateStr);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			return calendar;
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void init() {
		Session usession = Session.getInstance(this);
		usession.addLoginToLogOutListener(this);

		receiver = new CompletionReceiver(this);
		registerReceiver(receiver, new IntentFilter(
				"myhealth.completion"));

		// extract intent parms
		intentType = getIntent().getIntExtra("intentType", 3856);
		getTitleView().setTitle(getString(R.string.my_health));
		ImageView titleButton = new ImageView(this);
		titleButton.setId(R.id.btn_health_data);
		titleButton.setImageResource(R.drawable.icon_health_data);
		titleButton.setOnClickListener(this);
		getTitleView().addActionView(titleButton);
		curveAdapter = new CurveDataAdapter(this, this);

		historyView = findViewById(R.id.history_view);
		notLoginView = findViewById(R.id.not_login_view);

		// The panels are toggled before any data arrives, so a logged-out user sees the not-login
		// view at once.
		setLoginView(usession.isLogin());
		calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));

		// 曲线布局文件
		curveView = (CurveView) findViewById(R.id.my_curveView);
		scanButton = (Button) findViewById(R.id.scanning_but);
		scanButton.setOnClickListener(this);
		dateText = (TextView) findViewById(R.id.date_text);
		heightText = (TextView) findViewById(R.id.height_text);
		progressBar = (MyProgressBar) findViewById(R.id.progressBar);

		fatButton = (Button) findViewById(R.id.fat_view);
		bmiText = (TextView) findViewById(R.id.BMI_value_text);

		bmiLabels = new ArrayList<View>();
		bmiLabels.add(findViewById(R.id.BMI_text_1));
		bmiLabels.add(findViewById(R.id.BMI_text_2));
		bmiLabels.add(findViewById(R.id.BMI_text_3));
		bmiLabels.add(findViewById(R.id.BMI_text_4));

		weeksButton = findViewById(R.id.but_weeks);
		weeksButton.setOnClickListener(this);
		monthButton = findViewById(R.id.but_month);
		monthButton.setOnClickListener(this);
		yearsButton = findViewById(R.id.but_years);
		yearsButton.setOnClickListener(this);

		findViewById(R.id.do_it_but).setOnClickListener(this);

		timePeriodText = (TextView) findViewById(R.id.time_period_text);

		leftArrowButton = findViewById(R.id.left_arrow_but);
		leftArrowButton.setOnClickListener(this);
		rightArrowButton = findViewById(R.id.right_arrow_but);
		rightArrowButton.setOnClickListener(this);

		// At most one decimal and no forced trailing zero, so 22.857 shows as 22.9 and 70.0 as 70.
		numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(1);
		numberFormat.setMinimumFractionDigits(0);

		// Starts both loads; the week request only fires if the adapter's node type is not already
		// week, per refreshPeriod's reset rule.
		requestHealthInfo();
		refreshPeriod(3873, true, false, false);
		curveView.setCurveAdapter(curveAdapter);
		showGuideIfNeeded();

	}

	/** 选择BMI标签 */
	private void selectBmiLabel(int position) {
		for (int i = 0; i < bmiLabels.size(); i++) {
			if (position == i) {
				bmiLabels.get(i).setSelected(true);
			} else {
				bmiLabels.get(i).setSelected(false);
			}
		}
	}

	/**
	 * Builds yyyyMMdd bounds by zero-padding month and day, e.g. 2024, 3, 5 becomes "20240305",
	 * and restarts loader 4082, which replaces any earlier load for that id; handleLoadResult
	 * reads the same keys back from result.extras.
	 */
	private void requestData(final int nodeType, final int beginYear,
			final int beginMonth, final int beginDay, final int endYear,
			final int endMonth, final int endDay) {
		String timePeriod = String.format(getResources().getString(
				R.string.time_period), beginMonth, beginDay, endMonth, endDay);
		String startDate = beginYear + (beginMonth > 9 ? "" : "0") + beginMonth
				+ (beginDay > 9 ? "" : "0") + beginDay;

		String endDate = endYear + (endMonth > 9 ? "" : "0") + endMonth
				+ (endDay > 9 ? "" : "0") + endDay;
		Bundle bundle = new Bundle();
		bundle.putString("startDate", startDate);
		bundle.putString("endDate", endDate);
		bundle.putString("timePeriod", timePeriod);
		bundle.putInt("nodeType", nodeType);
		if (3875 == nodeType) {
			bundle.putInt("type", 2);
		}
		getSupportLoaderManager().restartLoader(4082, bundle, this);
	}

	/**
	 * reset chooses a new node type, isForward pages one period later instead of earlier, and
	 * onlyRefresh reloads the current period without moving it.
	 */
	private void refreshPeriod(final int nodeType, boolean reset,
			boolean isForward, boolean onlyRefresh) {
		final boolean isNodeChanged = curveAdapter.getNodeType() != nodeType;
		// Since && binds tighter than ||, this runs for a reset that changes the node type, for
		// paging within the same type while no request is in flight, or for a non-reset refresh; a
		// reset to the type already shown does nothing.
		if ((reset && isNodeChanged) || (!reset && !isNodeChanged)
				&& !requestInFlight || !reset && onlyRefresh) {

			int beginYear = 0;
			int endYear = 0;
			int beginMonth = 0, endMonth = 0;
			int beginDay = 0, endDay = 0;
			int direction = isForward ? 1 : -1;
			if (isNodeChanged) {
				curveAdapter.setNodeType(nodeType);
				calendar = toCalendar(System.currentTimeMillis());
			}
			switch (nodeType) {
			case 3873: // week
				// Paging moves the calendar only for this computation and moves it back below; the
				// visible period changes once handleLoadResult stores the loaded start date.
				if (!isNodeChanged && !onlyRefresh) {
					calendar.add(Calendar.WEEK_OF_YEAR, direction);
				}
				// DAY_OF_WEEK counts Sunday as 1, so this steps back to Sunday: a Wednesday (4)
				// moves back 3 days, and the range then runs Sunday to Saturday.
				calendar.add(Calendar.DATE, -(calendar.get(Calendar.DAY_OF_WEEK) - 1));
				beginYear = calendar.get(Calendar.YEAR);
				beginMonth = calendar.get(Calendar.MONTH) + 1;
				beginDay = calendar.get(Calendar.DATE);
				calendar.add(Calendar.DATE, 6);
				endYear = calendar.get(Calendar.YEAR);
				endMonth = calendar.get(Calendar.MONTH) + 1;
				endDay = calendar.get(Calendar.DATE);
				if (!isNodeChanged && !onlyRefresh) {
					calendar.add(Calendar.WEEK_OF_YEAR, -direction);
				}
				break;
			case 3874: // month
				if (!isNodeChanged && !onlyRefresh) {
					calendar.add(Calendar.MONTH, direction);
				}
				endYear = calendar.get(Calendar.YEAR);
				endMonth = calendar.get(Calendar.MONTH) + 1;
				beginMonth = endMonth;
				beginYear = endYear;
				// The minimum is 1; the maximum follows the month, e.g. 29 for February 2024.
				beginDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
				endDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				if (!isNodeChanged && !onlyRefresh) {
					calendar.add(Calendar.MONTH, -direction);
				}
				break;
			case 3875: // year
				if (!isNodeChanged && !onlyRefresh) {
					calendar.add(Calendar.YEAR, direction);
				}
				endYear = calendar.get(Calendar.YEAR);
				beginMonth = 1;
				endMonth = 12;
				// December is selected so the maximum day is 31, giving a range of 1 January to 31
				// December of one year.
				calendar.set(Calendar.MONTH, 11);
				beginDay = 1;
				endDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				if (!isNodeChanged && !onlyRefresh) {
					calendar.add(Calendar.YEAR, -direction);
				}
				beginYear = endYear;
				break;
			default:
				break;
			}
			// After a node change the calendar goes back to today, undoing the week's move to
			// Saturday and the year's move to December.
			if (isNodeChanged) {
				calendar = toCalendar(System.currentTimeMillis());
			}
			requestData(nodeType, beginYear, beginMonth, beginDay, endYear,
					endMonth, endDay);
			requestInFlight = true;
		}
	}

	/**
	 * Height is divided by 100, so it is taken in centimetres: weight 70 and height 175 give 70 /
	 * 1.75² ≈ 22.86, label 1 (20 to 25), shown as 22.9.
	 */
	private void updateBmi(UserHealthInfo healthInfo) {
		if (healthInfo != null) {
			double c = 0.0;
			c = healthInfo.getWeight() / (healthInfo.getHeight() / 100.0F * (healthInfo.getHeight() / 100.0F));
			bmiText.setText(numberFormat.format(c));
			if (c < 20.00)
				selectBmiLabel(0);
			else if (c >= 20.00 && c <= 25.00)
				selectBmiLabel(1);
			else if (c > 25.00 && c <= 30.00)
				selectBmiLabel(2);
			else if (c > 30.00)
				selectBmiLabel(3);

			// The bar peaks at 100 for BMI 25 and loses 5 points per unit either way, truncated:
			// 22.86 gives 100 - (int)10.7 = 90, and 30 gives 75.
			if (c > 25.00) {
				progressBar.setPercentage(100 - (int) ((c - 25.00) * 5));
			} else {
				progressBar.setPercentage(100 - (int) ((25.00 - c) * 5));
			}
		}
	}

	private void setLoginView(boolean hasLogin) {
		if (hasLogin) {
			historyView.setVisibility(View.VISIBLE);
			notLoginView.setVisibility(View.GONE);
		} else {
			historyView.setVisibility(View.GONE);
			notLoginView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reloads the record; the week request only fires if a month or year period was showing.
	 */
	@Override
	public void OnLogin() {
		requestHealthInfo();
		refreshPeriod(3873, true, false, false);
		setLoginView(true);

	}

	@Override
	public void OnLogout() {
		requestHealthInfo();
		refreshPeriod(3873, true, false, false);
		setLoginView(false);
	}

	@Override
	public void OnGetUser(User user) {
	}

	@Override
	public void OnUpDate() {
	}

	/**
	 * Restarting loader 4081 replaces any pending load for it; with any other intent type the args
	 * bundle stays empty.
	 */
	void requestHealthInfo() {
		Bundle args = new Bundle();
		if (3872 == intentType) {
			String smac = getIntent().getStringExtra("smac");
			if (smac != null) {
				args.putString("smac", smac);
			}
		}
		getSupportLoaderManager().restartLoader(4081, args, this);
	}

	public void handleLoadResult(
			android.support.v4.content.Loader<LoadResult<List<UserHealthInfo>>> loader,
			LoadResult<List<UserHealthInfo>> result) {
		// Only the first record is shown; a null or empty list leaves the views as they were.
		if (4081 == loader.getId()) {
			if (result != null && result.data != null
					&& result.data.size() > 0) {
				UserHealthInfo healthInfo = result.data.get(0);
				heightText.setText(numberFormat.format(healthInfo.getHeight()));
				fatButton.setText(numberFormat.format(healthInfo.getBodyFat())
						+ "%");
				progressBar.setNumberText(numberFormat.format(healthInfo
						.getWeight()));
				updateBmi(healthInfo);
				// createTime is read as yyyyMMdd and shown without padding, e.g. 2024-3-5; an
				// unparsable value leaves the previous date.
				Calendar cal = parseCalendar(healthInfo.getCreateTime(), 3873);
				if (cal != null) {
					dateText.setText(cal.get(Calendar.YEAR) + "-"
							+ (cal.get(Calendar.MONTH) + 1) + "-"
							+ cal.get(Calendar.DAY_OF_MONTH));
				}
			}
		} else if (4082 == loader.getId()) {
			// The curve only changes for status 200 with zero errorCount and a positive
			// successCount.
			if (result != null && result.data != null &&
					result.statusCode == 200
					&& result.json.getInteger("errorCount") == 0
					&& result.json.getInteger("successCount") > 0) {
				int nodeType = result.extras.getInt("nodeType");
				weeksButton.setSelected(false);
				monthButton.setSelected(false);
				yearsButton.setSelected(false);
				switch (nodeType) {
				case 3873:
					weeksButton.setSelected(true);
					break;
				case 3874:
					monthButton.setSelected(true);
					break;
				case 3875:
					yearsButton.setSelected(true);
					break;
				default:
					break;
				}
				// Storing the loaded start date is what makes a page move stick; the next
				// refreshPeriod call works from here.
				calendar = parseCalendar(result.extras.getString("startDate"), 3873);
				timePeriodText.setText(result.extras.getString("timePeriod"));
				curveAdapter.setData(result.data);
				curveAdapter.notifyDataChanged();
			}
			// Cleared on every 4082 result, so a failed page does not block later paging.
			requestInFlight = false;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_health_data:
			if (Session.getInstance(MyEquipmentActivity.this).isLogin()) {
				intent = new Intent(MyEquipmentActivity.this,
						SettingsActivity.class);
				intent.putExtra("tag", "health");
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
			} else {
				startActivity(new Intent(MyEquipmentActivity.this,
						LoginActicity.class));
			}
			break;
		case R.id.scanning_but:
			// Sets up the shared ScanConfig before startScan, so QCodeScanActivity opens with this
			// layout, a locked orientation and no beep or vibration.
			ScanConfig.setCaptureActivity(QCodeScanActivity.class);
			ScanConfig.setOrientationLocked(true);
			ScanConfig.setBeepEnabled(false);
			ScanConfig.setLayoutId(R.layout.custom_capture);
			ScanConfig.setVibrateEnabled(false);
			ScanConfig.startScan(this, 256);
			break;
		case R.id.but_weeks:
			refreshPeriod(3873, true, false, false);
			break;
		case R.id.but_month:
			refreshPeriod(3874, true, false, false);
			break;
		case R.id.but_years:
			refreshPeriod(3875, true, false, false);
			break;
		case R.id.left_arrow_but:
			// The arrows keep the current node type; left pages back, right pages forward.
			refreshPeriod(curveAdapter.getNodeType(), false, false, false);
			break;
		case R.id.right_arrow_but:
			refreshPeriod(curveAdapter.getNodeType(), false, true, false);
			break;
		case R.id.do_it_but:
			startActivity(new Intent(MyEquipmentActivity.this,
					LoginActicity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_equipment_layout);
		init();
	}
	
	@Override
	public android.support.v4.content.Loader<LoadResult<List<UserHealthInfo>>> onCreateLoader(
			int id, Bundle args) {
		// Loader ids 4081 and 4082 both use this factory and differ only in their args.
		return new UserHealthLoader(this, args);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver and addLoginToLogOutListener in init.
		unregisterReceiver(receiver);
		Session.getInstance(this).removeLoginToLogOutListener(this);
	}

	@Override
	public void onLoadFinished(
			android.support.v4.content.Loader loader, Object data) {
		// Casts the untyped callback arguments to the types handleLoadResult expects.
		handleLoadResult((android.support.v4.content.Loader<LoadResult<List<UserHealthInfo>>>) loader,
				(LoadResult<List<UserHealthInfo>>) data);
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader loader) {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		requestHealthInfo();
		// onlyRefresh reloads the current period without shifting it, even while a request is in
		// flight.
		refreshPeriod(curveAdapter.getNodeType(), false, false, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	private void showGuideIfNeeded() {
		Session session = Session.getInstance(this);
		User user = session.getUser();
		// Opens the guide when a logged-in user with loaded health data still lacks a birthday,
		// target weight or sex.
		if (session.isLogin()
				&& user != null
				&& user.isHasLoadHealth()
				&& (user.getBirthday() == null || user.getTargetWeight() == null || user
						.getSex() == null)) {
			Intent intent = new Intent(this, GuideAcitivity.class);
			intent.putExtra("guide_type", "personal data");
			startActivity(intent);
		}
	}

}
