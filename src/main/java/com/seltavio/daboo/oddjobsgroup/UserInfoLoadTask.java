/*
 * Loads the session's user off the main thread and copies it into EditUserInfoActivity on the main
 * thread. The sexCode, birthday and regionValue set here are the values UserInfoUpdateTask later
 * reads. pickerText is shared with the improved form's loader.
 */
package com.seltavio.daboo.oddjobsgroup;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Fills the editor from the logged-in user the session keeps, as the account screen does: avatar,
 * nickname, sex (1 boy, else girl), birthday and region. Without a user the fields stay empty.
 */
class UserInfoLoadTask extends AsyncTask<Void, Void, User> {

	private final EditUserInfoActivity activity;

	UserInfoLoadTask(EditUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	protected User doInBackground(Void... none) {
		Session session = Session.getInstance(activity);
		return session.isLogin() ? session.getUser() : null;
	}

	@Override
	protected void onPostExecute(User user) {
		if (user == null || activity.isFinishing()) {
			return;
		}
		if (!TextUtils.isEmpty(user.getHeadurl())) {
			activity.bitmapLoader.display(activity.headImage, user.getHeadurl());
		}
		activity.nickNameText.setText(user.getNickName());
		// A null sex counts as girl, so sexCode always ends up as "0" or "1".
		boolean boy = user.getSex() != null && user.getSex() == 1;
		activity.sexCode = boy ? "1" : "0";
		activity.sexText.setText(boy ? "男" : "女");
		String birth = pickerText(user.getBirthday(), activity.dateFormat);
		if (birth != null) {
			activity.birthday = user.getBirthday();
			activity.birthdayText.setText(birth);
		}
		// Copied even when empty; a null or empty city leaves regionValue in a state that the
		// update task's put skips, so no area is sent.
		activity.regionValue = user.getCity();
		activity.regionText.setText(user.getCity());
	}

	/**
	 * A stored birthday (yyyy-MM-dd) in the screen's field format, or null when there is none or
	 * it does not parse.
	 */
	static String pickerText(String birthday, SimpleDateFormat fieldFormat) {
		if (TextUtils.isEmpty(birthday)) {
			return null;
		}
		try {
			// For example, "1990-01-05" comes out in fieldFormat, while "1990/01/05" throws
			// ParseException and gives null.
			return fieldFormat.format(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
		} catch (ParseException e) {
			return null;
		}
	}
}
