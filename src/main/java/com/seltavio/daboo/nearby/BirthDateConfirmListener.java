/*
 * Handles the confirm button of the birth date dialog. It reads the three wheels, turns their
 * positions into a Calendar stored on the fragment, and shows that date as formatted text in the
 * fragment's date field, whose string is later sent at registration.
 */
package com.seltavio.daboo.nearby;

import android.app.Dialog;
import android.view.View;

import com.seltavio.daboo.R;
import com.seltavio.daboo.ui.WheelView;

import java.util.Calendar;
import java.util.Date;

class BirthDateConfirmListener implements View.OnClickListener {
	private final Dialog birthDialog;
	private final WheelView monthWheel;
	private final WheelView yearWheel;
	private final WheelView dayWheel;
	final RegisterStep3Fragment f;
	BirthDateConfirmListener(RegisterStep3Fragment fragment,Dialog mPickerDialog, WheelView monthWheel,
			WheelView yearWheel,WheelView dayWheel) {
		this.f = fragment;
		this.birthDialog = mPickerDialog;
		this.monthWheel = monthWheel;
		this.yearWheel = yearWheel;
		this.dayWheel = dayWheel;
	}

	@Override
	public void onClick(View v) {
		if (birthDialog.isShowing()) {
			monthWheel.stopScrolling();
			yearWheel.stopScrolling();
			dayWheel.stopScrolling();
			// Wheel positions are zero-based: day item 0 is day 1, the year wheel starts 130 years
			// before now (as set up in setupYearWheel), and month items map directly to Calendar's
			// zero-based MONTH.
			int day = dayWheel.getCurrentItem() + 1;
			int year = Calendar.getInstance().get(Calendar.YEAR) - 130
					+ yearWheel.getCurrentItem();
			int month = monthWheel.getCurrentItem();
			f.birthCalendar = Calendar.getInstance();
			f.birthCalendar.set(Calendar.DAY_OF_MONTH, day);
			f.birthCalendar.set(Calendar.YEAR, year);
			f.birthCalendar.set(Calendar.MONTH, month);
			if (f.birthCalendar == null)
				f.regDateText.setText(R.string.not_setted);
			else {
				f.regDateText.setText(f.dateFormat.format(new Date(f.birthCalendar
						.getTimeInMillis())));
				f.birthDate = f.regDateText.getText().toString();
			}
		}
		birthDialog.dismiss();
	}
}
