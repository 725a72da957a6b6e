/*
 * Lists the messages whose sender is "message_box", newest first, loaded through a CursorLoader
 * into MessageBoxAdapter. The title bar gets a back action and a clear-all text button. That
 * button opens a confirm dialog, and its positive callback deletes the box through DBService and
 * closes the screen. Tapping a row routes by mime type, either to the coupon screen or to a group
 * chat for the row's convId.
 */
package com.seltavio.daboo.im.message;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.BaseActivity;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.im.ui.groupchat.AddCouponActivity;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;
import com.seltavio.daboo.ui.TitleView;
import com.seltavio.daboo.utils.SimpleAlertDialog;
import com.seltavio.daboo.utils.DialogButtonCallback;
import com.seltavio.daboo.utils.AlertDialogFragment;
import com.seltavio.daboo.utils.FragmentDialogBuilder;

public class MessageBoxActivity extends BaseActivity implements
		LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, DialogButtonCallback {

	private static final int REQUEST_CODE_CLEAR = 0x01;
	private static final String TAG = "MessageBoxActivity";
	private AlertDialogFragment dialog;
	private TitleView titleView;
	private MessageBoxAdapter myAdapter;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.message_box_activity_layout);

		listView = (ListView) findViewById(R.id.message_list);
		// The adapter starts without a cursor and is filled when the loader delivers in
		// onLoadFinished.
		myAdapter = new MessageBoxAdapter(this, null);
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(this);

		initTittle();
		// restartLoader discards any earlier loader with id 0, so a new query runs on each
		// creation.
		getSupportLoaderManager().restartLoader(0, null, this);
	}

	private void initTittle() {
		titleView = getTitleView();
		titleView.setUp(true);
		titleView.setCustomView(null);
		titleView.setTitle(getResources().getString(R.string.message_box_tittle));

		titleView.setOnIconClicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView sendImageTextView = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		sendImageTextView.setGravity(Gravity.CENTER);
		sendImageTextView.setLayoutParams(params);
		sendImageTextView.setText(R.string.clear_all);
		sendImageTextView.setTextColor(getResources().getColor(
				R.color.color_white));
		sendImageTextView
				.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelSize(
								R.dimen.textsize_16));
		titleView.setCustomView(sendImageTextView);

		sendImageTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showClearDialog();
			}
		});
	}

	/**
	 * The request code ties this dialog to the positive-button callback that performs the clear.
	 */
	final void showClearDialog() {
		String message = String
				.format(getResources().getString(
						R.string.clear_box_history_all));
		dialog = (AlertDialogFragment) new FragmentDialogBuilder()
				.setRequestCode(REQUEST_CODE_CLEAR)
				.setCancelable(true)
				.setMessage(message)
				.setTitleResId(R.string.clear_box_history)
				.setCancelable(false).setCanceledOnTouchOutside(false)
				.setPositiveButtonResId(R.string.ok)
				.setNegativeButtonResId(R.string.cancel).create();
		dialog.show(getSupportFragmentManager(), "");
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Rows are sorted by date and then by _id, both descending, so messages with equal dates
		// still keep a stable newest-first order.
		return new CursorLoader(this,
				DabooMessage.MESSAGE_URI, null,
				"sender=?",
				new String[] { "message_box" },
				"date desc,_id desc");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader,
			Cursor cursor) {
		// Normal transcript mode scrolls to new rows only when the list is already at its bottom.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

		if (myAdapter != null) {
			// changeCursor closes the previous cursor, which hands ownership of each delivered
			// cursor to the adapter.
			myAdapter.changeCursor(cursor);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (myAdapter != null) {
			// Dropping the cursor here releases the adapter's hold before the loader closes it.
			myAdapter.changeCursor(null);
		}
	}

	@Override
	public void onDialogNegativeButtonClicked(SimpleAlertDialog dialog,
			int requestCode, View view) {
		dialog.dismiss();
	}

	@Override
	public void onDialogPositiveButtonClicked(SimpleAlertDialog dialog,
			int requestCode, View view) {
		// Only the clear request acts. The box is deleted and the activity finishes, so the list
		// is not reloaded afterwards.
		switch (requestCode) {
		case REQUEST_CODE_CLEAR:
			DBService dbService = new DBService();
			dbService.deleteMessageBox();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter returns its cursor already moved to the tapped position, so columns read
		// here belong to that row. Mime types other than the two below do nothing.
		Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		String mimeType = cursor.getString(cursor
				.getColumnIndex("mime_type"));
		if ("action/getGift".equals(mimeType)) {
			AddCouponActivity.goAddCouponActivity(this, cursor.getString(cursor.getColumnIndex("convId")));
		} else if ("action/invitegroup".equals(mimeType)) {
			GroupchatActivity.goChatActivity(this, cursor.getString(cursor.getColumnIndex("convId")));
		}
	}
}
