/*
 * Lets the user view health settings and edit sex, birthday and target weight; the name is only
 * displayed. Values come from the session's user, either applied directly or fetched with
 * LoadHealthTask when not yet loaded, and are held in nullable fields where null means not set.
 * Each editable row opens a lazily built bottom dialog whose listener writes the chosen value into
 * these fields, calls refreshLabels and then uploadHealth, which starts a SaveHealthTask. The
 * tasks and listeners read and write the package-visible fields directly, so these fields are the
 * state the whole screen shares.
 */
package com.seltavio.daboo.nearby;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.ui.OnWheelChangedListener;
import com.seltavio.daboo.ui.PreferenceView;
import com.seltavio.daboo.ui.ScaleMarkView;
import com.seltavio.daboo.ui.WheelNumericAdapter;
import com.seltavio.daboo.ui.WheelView;
import com.seltavio.daboo.utils.DisplayUtils;
import com.seltavio.daboo.utils.http.ResponseMessage;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 健康信息设置
 */
public class HealthSettingsFragment extends BaseFragment implements View.OnClickListener {
	private TextView sexText;
	/**
	 * Labels for sex, indexed by the sex value itself, so every stored sex value must be a valid
	 * index of this array.
	 */
	private CharSequence[] sexNames;
	private TextView birthText;
	private DateFormat displayFormat;
	/**
	 * Prints at least 0 and at most 2 fraction digits, so 70 prints as 70 and 65.456 as 65.46.
	 */
	private NumberFormat weightFormat;
	private TextView targetText;
	private TextView nameText;
	private Dialog sexDialog;
	private Dialog birthDialog;
	private Dialog targetDialog;
	/**
	 * Null means not set; 0 selects the female option and any other value the male one.
	 */
	Integer sex;
	/**
	 * Null means not set; the month is 0-based as in Calendar.
	 */
	Calendar birthday;
	private String userName;
	Float targetWeight;
	/**
	 * The yyyyMMdd form used for the birthday, both when uploading and when parsing the user's
	 * value.
	 */
	DateFormat birthdayFormat;

	/**
	 * Each task field holds the latest request, and starting a new request cancels the previous
	 * one.
	 */
	private AsyncTask<Bundle, Void, ResponseMessage> loadTask;

	private AsyncTask<Bundle, Void, ResponseMessage> saveTask;

