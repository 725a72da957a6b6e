package com.seltavio.daboo.im.media;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.utils.log.Logger;

public class VoiceThread extends Thread {
	private MediaRecorder recorder;
	private boolean isRun = false;
    private Handler handler;
	public VoiceThread(MediaRecorder recorder,Handler handler){
		this.recorder=recorder;
		this.handler=handler;
	}
	/**
	 * The loop exits after its current 200 ms sleep.
	 */
	public void pause(){
		this.isRun=false;
	}
	@Override
	public void run() {
		super.run();
		while (isRun) {
			int x = recorder.getMaxAmplitude();
			int index = 0;
			// what 1 is the volume update the recording screen handles
			Message msg = handler.obtainMessage(1);
			if (x != 0) {
				if (x < 0) {
					x = 0;
				}
				// scale the amplitude to a coarse volume level
				int f = (int) (20 * Math.log10(Math.max(x / 600, 1)));
				index = f / 4;
				Logger.debugTagged("voice", index + "");
			}
			msg.arg1=index;
			handler.sendMessage(msg);
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void start() {
		if(!isRun){
		// set before the thread starts, so run() does not see false and end at once
		this.isRun=true;
		super.start();
		}
	}
	

}
