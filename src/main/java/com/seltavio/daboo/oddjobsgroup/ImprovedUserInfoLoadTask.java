/*
 * Reads the logged-in user from the Session on a background thread and copies it into
 * ImprovedUserInfoActivity's fields on the main thread. The birthday and region set here are what
 * the update task later sends.
 */
package com.seltavio.daboo.oddjobsgroup;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;

/**
 * Prefills the form from the session's user like UserInfoLoadTask. The avatar URL counts as a
 * chosen avatar; a boy is selected through the screen's own sex row.
 */
class ImprovedUserInfoLoadTask extends AsyncTask<Void, Void, User> {

	private final ImprovedUserInfoActivity activity;

	ImprovedUserInfoLoadTask(ImprovedUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	protected User doInBackground(Void... none) {
		Session session = Session.getInstance(activity);
		return session.isLogin() ? session.getUser() : null;
	}

	@Override
	protected void onPostExecute(User user) {
		// With no session user, or a screen that is closing, the form stays as it is.
		if (user == null || activity.isFinishing()) {
			return;
		}
		if (!TextUtils.isEmpty(user.getHeadurl())) {
			activity.avatarUrl = user.getHeadurl();
			activity.bitmapLoader.display(activity.headImageView, user.getHeadurl());
		}
		activity.nicknameEdit.setText(user.getNickName());
		if (user.getSex() != null && user.getSex() == 1) {
			// Goes through the row's own click handling rather than setting a field directly; any
			// other sex value leaves the default selection.
			activity.findViewById(R.id.ll_sex_boy).performClick();
		}
		// birthday is set only when the stored date parses, so an unparseable value leaves both
		// the field and birthday unset.
		String birth = UserInfoLoadTask.pickerText(user.getBirthday(), activity.dateFormat);
		if (birth != null) {
			activity.birthday = user.getBirthday();
			activity.birthdayEdit.setText(birth);
		}
		if (!TextUtils.isEmpty(user.getCity())) {
			activity.region = user.getCity();
			activity.regionText.setText(user.getCity());
		}
	}
}
