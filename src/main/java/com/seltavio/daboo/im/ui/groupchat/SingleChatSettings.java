/*
 * Settings screen for a one-to-one chat. It loads the other party from CacheService, shows pin and
 * notification switches read from DBService, and writes each switch change straight back to the
 * database. Tapping a row toggles its switch, which fires the same listener as sliding it. The
 * clear-history row opens a confirmation dialog; on confirmation the messages are deleted, the
 * conversation date is reset from the latest message, observers of the message URI are notified
 * and the screen closes one second later.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;

import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.BaseActivity;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.ContactEntity;
import com.seltavio.daboo.im.entity.ConvType;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.im.server.CacheService;
import com.seltavio.daboo.ui.SwitchButton;
import com.seltavio.daboo.ui.TitleView;
import com.seltavio.daboo.utils.AlertDialogFragment;
import com.seltavio.daboo.utils.DialogButtonCallback;
import com.seltavio.daboo.utils.FragmentDialogBuilder;
import com.seltavio.daboo.utils.SimpleAlertDialog;

import java.util.Timer;
import java.util.TimerTask;

public class SingleChatSettings extends BaseActivity implements
		OnClickListener, DialogButtonCallback {
	private SwitchButton checkBoxStick, checkBoxNotification;
	private ContactEntity entity = null;
	private DBService db;
	private AlertDialogFragment dialog;
	private RelativeLayout rlStick, rlCHatClear, rlNotification;
	private String remoteName, remoteIcon;
	private TitleView titleView;
	String remoteId;// 对方id
	public static final String EXTRA_REMOTE_USERID = "userId";

	private final static int REQUEST_CODE_CLEAR_HISTORY = 1;

	private static void startSingleChatSettings(Context context, String remoteId) {
		Intent intent = new Intent();
		intent.setClass(context, SingleChatSettings.class);
		intent.putExtra(EXTRA_REMOTE_USERID, remoteId);
		context.startActivity(intent);
	}

	/**
	 * Caches the contact's name and icon before launching, because onCreate looks the contact up
	 * in CacheService by id alone.
	 */
	public static void startSingleChatSettings(Context context,
			String remoteId, String name, String icon) {
		CacheService.cacheContact(remoteId, name, "", icon);
		startSingleChatSettings(context, remoteId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = new DBService();
		setContentView(R.layout.single_chat_settings);
		// The launching intent must carry the user id extra, which the private starter always
		// sets.
		remoteId = getIntent().getExtras().getString(EXTRA_REMOTE_USERID);
		// Relies on the contact already being cached, as the public starter does; its name feeds
		// the clear dialog text and the delete call.
		entity = CacheService.findContact(remoteId);
		remoteName = entity.getDisplayName();
		remoteIcon = entity.getIconUrl();

		rlNotification = (RelativeLayout) findViewById(R.id.chattz);
		rlStick = (RelativeLayout) findViewById(R.id.chatzd);
		rlCHatClear = (RelativeLayout) findViewById(R.id.chatclear);
		rlNotification.setOnClickListener(this);
		rlStick.setOnClickListener(this);
		rlCHatClear.setOnClickListener(this);

		checkBoxNotification = (SwitchButton) findViewById(R.id.checkBoxtz);
		checkBoxStick = (SwitchButton) findViewById(R.id.checkBoxzd);

		// Switch states are loaded before the listeners are attached, so setting them here does
		// not write the loaded values back to the database.
		getSetThread();

		checkBoxStick
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						updateStickData(isChecked, remoteId);
					}
				});

		checkBoxNotification
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Notification is stored as 1 when on and 2 when off, in both the thread
						// settings and the contact record.
						updateNotificationData(isChecked ? 1 : 2, remoteId);
					}
				});
		initTittle();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void getSetThread() {
		checkBoxStick.setChecked(db.queryStick(remoteId));
		checkBoxNotification
				.setChecked(db.queryNotification(remoteId, ConvType.Single));
	}

	final void updateNotificationData(int value, String remoteId) {
		db.updateThreadSettings(remoteId, "notification",
				String.valueOf(value));
		db.updateContactsNotification(remoteId, value);
	}

	/**
	 * Pinning is stored as 1 or 0 under the "stick" thread setting.
	 */
	final void updateStickData(boolean isChecked, String rid) {
		db.updateThreadSettings(rid, "stick",
				isChecked ? 1 : 0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Row taps only flip the switch; the flip triggers the switch's listener, which persists
		// the new value.
		case R.id.chattz:
			checkBoxNotification.setChecked(checkBoxNotification.isChecked() ? false
					: true);
			break;
		case R.id.chatzd:
			checkBoxStick.setChecked(checkBoxStick.isChecked() ? false : true);
			break;

		case R.id.chatclear:
			showClearDialog();
			break;

		}
	}

	private void showClearDialog() {
		// The dialog carries REQUEST_CODE_CLEAR_HISTORY so the shared positive-button callback can
		// tell which dialog was confirmed; its message inserts the contact's display name.
		dialog = (AlertDialogFragment) new FragmentDialogBuilder()
				.setRequestCode(REQUEST_CODE_CLEAR_HISTORY)
				.setCancelable(true)
				.setMessage(String.format(
						getResources().getString(R.string.clear_c_history_text),
						remoteName))
				.setTitleResId(R.string.clear_c_history).setCancelable(false).setCanceledOnTouchOutside(false)
				.setPositiveButtonResId(R.string.ok).setNegativeButtonResId(R.string.cancel).create();
		dialog.show(getSupportFragmentManager(), "");
	}

	private void initTittle() {
		TitleView tv = getTitleView();
		titleView = tv;
		tv.setUp(true);
		tv.setCustomView(null);
		tv.setOnIconClicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv.setTitle(getResources().getString(R.string.single_chat_settings_tittle));
	}

	/**
	 * Created on the thread that constructs the activity, so finish() runs there even though the
	 * timer fires on its own background thread.
	 */
	Handler backHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				finish();
			}
			super.handleMessage(msg);
		}
	};

	private void goBack() {
		// Delays closing by 1000 ms; the TimerTask runs off the UI thread, so it only posts
		// message 0 and backHandler calls finish().
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				backHandler.sendEmptyMessage(0);
			}
		}, 1000);
	}

	@Override
	public void onDialogPositiveButtonClicked(SimpleAlertDialog dialog,
			int requestcode, View which) {
		switch (requestcode) {
		case REQUEST_CODE_CLEAR_HISTORY:
			// 查询最近一条消息
			DabooMessage nearMessage = db.getNearlyMessageByContact(remoteId);
			int result = db.deleteMessage(remoteId, remoteName, remoteIcon);
			if (nearMessage != null)
				db.updateThreadSettings(remoteId,
						"ConvDate",
						String.valueOf(nearMessage.getDate()));
			// Observers are notified even when the delete returns 0, so screens watching the
			// message URI refresh either way.
			this.getContentResolver().notifyChange(DabooMessage.MESSAGE_URI,
					null);
			// A result of 0 is treated as failure: an error toast is shown and the screen stays
			// open.
			if (result == 0) {
				toast(R.string.chatreord_clear_failue);
				return;
			}
			toast(R.string.chatreord_clear_success);
			goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDialogNegativeButtonClicked(SimpleAlertDialog dialog,
			int requestcode, View which) {
		dialog.dismiss();
	}
}
