/*
 * Applies the outcome of a remark submission on the handler's thread.
 */
package com.seltavio.daboo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.R;

class RemarkHandler extends Handler
{
	final RemarkActivity activity;
	
	RemarkHandler(RemarkActivity activity)
	{
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// On success, the current text of the remark field is returned as the "remark" extra with
		// RESULT_OK before finishing, so the caller receives the new value.
		case 1:
			activity.toast(R.string.remark_succ);
			Intent data = new Intent();
			data.putExtra("remark", activity.remarkEdit.getText().toString());
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
			break;
		case 2:
			// Code 2 shows an error text only when one was attached, and leaves the screen open.
			if (msg.obj != null)
				activity.toast((String) msg.obj);
			break;
	
		default:
			break;
		}
	};
}
