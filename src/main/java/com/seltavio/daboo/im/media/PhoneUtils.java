/*
 * The preference file and key for the audio channel choice, and its values; MediaPlayerUtils reads
 * SPEAKER as the default.
 */
package com.seltavio.daboo.im.media;

public class PhoneUtils {
	public static final int IN_CALL = 1;
	public static final int SPEAKER = 2;
	public static final String SETTING_SHAREDFILE = "SettingSharedFile";
	public static final String SETTING_AUDIO_CHANNAL = "audio_channal";
}
