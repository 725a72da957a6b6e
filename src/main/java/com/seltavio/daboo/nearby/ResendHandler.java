/*
 * Runs on the fragment's thread and applies every result to its views: countdown ticks, a
 * confirmed code send, server errors and a verified code. A confirmed send starts a Timer whose
 * CountdownTask posts a tick every second. The tick that carries zero cancels the timer, resets
 * the count to 60 and re-enables both code controls.
 */
package com.seltavio.daboo.nearby;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.UserRegisterActivity;

import java.util.Timer;

@SuppressLint("HandlerLeak")
class ResendHandler extends Handler{
		final RegisterStep1Fragment fragment;
		ResendHandler(RegisterStep1Fragment f) {
			fragment = f;
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RegisterStep1Fragment.UPDATE_TIMER:
				// The first tick runs with no delay and the count already lowered, so the label
				// first reads 59. The sixtieth tick carries 0.
				fragment.resendButton.setText("(" +  String.valueOf(msg.arg1) + ")" + GlobalContext.getInstance().getString(R.string.again_send));
				fragment.resendButton.setEnabled(false);
				fragment.voiceCodeLink.setEnabled(false);
				if (msg.arg1 == 0) {
					fragment.countdownTimer.cancel();
					fragment.countdownSeconds = 60;
					fragment. resendButton.setText(R.string.again_send);
					fragment.resendButton.setEnabled(true);
					fragment.voiceCodeLink.setEnabled(true);
				}
				break;
			case RegisterStep1Fragment.SEND_CODE_SUCCESS:
				fragment.countdownTimer = new Timer();
				fragment.countdownTimer.schedule(new CountdownTask(this), 0L, 1000L);
				// 重新获取验证码-Toast
				fragment.toast(R.string.errcode_success);
				break;
			case RegisterStep1Fragment.ERROR_FROM_SERVER:
				if (msg.obj != null) {
					// "208" is placed in obj by SendCodeCallback for an already-registered number.
					// Any other text is the server's error message, which is shown as a toast.
					if ("208".equals(msg.obj)) {
						// 显示账户已经存在的提示框
						fragment. showRegisteredDialog(fragment.phoneInput.getText().toString());
					} else {
						fragment.toast(String.valueOf(msg.obj));
					}
				}
				// 如果倒计时线程不空就停止
				if (fragment.countdownTimer != null) {
					fragment.countdownTimer.cancel();
					removeMessages(RegisterStep1Fragment.UPDATE_TIMER);
					fragment.countdownSeconds = 60;
					fragment. resendButton.setText(R.string.again_send);
				}
				fragment.resendButton.setEnabled(true);
				fragment.voiceCodeLink.setEnabled(true);
				break;
			case RegisterStep1Fragment.ERROR_FROM_SERVER_VOID:
				if (msg.obj != null) {
					fragment.toast(String.valueOf(msg.obj));
				}
				break;
			case RegisterStep1Fragment.SAVE_USERINFO_SUCCESS:
				RegisterStep1Fragment.savedPhone = fragment.phoneInput.getText().toString();
				RegisterStep1Fragment.savedPassword = fragment.passwordInput.getText().toString();
				UserRegisterActivity.currentStep = 2;
				// There is no break, so control falls through to default, which does nothing.
				fragment. stepListener.refresh();
			default:
				break;
			}
		}
	}
