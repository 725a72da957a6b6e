/*
 * Handles the voice-code dialog buttons. Reject requests a voice code through startCountdown with
 * mode "1" and then closes the dialog; accept only closes it.
 */
package com.seltavio.daboo.nearby;

import com.seltavio.daboo.utils.DialogActionCallback;

class VoiceCodeDialogListener implements DialogActionCallback{
		final RegisterStep1Fragment fragment;
		VoiceCodeDialogListener(RegisterStep1Fragment f){
			fragment = f;
		}
		@Override
		public void onAccept() {
			fragment.voiceCodeDialog.dismiss();
		}

		@Override
		public void onReject() {
			fragment.startCountdown("1");
			fragment.voiceCodeDialog.dismiss();
		}
	}
