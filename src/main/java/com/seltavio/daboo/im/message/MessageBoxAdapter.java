/*
 * Binds rows of a message cursor into list items showing sender name, avatar, subject and a
 * relative time. newView inflates the row layout and stores its child views in a
 * ConversationListItemViews tag. bindView casts that tag back, so it relies on every row view
 * coming from newView. bindView reads the cursor's columns and prefers a cached contact's name and
 * icon when the row names a group member. It then marks that member's unread entries as read
 * through the content resolver, picks the subject text by mime type, and formats the date with
 * formatTime.
 */
package com.seltavio.daboo.im.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.im.component.SmileyParser;
import com.seltavio.daboo.im.entity.ContactEntity;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.im.server.CacheService;
import com.seltavio.daboo.utils.ImageOptions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class MessageBoxAdapter extends SimpleCursorAdapter {

	/**
	 * Kept for formatTime, which needs resources and the 24-hour setting outside of bindView.
	 */
	private Context mContext;

	public MessageBoxAdapter(Context context, Cursor c) {
		// The superclass maps only the body column into R.id.subject; bindView later replaces that
		// text in every branch.
		super(context, R.layout.message_box_list_item, c,
				new String[] { "body" }, new int[] { R.id.subject },
				0);
		mContext = context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		ConversationListItemViews views = (ConversationListItemViews) view.getTag();
		// Only the last row hides its divider; the else branch restores it because row views are
		// reused.
		if (cursor.getPosition() == cursor.getCount() - 1) {
			views.listdivider.setVisibility(View.GONE);
		} else {
			views.listdivider.setVisibility(View.VISIBLE);
		}
		views.dateView.setVisibility(View.VISIBLE);
		String groupMemberId;
		String receiver, body, mimeType, contactName, contactIcon, groupName, groupIcon;
		int groupHintType, massType;
		long date;

		receiver = cursor.getString(cursor
				.getColumnIndex("receiver"));
		body = cursor.getString(cursor.getColumnIndex("body"));
		mimeType = cursor.getString(cursor
				.getColumnIndex("mime_type"));
		contactName = cursor.getString(cursor
				.getColumnIndex("contact_name"));
		contactIcon = cursor.getString(cursor
				.getColumnIndex("contact_icon"));
		groupHintType = cursor.getInt(cursor
				.getColumnIndex("group_hint_type"));
		groupName = cursor.getString(cursor.getColumnIndex("group_name"));
		groupIcon = cursor.getString(cursor.getColumnIndex("group_icon"));
		massType = cursor.getInt(cursor.getColumnIndex("type"));
		groupMemberId = cursor.getString(cursor
				.getColumnIndex("group_member_id"));
		// True only when the read column holds the string "1"; any other value counts as unread.
		boolean isRead = cursor.getString(
				cursor.getColumnIndex("read")).equals("1") ? true
				: false;
		date = cursor.getLong(cursor.getColumnIndex("date"));
		DabooMessage mMessage = new DabooMessage(cursor);
		if (!TextUtils.isEmpty(groupMemberId)) {
			ContactEntity ct = CacheService.findContact(groupMemberId);
			// Name and icon both come from the cache only when the cached contact has a non-empty
			// icon URL; otherwise the cursor's contact_name and contact_icon stay, even if the
			// cache has a name.
			if (ct != null && !TextUtils.isEmpty(ct.getIconUrl())) {
				contactIcon = ct.getIconUrl();
				contactName = ct.getDisplayName();
			}
		}
		views.fromView.setText(contactName);
		ImageOptions.getImageLoader().displayImage(contactIcon,
				views.quickContactView);

		// Mark unread message box entries from this member as read
		if (!isRead && !TextUtils.isEmpty(groupMemberId)) {
			// The update covers every row with sender "message_box", the same mime type and the
			// same member, not just this row. It is issued each time an unread row is bound.
			ContentValues cv = new ContentValues();
			cv.put("read", "1");
			context.getContentResolver().update(
					DabooMessage.MESSAGE_URI,
					cv,
					"sender=? AND mime_type=? AND group_member_id=?",
					new String[] { "message_box", mimeType,
							groupMemberId });
		}

		SmileyParser parser = SmileyParser.getInstance(context);
		// toString drops the smiley spans, so the gift and group-invite branches show plain text
		// while the default branch keeps the spanned sessionSubject.
		String smileyBody = parser.addSmileySpans(body).toString();

		String sessionBody = "";

		CharSequence sessionSubject = "";
		// With sessionBody empty this is just the body with smiley spans; a null body concatenates
		// to the text "null".
		sessionSubject = parser.addSmileySpans(sessionBody + body);

		// Reset on every bind since rows are recycled; only the group-invite type shows it.
		views.getIn.setVisibility(View.GONE);
		if ("action/getGift".equals(mimeType)) {
			String head = context.getResources().getString(
					R.string.invited_to_send_coupon_by_contacts_pre);
			SpannableString sp = new SpannableString(head + smileyBody);
			// Colours only the localized prefix, characters 0 to head.length(), orange; 18 is
			// Spanned.SPAN_INCLUSIVE_INCLUSIVE.
			sp.setSpan(new ForegroundColorSpan(Color.rgb(255, 102, 0)), 0,
					head.length(), 18);
			views.subject.setText(sp);
		} else if ("action/invitegroup".equals(mimeType)) {
			views.subject.setText(smileyBody);
			views.getIn.setVisibility(View.VISIBLE);
		} else {
			// Blanks the subject when there is no usable member id and the subject is empty or the
			// literal "null". For example, a null body and null member id give "null" from the
			// concatenation above, which is cleared here.
			if ((TextUtils.isEmpty(groupMemberId) || groupMemberId.equals("null"))
					&& (TextUtils.isEmpty(sessionSubject) || String
							.valueOf(sessionSubject).equals("null"))) {
				sessionSubject = "";
			}

			views.subject.setText(sessionSubject);

		}

		// Non-positive timestamps leave the date blank while the view stays visible.
		if (date > 0) {
			views.dateView.setText(formatTime(date));
		} else {
			views.dateView.setText("");
		}
	}

	/**
	 * Chooses one of three forms: a clock time for the same calendar day; a yesterday label with a
	 * part-of-day suffix for anything since the start of yesterday; otherwise year/month/day.
	 */
	public String formatTime(long timeStamp) {
		String timeStr = "";
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.setTimeInMillis(timeStamp);

		Calendar today = Calendar.getInstance(TimeZone.getDefault());
		long now = System.currentTimeMillis();
		today.setTimeInMillis(now);

		long period = now - timeStamp;
		int temp = 24 * 3600 * 1000;
		// Milliseconds since local midnight; adding one day gives the span back to yesterday's
		// midnight. At 09:30:00 currtime is 34,200,000 and beforcurrtime is 120,600,000, so a
		// 30-hour-old message reads as yesterday and a 34-hour-old one gets a date.
		int currtime = (today.getTime().getHours() * 3600
				+ today.getTime().getMinutes() * 60 + today.getTime()
				.getSeconds()) * 1000;
		int beforcurrtime = temp + currtime;

		boolean is24 = android.text.format.DateFormat.is24HourFormat(mContext);

		// Year plus day of year already identify the day; the date and month checks repeat that
		// test.
		if (today.get(Calendar.DATE) == calendar.get(Calendar.DATE)
				&& today.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
				&& today.get(Calendar.DAY_OF_YEAR) == calendar
						.get(Calendar.DAY_OF_YEAR)
				&& today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
			if (is24) {
				timeStr = new SimpleDateFormat("HH:mm:ss").format(timeStamp);
			} else {
				String pm = calendar.getTime().getHours() >= 12 ? mContext
						.getResources().getString(R.string.pm) : mContext
						.getResources().getString(R.string.am);
				timeStr = pm
						+ new SimpleDateFormat("hh:mm:ss").format(timeStamp);
			}
			// Drops the seconds: "14:05:09" becomes "14:05", and a 12-hour value becomes the am/pm
			// prefix plus "02:05".
			timeStr = timeStr.substring(0, timeStr.lastIndexOf(":"));
		} else if (period < beforcurrtime) {
			timeStr = mContext.getString(R.string.yesterday);
			// For the country codes tested here the suffix is a fixed Latin label: Am before noon,
			// Pm from noon on.
			if (mContext.getResources().getConfiguration().locale.getCountry()
					.equals("US")
					|| mContext.getResources().getConfiguration().locale
							.getCountry().equals("Uk")) {
				if (calendar.getTime().getHours() < 12) {
					timeStr = timeStr + "Am";
				} else if (calendar.getTime().getHours() < 18) {
					timeStr = timeStr + "Pm";
				} else if (calendar.getTime().getHours() < 24) {
					timeStr = timeStr + "Pm";
				}

			} else {
				// Other locales get three bands from resources: hours before 12, 12 to 17, and 18
				// to 23.
				if (calendar.getTime().getHours() < 12) {
					timeStr = timeStr
							+ mContext.getString(R.string.message_am);
				} else if (calendar.getTime().getHours() < 18) {
					timeStr = timeStr + mContext.getString(R.string.message_pm);
				} else if (calendar.getTime().getHours() < 24) {
					timeStr = timeStr
							+ mContext.getString(R.string.message_night);
				}
			}

		} else {
			String week = "";
			String chinaWeek[] = { mContext.getString(R.string.sunday),
					mContext.getString(R.string.monday),
					mContext.getString(R.string.tuesday),
					mContext.getString(R.string.wensday),
					mContext.getString(R.string.thursday),
					mContext.getString(R.string.friday),
					mContext.getString(R.string.saturaday) };
			// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one matches the array's
			// Sunday-first order.
			int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			if (index < 0) {
				index = 0;
			}
			week = chinaWeek[index];

			String year = String.valueOf(calendar.get(Calendar.YEAR));
			// Calendar months start at 0, hence the +1; values are not padded, so the seventh of
			// March ends in "/3/7".
			String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
			String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

			timeStr = year + "/" + month + "/" + day;
		}
		return timeStr;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The superclass inflates message_box_list_item; the lookups run once per inflated view,
		// so each later bind only reads the tag.
		View view = super.newView(context, cursor, parent);

		ConversationListItemViews views = new ConversationListItemViews();
		views.fromView = (TextView) view.findViewById(R.id.from);
		views.subject = (TextView) view.findViewById(R.id.subject);
		views.dateView = (TextView) view.findViewById(R.id.date);
		views.getIn = (TextView) view.findViewById(R.id.getin);
		views.quickContactView = (ImageView) view
				.findViewById(R.id.quick_contact_photo);
		views.listdivider = (View) view.findViewById(R.id.listdivider);
		view.setTag(views);

		return view;
	}

	/**
	 * Holder for one row's child views; its package-private fields are filled only in newView.
	 */
	public static final class ConversationListItemViews {
		TextView fromView;
		TextView subject;
		TextView dateView;
		TextView getIn;
		ImageView quickContactView;
		View listdivider;
	}
}
