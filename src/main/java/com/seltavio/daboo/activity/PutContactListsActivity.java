/*
 * Acts as the gate in front of the phone contact list. It requires a logged-in session, then reads
 * a flag from the default shared preferences. If contacts were loaded before, it forwards at once
 * to ShowPhoneContactsActivity; otherwise it shows the bound mobile number and an upload button.
 * Pressing upload sets the flag, forwards and finishes, so later visits skip this screen.
 * Forwarding reuses this activity's own intent with only the target class changed, so its extras
 * travel along.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;

public class PutContactListsActivity extends BaseActivity implements
		View.OnClickListener {

	private User user;
	private TextView bindPhoneView;

	/**
	 * Boolean key in the default shared preferences; absent or false means this screen is shown.
	 */
	public static String contactsLoadedKey = "the_phone_contacts_has_bean_load";
	private Button uploadButton;
	private SharedPreferences prefs;

	private void initViews() {
		bindPhoneView = (TextView) findViewById(R.id.bind_phone);
		uploadButton = (Button) findViewById(R.id.upload_phone);

		// A missing user or missing mobile puts an empty string into the formatted text.
		String bindPhone = user == null || user.getMobile() == null ? "" : user
				.getMobile();
		String bindPhoneStr = getResources().getString(
				R.string.bind_phone_number, bindPhone);

		bindPhoneView.setText(bindPhoneStr);

		uploadButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();

		switch (vId) {
		case R.id.back:
			this.finish();
			break;

		case R.id.upload_phone:
			// The incoming intent is changed in place, keeping its extras for the contact list.
			Intent intent = getIntent();
			intent.setClass(PutContactListsActivity.this,
					ShowPhoneContactsActivity.class);
			startActivity(intent);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean(contactsLoadedKey, true);
			// commit writes synchronously, so the flag is stored before this activity finishes.
			edit.commit();

			this.finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.put_contact_lists);
		getTitleView().setTitle(getString(R.string.phone_contacts));
		
		getTitleView().setOnIconClicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PutContactListsActivity.this.finish();
			}
		});

		// Checked before prefs and user are set, so both stay null on the not-logged-in path.
		Session session = Session.getInstance(this);
		// finish() only schedules the close, so onCreate returns right after it.
		if(!session.isLogin()){
			startActivity(new Intent(this,LoginActicity.class));
			finish();
			return;
		}
		user = session.getUser();
		// Kept in a field because onClick writes the flag through it later.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Contacts already uploaded once: go straight to the contact list.
		boolean hasedLoadedPhones = prefs.getBoolean(contactsLoadedKey, false);
		if (hasedLoadedPhones) {
			Intent intent = getIntent();
			intent.setClass(PutContactListsActivity.this,
					ShowPhoneContactsActivity.class);
			startActivity(intent);
			this.finish();
		} else {
			initViews();
		}

	}
}
