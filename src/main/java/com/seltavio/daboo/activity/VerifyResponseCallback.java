/*
 * Handles the coupon-code verification reply: status 200 clears the entered code and toasts
 * success, and any other status shows the verify info dialog.
 */
package com.seltavio.daboo.activity;

import com.seltavio.daboo.R;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.seltavio.daboo.utils.http.ResponseForNet;

class VerifyResponseCallback implements AsyncHttpHelp.HttpResponseForNetCallBack
{
	final CouponsVerifyActivity activity;
	VerifyResponseCallback(CouponsVerifyActivity activity)
    {
        this.activity = activity;
    }

    public void OnResponseCallback(ResponseForNet response)
    {
    	if(response.getResponseStatus()==200)
		{
			this.activity.codeText.setText("");
			this.activity.toast(R.string.verify_success);
		}else
		{
			this.activity.verifyDialog.show(this.activity.getSupportFragmentManager(), "tag_verify_info_dialog");
		}
    }
}
