/*
 * Shows phone-book contacts in sections through SectionedAdapter. setContacts copies the contacts
 * into the adapter. rebuildSections then sorts them by state, counts the registered ones and files
 * each one into a ContactSectionAdapter keyed by tag. getSectionView draws each header and wires
 * the invite button. sendInviteSms texts every unregistered number in one message.
 */
package com.seltavio.daboo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.entity.ContactItem;
import com.seltavio.daboo.ui.SectionedAdapter;
import com.seltavio.daboo.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 电话本联系人列表适配器
 */
public class PhoneContactAdapter extends SectionedAdapter {
	/**
	 * Owned copy of the contacts. It is created on the first setContacts call, so sendInviteSms
	 * does nothing before then.
	 */
	private ArrayList<ContactItem> contactItems;
	/**
	 * Section tags: "0" holds REGISTER contacts and "1" every other state. Rows with a null or
	 * empty display name go under "#" instead.
	 */
	private String[] tags = { "0", "1" };
	/**
	 * Package-visible counts set by rebuildSections. Both stay 0 until the first setContacts.
	 */
	int registeredCount = 0;
	int unregisteredCount = 0;

	Context context;
	private Session session;

	/**
	 * Maps REGISTER to "0" and every other state, null included, to "1".
	 */
	private String stateToTag(String state) {
		return ContactItem.REGISTER.equals(state) ? tags[0] : tags[1];
	}

	private void rebuildSections() {
		clear();
		// Needs contactItems to be non-null, which setContacts ensures before it calls here.
		synchronized (contactItems) {
			// Sorting by state keeps same-state items together. Collections.sort is stable, so
			// items with the same state keep their order. A null state throws here.
			Collections.sort(contactItems, new StateComparator(this));
			// Counts are reset on every rebuild and feed the section headers. REGISTER counts as
			// registered and every other state, FRIEND included, as unregistered. For example, 3
			// REGISTER, 2 UNREGISTERED and 1 FRIEND give 3 and 3.
			registeredCount = 0;
			unregisteredCount = 0;
			for (ContactItem contactItem : contactItems) {
				if (ContactItem.REGISTER.equals(contactItem.getState())) {
					registeredCount++;
				} else {
					unregisteredCount++;
				}
			}
			for (ContactItem contactItem : contactItems) {
				// Default tag for contacts without a name. It is checked before the state.
				String tag = "#";
				String name = contactItem.getDisplayName();
				if (name != null && !name.equals("")) {
					// A leading space triggers removal of every space in the name, so " Li Ming"
					// becomes "LiMing". The stripped name only feeds the pinyin call.
					if (name.startsWith(" ")) {
						name = name.replace(" ", "");
					}
					PinyinUtils.getPinyin(name);
					// The tag depends only on the state, so a named contact always lands in "0" or
					// "1".
					tag = stateToTag(contactItem.getState());
				}

				// A section is created the first time its tag is met, so a tag with no contacts
				// gets no header.
				ContactSectionAdapter adapter = (ContactSectionAdapter) getAdapter(tag);
				if (adapter == null) {
					adapter = new ContactSectionAdapter(this, context, tag);
					this.addAdapter(tag, adapter);
				}
				// Contacts join their section in sorted order, so within a section they keep the
				// order of the list passed in.
				adapter.addContact(contactItem);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	protected View getSectionView(int position, View convertView, ViewGroup parent, Adapter section) {
		// Header rows are inflated once and then reused, while the two views are looked up on
		// every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.address_headview_layout, null);
		}

		TextView showPing = (TextView) convertView.findViewById(R.id.show_ping);
		TextView showMesgText = (TextView) convertView.findViewById(R.id.send_msg);
		// A null section, or a layout without show_ping, leaves the header unfilled.
		if (section != null) {
			if (showPing != null) {
				String title = ((ContactSectionAdapter) section).headerTitle();
				// Only the "1" section shows the invite button, which texts all unregistered
				// contacts at once.
				if ("1".equals(((ContactSectionAdapter) section).getLabel())) {
					showMesgText.setVisibility(View.VISIBLE);
					// A new listener is set on each bind and is given this adapter.
					showMesgText.setOnClickListener(new InviteClickListener(this));
				} else {
					// Hidden explicitly, since a recycled header may come from the "1" section
					// with the button still shown.
					showMesgText.setVisibility(View.GONE);
				}
				showPing.setText(title);
			}
		}
		return convertView;
	}

	public PhoneContactAdapter(Context context) {
		super(context);
		this.context = context;
		session = Session.getInstance(context);
	}

	/**
	 * Sends one SMS to every UNREGISTERED contact that has a phone number, comma-joined, e.g.
	 * "smsto:111,222". If there are none, the address part is empty.
	 */
	public void sendInviteSms() {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		if (contactItems != null) {
			String number = "";
			for (int i = 0; i < contactItems.size(); i++) {
				ContactItem localContactItem = (ContactItem) this.contactItems
						.get(i);
				// Only UNREGISTERED counts here, so FRIEND and other states are left out even
				// though they share section "1".
				if (ContactItem.UNREGISTERED.equals(localContactItem.getState())) {
					if (localContactItem != null) {
						// Empty numbers are skipped, so no stray commas appear.
						if (!TextUtils.isEmpty(localContactItem.getPhoneNum())) {
							if (TextUtils.isEmpty(number)) {
								number += localContactItem.getPhoneNum();
							} else {
								number += ("," + localContactItem.getPhoneNum());
							}
						}
					}
				}
			}
			// No handler check is made, so if no app accepts SENDTO, startActivity throws
			// ActivityNotFoundException.
			intent.setData(Uri.parse("smsto:" + number));
			// The invitation text comes from resources and is the same one a single row's tap
			// sends.
			intent.putExtra("sms_body", context.getString(R.string.intureduce_IM));
			context.startActivity(intent);
		}
	}

	/**
	 * A null argument keeps the current contacts but still regroups and redraws them.
	 */
	public void setContacts(ArrayList<ContactItem> contacts) {
		if (contactItems == null) {
			contactItems = new ArrayList<ContactItem>();
		}
		if (contacts != null) {
			// The list is copied rather than kept, so the caller's later changes show only on the
			// next setContacts.
			contactItems.clear();
			contactItems.addAll(contacts);
		}
		rebuildSections();
		notifyDataSetChanged();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
