/*
 * Handles the back button by stepping the reset flow back one stage; the activity closes only when
 * goBackStep returns false.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class ResetPasswordClickListener implements View.OnClickListener
{
	final ResetPasswordActivity activity;
	
	ResetPasswordClickListener(ResetPasswordActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// 调整步骤
		boolean result = activity.goBackStep();
		if (!result)
			activity.finish();
	}
}
