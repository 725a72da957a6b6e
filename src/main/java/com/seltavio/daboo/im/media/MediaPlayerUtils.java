/*
 * Plays voice messages one at a time through a shared singleton MediaPlayer, and goes on to a
 * following voice message when one ends. startPlayOrPause either stops the message already playing
 * with the same path and id, or takes transient audio focus, builds a player routed to speaker or
 * earpiece, marks the row played and starts a 100 ms timer that posts "isplaying" true updates to
 * the caller's Handler. stopPlayback releases focus and sends what 2; stopPlaybackIntenel then
 * cancels the timer, posts a final false update, drops the Handler and releases the player.
 */
package com.seltavio.daboo.im.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.im.db.DBConstants;
import com.seltavio.daboo.im.entity.FileMessageContent;
import com.seltavio.daboo.im.utils.MessagePhotoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerUtils implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	/**
	 * Created lazily by getInstance with no locking; the Context argument is not used.
	 */
	private static MediaPlayerUtils mInstance;
	private static final int IDLE_STATE = 0;
	private static final int PLAYING_STATE = 2;
	public static final String EXTRAS_PLAY_ITEM_ID = "playaudioitem";
	public static final String EXTRAS_PLAY_ITEM_DATE = "voiceItemDate";
	public static final String EXTRAS_PLAY_ITEM_PATH = "voiceItemPath";
	/**
	 * Becomes PLAYING_STATE only after prepare and start succeed, and returns to IDLE_STATE in
	 * stopPlaybackIntenel.
	 */
	private int mState = IDLE_STATE;
	private String mPath;
	/**
	 * Row id and date of the current message; onCompletion uses them as the point after which to
	 * look for the next message.
	 */
	int mFileId = 0;
	private long mFileData = 0;
	private Timer mTimer;
	private long mStartTime = 0;
	private String mFrom;
	private TimerTask mTask;

	MediaPlayer mPlayer;
	Handler mHandler;

	public static MediaPlayerUtils getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MediaPlayerUtils();
		}
		return mInstance;
	}

	private boolean isPlayingForMsg(String path, int fileId) {
		return (mState == PLAYING_STATE && mPath.equals(path) && fileId == mFileId);
	}

	/**
	 * Routes playback to the speaker or the earpiece according to the saved
	 * audio channel setting.
	 */
	private void openSpeaker() {
		// Falls back to SPEAKER when no choice has been saved.
		int savedChoice = GlobalContext.getInstance()
				.getSharedPreferences(PhoneUtils.SETTING_SHAREDFILE,
						Context.MODE_PRIVATE)
				.getInt(PhoneUtils.SETTING_AUDIO_CHANNAL,
						PhoneUtils.SPEAKER);
		AudioManager mAudioManager = (AudioManager) GlobalContext
				.getInstance().getSystemService(Context.AUDIO_SERVICE);
		if (savedChoice == PhoneUtils.SPEAKER) { // default
			mAudioManager.setMode(AudioManager.MODE_NORMAL);
			mAudioManager.setSpeakerphoneOn(true);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
					AudioManager.FLAG_PLAY_SOUND);
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} else {
			mAudioManager.setSpeakerphoneOn(false);
			mAudioManager.setStreamVolume(
					AudioManager.STREAM_RING,
					mAudioManager
							.getStreamVolume(AudioManager.STREAM_RING),
					AudioManager.FLAG_PLAY_SOUND);
			// The earpiece route uses in-call mode and the voice-call stream.
			mAudioManager.setMode(AudioManager.MODE_IN_CALL);
			mPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		}
	}

	private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {

			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				// resume playback
				if (mPlayer != null) {
					if (!mPlayer.isPlaying()) {
						mPlayer.start();
					}
				}
				break;

			case AudioManager.AUDIOFOCUS_LOSS:
				// Lost focus for an unbounded amount of time: stop playback
				// and release media player
				stopPlaybackIntenel();
				break;

			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				// Lost focus for a short time, but we have to stop
				// playback.
				// We don't release the media player because playback
				// is likely to resume
				if (mPlayer != null) {
					if (mPlayer.isPlaying()) {
						mPlayer.pause();
					}
				}
				break;

			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				// Lost focus for a short time, but it's ok to keep playing
				if (mPlayer != null) {
					mPlayer.isPlaying();
				}
				break;
			}

		}
	};

	/**
	 * Music volume captured on the first start while it is 0; stopPlayback sets it back to 0.
	 */
	private int volumeBefore;

	private boolean startPlayback(String path) {
		AudioManager am = (AudioManager) GlobalContext.getInstance()
				.getSystemService(Context.AUDIO_SERVICE);
		// Transient focus, given up again in stopPlayback with the same listener.
		am.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		if(volumeBefore==0){
		volumeBefore = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		return startPlaybackIntenel(path);
	}

	private boolean startPlaybackIntenel(String path) {

		// Releases any earlier player first, so only one exists, and posts the "isplaying" false
		// update for the earlier message.
		stopPlaybackIntenel();

		mPlayer = new MediaPlayer();
		boolean prepared = true;
		try {
			File file = new File(path);
			FileInputStream fis = new FileInputStream(file);
			mPlayer.setDataSource(fis.getFD());
			mPlayer.setLooping(false);
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(this);
			// Must run before prepare, because the audio stream type has to be set before the
			// player is prepared.
			openSpeaker();
			mPlayer.prepare();
			mPlayer.start();
		} catch (IllegalArgumentException e) {
			stopPlayback();
			mPlayer = null;
			prepared = false;
		} catch (IOException e) {
			stopPlayback();
			mPlayer = null;
			prepared = false;
		} catch (Exception e) {
			prepared = false;
		}

		// True only when no exception was thrown, so a failed start leaves the state idle.
		if (prepared) {
			mStartTime = System.currentTimeMillis();
			mState = PLAYING_STATE;
		}
		return prepared;
	}

	final void stopPlaybackIntenel() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mTask != null) {
			mTask.cancel();
		}
		mState = IDLE_STATE;
		// An update is posted only if a message had started, since mPath is set only after a
		// successful start.
		if (!TextUtils.isEmpty(mPath)) {
			Message msg = Message.obtain();
			msg.what = 1;
			Bundle bundle = new Bundle();
			bundle.putInt("audioitem", mFileId);
			bundle.putBoolean("isplaying", false);
			msg.obj = bundle;
			mHandler.sendMessage(msg);
		}
		// The Handler is cleared, so each start must supply its own.
		mHandler=null;
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
			mPath = null;
		}
	}

	public boolean isPlayingVoice() {
		if (mPlayer == null)
			return false;
		return mPlayer.isPlaying();
	}

	/**
	 * In SQL AND binds tighter than OR, so rows match (same sender, audio/3gp, type 1, later date,
	 * unplayed) or (same date, larger _id); ordering by date then _id makes the first row the next
	 * one. Example: with date 1000 and id 7, a row dated 1000 with id 8 comes before any
	 * later-dated row.
	 */
	public void onCompletion(MediaPlayer arg0) {
		Cursor newCursor = GlobalContext
				.getInstance()
				.getContentResolver()
				.query(DBConstants.getTableUrl("messages"),
						new String[] { "_id",
								"body",
								"date" },
						"sender=? and mime_type=? and type=1 and date>"
								+ mFileData
								+ " and voice_play_status=0 or date="
								+ mFileData
								+ " and _id>"
								+ mFileId,
						new String[] {
								mFrom,
								"audio/3gp" },
						"date ASC,_id ASC");
		boolean play = false;
		String filePath = null;
		if (newCursor != null) {
			if (newCursor.moveToFirst()) {
				int fileId = newCursor.getInt(0);
				long fileDate = newCursor
						.getLong(newCursor
								.getColumnIndex("date"));
				FileMessageContent content = new FileMessageContent(
						newCursor
								.getString(1));
				filePath = MessagePhotoUtils.pathForNewCamera(
						GlobalContext
								.getInstance(),
						content.getFileName(), "audio/3gp");
				// mHandler is read as an argument here, before stopPlaybackIntenel clears it, and
				// the new id differs, so this starts rather than stops.
				startPlayOrPause(fileId, filePath, mHandler,
						mFrom, fileDate);
				play = true;
			}
		}
		// No following message, so playback ends and the Handler gets its messages.
		if (!play) {
			stopPlayback();
		}
		if (newCursor != null) {
			newCursor.close();
		}
	}

	/**
	 * Returning false makes MediaPlayer also call onCompletion, so the Handler is put back after
	 * stopPlayback clears it for onCompletion to reuse.
	 */
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
		Handler handler = mHandler;
		stopPlayback();
		mHandler = handler;
		return false;
	}

	/**
	 * Switches audio mode while playing and restarts from the beginning; returns true only if a
	 * switch happened.
	 */
	public boolean setMode(int modeChoice) {
		AudioManager mAudioManager = (AudioManager) GlobalContext
				.getInstance().getSystemService(Context.AUDIO_SERVICE);
		boolean skip = false;
		if (mPlayer != null && mPlayer.isPlaying() && mAudioManager != null
				&& mAudioManager.getMode() != modeChoice) {
			mPlayer.pause();
			mPlayer.seekTo(0);
			if (AudioManager.MODE_IN_CALL == modeChoice)
				mAudioManager.setSpeakerphoneOn(false);
			else
				mAudioManager.setSpeakerphoneOn(true);
			mAudioManager.setMode(modeChoice);
			mPlayer.start();
			skip = true;
		}
		return skip;
	}

	public void startPlayOrPause(int fileId, String pathm,
			Handler handler, String from, long date) {
		// A second call for the message now playing acts as a stop.
		if (isPlayingForMsg(pathm, fileId)) {
			stopPlayback();
		} else {
			// Set before starting, because onCompletion reads it for the sender filter.
			mFrom = from;
			if (startPlayback(pathm)) {
				mPath = pathm;
				mFileId = fileId;
				mFileData = date;
				mHandler = handler;
				// Marks the row played only if it was still 0.
				ContentValues cv = new ContentValues();
				cv.put("voice_play_status", 1);
				GlobalContext
						.getInstance()
						.getContentResolver()
						.update(DBConstants
								.getTableUrl("messages"),
								cv,
								"_id="
										+ mFileId
										+ " and voice_play_status=0",
								null);
				mTimer = new Timer();
				mTask = new TimerTask() {

					@Override
					public void run() {
						if (mPlayer != null) {
							Message msg = Message.obtain();
							msg.what = 1;
							Bundle bundle = new Bundle();
							bundle.putInt("audioitem", mFileId);
							bundle.putBoolean("isplaying", true);
							msg.obj = bundle;
							mHandler.sendMessage(msg);
						}
					}
				};
				// Runs at once and then every 100 ms until stopPlaybackIntenel cancels it.
				mTimer.schedule(mTask, 0, 100);
			}
		}
	}

	public void stopPlayback() {
		AudioManager am = (AudioManager) GlobalContext.getInstance()
				.getSystemService(Context.AUDIO_SERVICE);
		am.abandonAudioFocus(focusChangeListener);
		if(volumeBefore!=0){
			volumeBefore=0;
		}
		if (mHandler != null) {
			// Sent before stopPlaybackIntenel, which sets mHandler to null.
			mHandler.sendEmptyMessage(2);
		}
		stopPlaybackIntenel();
	}
}
