/*
 * Holds transient music-stream audio focus between pauseBackgroundMusic and resumeBackgroundMusic,
 * using one static listener that ignores focus changes. The same listener object goes to both
 * calls, so the abandon matches the request.
 */
package com.seltavio.daboo.im.media;

import android.media.AudioManager;
import android.util.Log;

public class MediaRecordUtils {
	private static int voloumn; 
	private static AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
        	
        }
	};
	public static void pauseBackgroundMusic(AudioManager audioManager) {
		
		audioManager.requestAudioFocus(focusChangeListener,
				AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		Log.d("whws",String.valueOf(1));
	}

	public static void resumeBackgroundMusic(AudioManager audioManager) {
		audioManager.abandonAudioFocus(focusChangeListener);

	}

}
