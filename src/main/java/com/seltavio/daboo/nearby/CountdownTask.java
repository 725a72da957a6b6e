/*
 * Timer task that lowers the fragment's countdownSeconds by one each run, stopping at zero, and
 * posts the new value to the fragment's handler as message 0, the UPDATE_TIMER code.
 */
package com.seltavio.daboo.nearby;

import android.os.Message;

import java.util.TimerTask;

class CountdownTask extends TimerTask{
		final ResendHandler handler;
		CountdownTask(ResendHandler h){
			handler = h;
		}
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 0;
			handler.fragment.countdownSeconds = handler.fragment.countdownSeconds == 0 ? 0 : handler.fragment.countdownSeconds - 1;
			msg.arg1 = handler.fragment.countdownSeconds;
			handler.fragment.handler.sendMessage(msg);
		}
	}
