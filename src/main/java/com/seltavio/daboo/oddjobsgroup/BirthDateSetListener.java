/*
 * Handles the edit screen's birthday picker. onDateSet rejects dates after today through the
 * activity's isFutureDate. Otherwise setDate writes the field and returns the string stored in
 * activity.birthday, and the improved form's listener reuses setDate.
 */
package com.seltavio.daboo.oddjobsgroup;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Takes the picked birthday unless it lies after today: the field shows it in the screen's
 * yyyyMMddHHmmss format and birthday keeps it as yyyy-MM-dd for the picker and the update.
 */
class BirthDateSetListener implements DatePickerDialog.OnDateSetListener {

	private final EditUserInfoActivity activity;

	private final TextView textView;

	BirthDateSetListener(EditUserInfoActivity activity, TextView textView) {
		this.activity = activity;
		this.textView = textView;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// A rejected date only shows a toast; the field and birthday keep their previous values.
		if (activity.isFutureDate(year, month, day)) {
			activity.toast("生日不能晚于今天");
			return;
		}
		activity.birthday = setDate(textView, activity.dateFormat, year, month, day);
	}

	/** Writes the date into the field in fieldFormat and returns it as yyyy-MM-dd. */
	static String setDate(TextView textView, SimpleDateFormat fieldFormat, int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// Clearing first zeroes the time fields, so the formatted hours, minutes and seconds are
		// all 0.
		calendar.clear();
		calendar.set(year, month, day);
		textView.setText(fieldFormat.format(calendar.getTime()));
		// month is zero-based, as DatePicker gives it: year 1990, month 0, day 5 becomes
		// 1990-01-05.
		return String.format("%04d-%02d-%02d", year, month + 1, day);
	}
}
