/*
 * Reacts only to a login during password reset. A login sets the static ResetPasswordActivity.step
 * back to 1, so any later instance reads that value, and then closes the activity. The update,
 * logout and user callbacks do nothing.
 */
package com.seltavio.daboo.activity;

import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;

class ResetPasswordSessionListener implements Session.OnLoginToLogOutListener
{
	final ResetPasswordActivity activity;
	
	ResetPasswordSessionListener(ResetPasswordActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void OnUpDate() {
		
	}

	@Override
	public void OnLogout() {
		
	}

	@Override
	public void OnLogin() {
		ResetPasswordActivity.step = 1;
		activity.finish();
	}

	@Override
	public void OnGetUser(User user) {
		
	}

}