    /**
     * Shared with LoadHealthTask, which creates it on first use and cancels it when the load ends.
     */
    protected ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_health_settings_layout, container, false);

		PreferenceView nameView = (PreferenceView) view.findViewById(R.id.name);
		nameView.setOnClickListener(this);
		nameText = (TextView) nameView.findWidgetView(R.id.pref_text);

		PreferenceView sexView = (PreferenceView) view.findViewById(R.id.sex);
		sexView.setOnClickListener(this);
		sexText = (TextView) sexView.findWidgetView(R.id.pref_text);

		PreferenceView targetView = (PreferenceView) view.findViewById(R.id.target);
		targetView.setOnClickListener(this);
		targetText = (TextView) targetView.findWidgetView(R.id.pref_text);

		PreferenceView birthView = (PreferenceView) view.findViewById(R.id.birth);
		birthView.setOnClickListener(this);
		birthText = (TextView) birthView.findWidgetView(R.id.pref_text);

		// Fills the labels with values that applyUser may already have set in onCreate, since that
		// can run before the view exists.
		refreshLabels();

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sexNames = getBaseActivity().getResources().getTextArray(R.array.sex);
		birthdayFormat = new SimpleDateFormat("yyyyMMdd");
		displayFormat = SimpleDateFormat.getDateInstance();
		weightFormat = NumberFormat.getInstance();
		weightFormat.setMinimumFractionDigits(0);
		weightFormat.setMaximumFractionDigits(2);

		// A logged-in user whose health data was never loaded triggers a fetch; otherwise the
		// stored user fills the fields right away.
		Session session = Session.getInstance(getActivity());
		User user = session.getUser();

		if (session.isLogin() && user != null) {
			if (!user.isHasLoadHealth()) {
				fetchHealth();
			} else {
				applyUser(user);
			}
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshLabels();
        getBaseActivity().getTitleView().setTitle(getBaseActivity().getString(R.string.health_setting));
	}


	final void refreshLabels() {
		// Nothing is done until onCreateView has found the text views, so applyUser and the tasks
		// may call this before a view exists.
		if (sexText != null) {
			if (sex == null) {
				sexText.setText(R.string.not_setted);
			} else {
				sexText.setText(sexNames[sex]);
			}
			if (birthday == null) {
				birthText.setText(R.string.not_setted);
			} else {
				birthText.setText(displayFormat.format(new Date(birthday.getTimeInMillis())));
			}

			if (targetWeight == null) {
				targetText.setText(R.string.not_setted);
			} else {
				targetText.setText(formatWeight(targetWeight));
			}
			if (userName == null) {
				nameText.setText(R.string.not_setted);
			} else {
				nameText.setText(userName);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sex: {
				if (sexDialog == null) {
					sexDialog = createSexDialog();
				}
				View chooseSexMale = sexDialog.findViewById(R.id.sex_boy);
				View chooseSexFemale = sexDialog.findViewById(R.id.sex_girl);
				// The highlight is reset from the stored value each time because the dialog is
				// reused; an unset sex highlights neither option.
				chooseSexMale.setSelected(sex != null && sex != 0);
				chooseSexFemale.setSelected(sex != null && sex == 0);
				sexDialog.show();
			}
				break;
			case R.id.birth: {
				if (birthDialog == null) {
					birthDialog = createBirthDialog();
				}
				WheelView monthCount = (WheelView) birthDialog.findViewById(R.id.month);
				WheelView yearCount = (WheelView) birthDialog.findViewById(R.id.year);
				WheelView dayCount = (WheelView) birthDialog.findViewById(R.id.day);

				// Item 0 of the year wheel is 130 years back, so a birthday 20 years back selects
				// item 110.
				int startYear = Calendar.getInstance().get(Calendar.YEAR)-130;
				Calendar birthD = birthday;
				if (birthD == null) {
					birthD = Calendar.getInstance();
					birthD.add(Calendar.YEAR, -20);
				}
				yearCount.setCurrentItem(birthD.get(Calendar.YEAR) - startYear);
				monthCount.setCurrentItem(birthD.get(Calendar.MONTH));
				// Day items are 0-based, so the 1st of a month is item 0.
				dayCount.setCurrentItem(birthD.get(Calendar.DAY_OF_MONTH) - 1);

				birthDialog.show();
			}
				break;
			case R.id.target: {
				if (targetDialog == null) {
					targetDialog = createTargetDialog();
				}
				ScaleMarkView scaleMark = (ScaleMarkView) targetDialog.findViewById(R.id.scale_mark);
				scaleMark.setValue(targetWeight==null?60:targetWeight);
				targetDialog.show();
			}
				break;
		}
	}

	private Dialog createSexDialog() {
		Dialog dialog = new Dialog(getActivity(), R.style.FullScreenDialog);
		styleDialogWindow(dialog.getWindow());
		dialog.setContentView(R.layout.dialog_health_sex);
		View chooseSexMale = dialog.findViewById(R.id.sex_boy);
		View chooseSexFemale = dialog.findViewById(R.id.sex_girl);
		// One listener serves both options and tells them apart by the view that was clicked.
		SexOptionClickListener listener = new SexOptionClickListener(this,dialog, chooseSexMale, chooseSexFemale);
		chooseSexMale.setOnClickListener(listener);
		chooseSexFemale.setOnClickListener(listener);
		return dialog;
	}

	private Dialog createBirthDialog() {
		Dialog dialog = new Dialog(getActivity(), R.style.FullScreenDialog);
		styleDialogWindow(dialog.getWindow());
		dialog.setContentView(R.layout.dialog_health_birth);
		WheelView monthCount = (WheelView) dialog.findViewById(R.id.month);
		WheelView yearCount = (WheelView) dialog.findViewById(R.id.year);
		WheelView dayCount = (WheelView) dialog.findViewById(R.id.day);

		// The ranges are built once here; after that, BirthWheelListener rebuilds month and day
		// whenever the year or month changes.
		setupBirthWheels(yearCount, monthCount, dayCount);
		BirthConfirmClickListener listener = new BirthConfirmClickListener(this,dialog, monthCount, yearCount, dayCount);
		dialog.findViewById(R.id.choose_btn).setOnClickListener(listener);
		return dialog;
	}


	private void setupBirthWheels(WheelView yearCount, WheelView monthCount, WheelView dayCount) {
		OnWheelChangedListener listener = new BirthWheelListener(this,yearCount, monthCount, dayCount);
		setupYearWheel(yearCount, monthCount, dayCount);
		updateMonthWheel(yearCount, monthCount, dayCount);
		updateDayWheel(yearCount, monthCount, dayCount);
		yearCount.addChangingListener(listener);
		// The day wheel gets no listener, since no other wheel depends on it.
		monthCount.addChangingListener(listener);
	}

	protected void updateMonthWheel(WheelView yearCount, WheelView monthCount, WheelView dayCount) {
		Calendar calendar = Calendar.getInstance();
		// The largest month index is 11 for the Gregorian calendar, so the wheel normally lists 12
		// months.
		int mm = calendar.getActualMaximum(Calendar.MONTH);
		// In the current year the wheel stops at the current month, so a future birthday cannot be
		// chosen.
		if (yearCount.getCurrentItem() + yearCount.getViewAdapter().getMinValue() == calendar.get(Calendar.YEAR)) {
			mm = calendar.get(Calendar.MONTH);
		}
		WheelNumericAdapter adapter = new WheelNumericAdapter(monthCount.getContext(), 1, mm + 1, "%s" + getString(R.string.month));

		monthCount.setViewAdapter(adapter);
		// Clamps the old selection into the new range; for example, item 11 becomes the current
		// month index when switching to the current year.
		monthCount.setCurrentItem(Math.min(mm, monthCount.getCurrentItem()));
		monthCount.setWheelForeground(R.drawable.wheel_val_holo);
		monthCount.setShadowColor(-1, 0x88ffffff, 0xffffff);

	}

	final void updateDayWheel(WheelView yearCount, WheelView monthCount, WheelView dayCount) {
		Calendar calendar = Calendar.getInstance();
		// Adding the adapter's minimum value to the item index gives the year shown.
		int year = yearCount.getCurrentItem() + yearCount.getViewAdapter().getMinValue();
		int month = monthCount.getCurrentItem();
		int dd = 0;
		// In the current month the range ends at today; otherwise it is the month's length, such
		// as 29 for February of a leap year.
		if (year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH)) {
			dd = calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			// The day is set to 1 before the year and month so that a day such as 31 cannot roll
			// the calendar into the next month.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			dd = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		WheelNumericAdapter adapter = new WheelNumericAdapter(dayCount.getContext(), 1, dd, "%s" + getString(R.string.day));

		dayCount.setViewAdapter(adapter);
		dayCount.setWheelForeground(R.drawable.wheel_val_holo);
		dayCount.setShadowColor(-1, 0x88ffffff, 0xffffff);
		// Keeps the chosen day where possible: day 31 (item 30) becomes day 30 (item 29) when a
		// 30-day month is picked.
		dayCount.setCurrentItem(Math.min(dd, dayCount.getCurrentItem() + 1) - 1, true);

	}

	private Dialog createTargetDialog() {
		Dialog dialog = new Dialog(getActivity(), R.style.FullScreenDialog);
		styleDialogWindow(dialog.getWindow());
		dialog.setContentView(R.layout.dialog_health_target);
		TextView valueLabel = (TextView) dialog.findViewById(R.id.choose_value);
		ScaleMarkView scaleMark = (ScaleMarkView) dialog.findViewById(R.id.scale_mark);
		// The scale runs from 0 to 500 and defaults to 60.
		scaleMark.setPreMarkValue(1F);
		scaleMark.setDefaultValue(60F);
		scaleMark.setMinValue(0);
		scaleMark.setMaxValue(500);
		scaleMark.setPerScaleMark(10);
		// TargetValueListener updates the value label while scrolling, and
		// TargetConfirmClickListener stores the value on confirm.
		scaleMark.setOnValueChangedListener(new TargetValueListener(this,valueLabel));
		TargetConfirmClickListener l = new TargetConfirmClickListener(this,dialog, scaleMark);
		dialog.findViewById(R.id.choose_btn).setOnClickListener(l);
		return dialog;
	}


	private void setupYearWheel(WheelView yearCount, WheelView monthCount, WheelView dayCount) {
		int yy = Calendar.getInstance().get(Calendar.YEAR);
		// Lists the 131 years from 130 years ago up to the current year; the birthday listeners
		// rely on this first value.
		WheelNumericAdapter adapter = new WheelNumericAdapter(yearCount.getContext(),yy - 130, yy, "%s" + getString(R.string.years));
		yearCount.setViewAdapter(adapter);
		yearCount.setWheelForeground(R.drawable.wheel_val_holo);
		yearCount.setShadowColor(-1, 0x88ffffff, 0xffffff);
	}

	final void uploadHealth() {
		Session session = Session.getInstance(getActivity());
		// Nothing is sent when logged out, but the fields keep their new values anyway.
		if (session.isLogin()) {
			if (saveTask != null) {
				saveTask.cancel(true);
			}
			saveTask = new SaveHealthTask(this,session);
			Bundle param = new Bundle();
			param.putString("userId", session.getUser().getUserID());
			// Only set fields are sent, so an unset value is left out of the request rather than
			// sent empty.
			if (birthday != null) {
				param.putString("birthday", birthdayFormat.format(birthday.getTimeInMillis()));
			}
			if (targetWeight != null) {
				param.putString("weight", weightFormat.format(targetWeight));
			}
			if (sex != null) {
				param.putString("sex", Integer.toString(sex));
			}
			saveTask.execute(param);
		}


	}

	private void fetchHealth() {
		Session session = Session.getInstance(getActivity());
		if (session.isLogin()) {
			if (loadTask != null) {
				loadTask.cancel(true);
			}
			loadTask = new LoadHealthTask(this,session);
			Bundle param = new Bundle();
			param.putString("userId", session.getUser().getUserID());
			loadTask.execute(param);
		}
	}

	CharSequence formatWeight(Object weight) {
		// Accepts any number, such as the Float field or the scale's BigDecimal; 65.5 becomes
		// 65.5kg.
		return String.format("%skg", weightFormat.format(weight));
	}

	private void styleDialogWindow(Window window) {
		// Anchors the dialog to the bottom at full width and 294 dp tall, sliding it in from
		// below.
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.gravity = Gravity.BOTTOM;
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = DisplayUtils.dipToPx(getResources(), 294.0F);
		attributes.windowAnimations = R.style.Animations_Bottom_to_top;
		window.setAttributes(attributes);
	}

	void applyUser(User user) {
		// A null user leaves every field unchanged.
		if (user != null) {
			userName = user.getUserName();
			sex = user.getSex();
			targetWeight = user.getTargetWeight();
			String birth = user.getBirthday();
			if (birth != null) {
				try {
					// A birthday that fails to parse leaves the previous birthday in place; the
					// other fields have already been replaced.
					long date = birthdayFormat.parse(birth).getTime();
					birthday = Calendar.getInstance();
					birthday.setTimeInMillis(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			refreshLabels();
		}
	}
}
