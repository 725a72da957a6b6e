/*
 * Birthday picker listener of ImprovedUserInfoActivity: it checks the date with the activity's
 * isAfterToday, writes editText through the shared setDate and stores the yyyy-MM-dd string in
 * activity.birthday.
 */
package com.seltavio.daboo.oddjobsgroup;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

/**
 * The form's birthday picker result, handled as in BirthDateSetListener.
 */
class ImprovedUserInfoBirthDateSetListener implements DatePickerDialog.OnDateSetListener {

	private final ImprovedUserInfoActivity activity;

	private final EditText editText;

	ImprovedUserInfoBirthDateSetListener(ImprovedUserInfoActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// A date after today only shows a toast and changes nothing.
		if (activity.isAfterToday(year, month, day)) {
			activity.toast("生日不能晚于今天");
			return;
		}
		activity.birthday = BirthDateSetListener.setDate(editText, activity.dateFormat, year, month, day);
	}
}
