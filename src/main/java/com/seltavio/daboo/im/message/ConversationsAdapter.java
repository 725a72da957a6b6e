/*
 * Renders each row of the conversation list from a cursor whose columns describe the latest
 * message of a thread. newView builds a view holder once per inflated row and stores it as the
 * view's tag. bindView reads the cursor columns and fills that holder: the title and avatar come
 * from the two special threads, a group, or a single contact looked up in CacheService. The
 * subject gets a sender prefix plus a smiley-rendered body, and the date is formatted by
 * formatTime. A group row with neither name nor icon causes its local thread to be deleted during
 * binding.
 */
package com.seltavio.daboo.im.message;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.im.component.SmileyParser;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.ContactEntity;
import com.seltavio.daboo.im.entity.ConvType;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.im.server.CacheService;
import com.seltavio.daboo.im.utils.IMUtils;
import com.seltavio.daboo.utils.ImageOptions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Binding starts with SimpleCursorAdapter copying the "body" column into the subject view;
 * bindView then overwrites that text in every branch except the group hint cases that set nothing.
 */
public class ConversationsAdapter extends SimpleCursorAdapter {

	public ConversationsAdapter(Context context, Cursor c) {
		// Flags of 0 register no content observer, so the list only changes when a new cursor is
		// swapped in.
		super(context, R.layout.conversation_list_item, c,
				new String[] { "body" }, new int[] { R.id.subject }, 0);

		mContext = context;
		// Snapshot of the signed-in user; it may be null here and is read again from the session
		// inside bindView for group rows.
		mySelf = Session.getInstance(null).getUser();
		// Smiley images are sized at 1.2 times the 14-size text dimension; for example, a 40 px
		// dimension gives 48 px.
		smileWidth = (int) (context.getResources().getDimensionPixelSize(
				R.dimen.textsize_14) * 1.2);
	}

	private Context mContext;
	private int smileWidth;
	public User mySelf;

	/**
	 * Rows are recycled, so every view this method touches is set on each path rather than only
	 * when it changes. Cursor columns are read by name, and getColumnIndex gives -1 for a missing
	 * column.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);

		// Only views built by newView are valid here, because the cast needs the holder stored as
		// their tag.
		final ConversationListItemViews tag = (ConversationListItemViews) view
				.getTag();

		// The last row in the cursor hides its divider so no line is drawn under the list.
		if (cursor.getPosition() == cursor.getCount() - 1) {
			tag.listdivider.setVisibility(View.GONE);
		} else {
			tag.listdivider.setVisibility(View.VISIBLE);
		}
		tag.dateView.setVisibility(View.VISIBLE);
		tag.unReadCount.setVisibility(View.VISIBLE);

		final String from = cursor.getString(cursor
				.getColumnIndex("sender"));
		final String to = cursor.getString(cursor
				.getColumnIndex("receiver"));
		String body = cursor.getString(cursor.getColumnIndex("body"));
		String type = cursor.getString(cursor
				.getColumnIndex("mime_type"));

		final String contactName = cursor.getString(cursor
				.getColumnIndex("contact_name"));
		final String contactIcon = cursor.getString(cursor
				.getColumnIndex("contact_icon"));
		String draft = cursor.getString(cursor
				.getColumnIndex("draft"));
		int groupHintType = cursor.getInt(cursor
				.getColumnIndex("group_hint_type"));
		final String groupName = cursor.getString(cursor.getColumnIndex(
				"group_name"));
		final String groupIcon = cursor.getString(cursor.getColumnIndex(
				"group_icon"));
		final String thread_id = cursor.getString(cursor
				.getColumnIndex("msg_thread"));
		final int msgType = cursor.getInt(cursor.getColumnIndex("type"));
		final int convType = cursor.getInt(cursor.getColumnIndex("convType"));
		final String group_member_id = cursor.getString(cursor
				.getColumnIndex("group_member_id"));

		tag.from = from;
		tag.to = to;
		tag.threadId = thread_id;
		// Trimming makes a whitespace-only draft count as empty in the draft check further down.
		if (draft != null) {
			draft = draft.trim();
		}
		tag.stick = cursor.getInt(cursor.getColumnIndex("stick"));
		final int unreadCount = cursor.getInt(cursor
				.getColumnIndex("unreadcounter"));

		// Non-text messages show a bracketed label in place of their body, and the same mime types
		// get the grey span later.
		if ("audio/3gp".equals(type)) {
			body = "[" + mContext.getString(R.string.im_voice) + "]";
		} else if ("image/*".equals(type)) {
			body = "["
					+ mContext.getString(R.string.menu_add_image).toString()
					+ "]";
		} else if ("application/card".equals(type)) {
			body = "[" + mContext.getString(R.string.im_card2).toString() + "]";
		} else if ("application/coupon".equals(type)) {
			body = "["
					+ mContext.getString(R.string.coupon_message).toString()
					+ "]";
		}

		// A positive stick value selects the pinned-row background; zero or less uses the normal
		// one.
		if (tag.stick > 0) {
			view.setBackgroundResource(R.drawable.conversation_stick);
		} else {
			view.setBackgroundResource(R.drawable.conversation_list_bg);
		}

		long date = cursor.getLong(cursor.getColumnIndex("date"));

		// The two fixed thread ids get a local title and icon. The empty-URI loader call comes
		// first so that the drawable set after it is the last one applied to this recycled view.
		if ("notify_friend".equals(thread_id)) {
			tag.fromView.setText(R.string.new_friend_tittle);
			ImageOptions.getImageLoader().displayImage("", tag.quickContactView);
			tag.quickContactView.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_new_friend));
			tag.hotChatTag.setVisibility(View.GONE);
		} else if ("message_box".equals(thread_id)) {
			tag.fromView.setText(R.string.message_box_tittle);
			ImageOptions.getImageLoader().displayImage("", tag.quickContactView);
			tag.quickContactView.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_message_box));
			tag.hotChatTag.setVisibility(View.GONE);
		} else if (convType == ConvType.Group.getValue()) {
			if (!TextUtils.isEmpty(groupIcon)) {
				ImageOptions.getImageLoader().displayImage(groupIcon,
						tag.quickContactView, ImageOptions.getGroupOptions());
			} else {
				ImageOptions.getImageLoader().displayImage("", tag.quickContactView,
						ImageOptions.getGroupOptions());
				tag.quickContactView
						.setImageResource(R.drawable.icon_group_default48);
			}

			// Either value counts as absent when it is empty or the literal "null". The thread is
			// deleted and binding stops, so the row keeps only what super.bindView and the steps
			// above set.
			if ((TextUtils.isEmpty(groupName) || groupName.equals("null"))
					&& (TextUtils.isEmpty(groupIcon) || groupIcon
							.equals("null"))) {
				DBService service = new DBService();
				// 群名和群头像都为空时，删除本地的此会话线程
				service.deleteThreadAndReadMessage(thread_id);
				return;
			}

			int max_length = context.getResources().getInteger(
					R.integer.convertion_item_max_length);
			String msgHintFormat = null;

			// Long names are cut before formatting. With a max length of 10 and a 15-character
			// name, the first 9 characters go into the ellipsis string.
			if (groupName != null
					&& groupName.length() > context.getResources().getInteger(
							R.integer.convertion_item_max_length)) {
				msgHintFormat = context.getResources().getString(
						R.string.ellipsis_message,
						groupName.substring(0, max_length - 1));
			} else {
				msgHintFormat = groupName;
			}

			tag.fromView.setText(msgHintFormat);
			tag.hotChatTag.setVisibility(View.VISIBLE);
		} else if (convType == ConvType.Single.getValue()) {
			// The remote id comes from the holder and falls back to the thread id. A cached
			// contact then takes precedence over the cursor's contact_name and contact_icon.
			String remoteNumber = tag.getRemoteNumber();

			if (TextUtils.isEmpty(remoteNumber)) {
				remoteNumber = thread_id;
			}

			String displayName = contactName;
			String iconUrl = contactIcon;

			if (!TextUtils.isEmpty(remoteNumber)) {
				final ContactEntity entity = CacheService
						.findContact(remoteNumber);

				if (entity != null) {
					displayName = entity.getDisplayName();
					iconUrl = entity.getIconUrl();
				}
			}

			// The ConvName and ConvIcon columns are used only when both the cache and the cursor
			// gave nothing.
			if (TextUtils.isEmpty(displayName)) {
				displayName = cursor.getString(cursor
						.getColumnIndex("ConvName"));
			}

			if (TextUtils.isEmpty(iconUrl)) {
				iconUrl = cursor.getString(cursor
						.getColumnIndex("ConvIcon"));
			}

			tag.fromView.setText(displayName);
			ImageOptions.getImageLoader().displayImage(iconUrl, tag.quickContactView,
					ImageOptions.getAvatarOptions());
			tag.hotChatTag.setVisibility(View.GONE);
		}

		if (unreadCount > 0) {
			tag.unReadCount.setVisibility(View.VISIBLE);
		} else {
			tag.unReadCount.setVisibility(View.GONE);
		}

		SmileyParser parser = SmileyParser.getInstance(context);

		// The prefix starts as contact_name. Friend-notify rows keep it, message-box rows switch
		// to the member's cached name when one is found, group rows add ": ", and all other rows
		// drop it.
		String bodyHint = contactName;

		if ("notify_friend".equals(thread_id)) {
			// the contact name is kept as the prefix
		} else if ("message_box".equals(thread_id)) {
			if (!TextUtils.isEmpty(group_member_id)) {
				final ContactEntity msgbox_member = CacheService
						.findContact(group_member_id);

				if (msgbox_member != null) {
					bodyHint = msgbox_member.getDisplayName();
				}
			}
		} else if (convType == ConvType.Group.getValue()) {
			// In a group, your own messages show your nickname as the prefix, for example "Me:
			// hi"; other senders keep contact_name.
			mySelf = Session.getInstance(null).getUser();
			if (mySelf != null && !TextUtils.isEmpty(mySelf.getUserID())
					&& mySelf.getUserID().equals(group_member_id)) {
				bodyHint = mySelf.getNickName();
			}

			bodyHint = String.format("%s%s", bodyHint, ": ");
		} else {
			bodyHint = "";
		}
		// body_int is the smiley-processed body as plain text; toString drops the spans, and the
		// media branches need plain text for their index math.
		String body_int = parser.addSmileySpans(body, smileWidth).toString();
		// Type 5 shows only the fail view. Type 6 shows the sending view only for outgoing
		// non-normal messages whose voice_status is neither 6 nor 7. Every other type hides both
		// views.
		if (msgType == 5) {
			tag.sendFailState.setVisibility(View.VISIBLE);
			tag.sendingState.setVisibility(View.GONE);
		} else if (msgType == 6) {
			int voiceState = cursor.getInt(cursor
					.getColumnIndex("voice_status"));
			if (!DabooMessage.isNormalMessage(type) && tag.isOutgoing()
					&& voiceState != 6
					&& voiceState != 7) {
				tag.sendingState.setVisibility(View.VISIBLE);
			} else {
				tag.sendingState.setVisibility(View.GONE);
			}
			tag.sendFailState.setVisibility(View.GONE);
		} else {
			tag.sendFailState.setVisibility(View.GONE);
			tag.sendingState.setVisibility(View.GONE);
		}

		// buf keeps the smiley spans and feeds only the default subject branch.
		CharSequence buf = parser.addSmileySpans(bodyHint + body, smileWidth);

		// A pending draft is shown only when there are no unread messages, so unread rows never
		// show the draft marker.
		if (draft == null || draft.equals("") || unreadCount > 0)
			tag.draftState.setVisibility(View.GONE);
		else
			tag.draftState.setVisibility(View.VISIBLE);
		// Grey runs from where body_int starts inside prefix+body to the end, so the prefix keeps
		// the normal color; with "Ann: [Voice]" only "[Voice]" is grey.
		if ("audio/3gp".equals(type)) {
			SpannableString ss = new SpannableString(
					(bodyHint + body_int));
			ss.setSpan(
					new ForegroundColorSpan(Color.rgb(153, 153, 153)),
					(bodyHint + body_int).indexOf(body_int), (bodyHint
							+ body_int).length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			tag.subject.setText((CharSequence) ss);
		} else if ("image/*".equals(type)) {
			SpannableString ss = new SpannableString(
					(bodyHint + body_int));
			ss.setSpan(
					new ForegroundColorSpan(Color.rgb(153, 153, 153)),
					(bodyHint + body_int).indexOf(body_int), (bodyHint
							+ body_int).length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			tag.subject.setText((CharSequence) ss);
		} else if ("application/card".equals(type)) {
			SpannableString ss = new SpannableString(
					(bodyHint + body_int));
			ss.setSpan(
					new ForegroundColorSpan(Color.rgb(153, 153, 153)),
					(bodyHint + body_int).indexOf(body_int), (bodyHint
							+ body_int).length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			tag.subject.setText((CharSequence) ss);
		} else if ("application/coupon".equals(type)) {
			SpannableString ss = new SpannableString(
					(bodyHint + body_int));
			ss.setSpan(
					new ForegroundColorSpan(Color.rgb(153, 153, 153)),
					(bodyHint + body_int).indexOf(body_int), (bodyHint
							+ body_int).length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			tag.subject.setText((CharSequence) ss);
		} else if ("groupchathint".equals(type)) {
			// Hint type 1 sets no text, so the subject keeps the raw body set by super.bindView.
			if (groupHintType != 1) {
				// The member id is replaced by a display name, your own nickname or the cached
				// contact's name. If neither is found, body_int stays as the message body.
				if (!TextUtils.isEmpty(group_member_id)) {
					mySelf = Session.getInstance(null).getUser();
					if (mySelf != null
							&& !TextUtils.isEmpty(mySelf.getUserID())
							&& mySelf.getUserID().equals(group_member_id)) {
						body_int = mySelf.getNickName();
					} else {
						final ContactEntity msgbox_member = CacheService
								.findContact(group_member_id);
						if (msgbox_member != null) {
							body_int = msgbox_member.getDisplayName();
						}
					}
				}

				if (!TextUtils.isEmpty(body_int)) {
					tag.subject.setText(mContext.getString(DabooMessage
							.getHintMessage(type, groupHintType), body_int));
				}
			}
		} else {
			// The subject is blanked only when both the sender and the rendered text are empty or
			// the literal "null".
			final CharSequence bodyCs = (TextUtils.isEmpty(from) || from
					.equals("null"))
					&& (TextUtils.isEmpty(buf) || buf.toString().equals("null")) ? ""
					: buf;
			tag.subject.setText(bodyCs);
		}
		// Rows without a positive date fall back to the ConvDate column. A value that is not a
		// number leaves the date text empty.
		if (date > 0) {
			tag.dateView.setText(formatTime(date));
		} else {
			tag.dateView.setText("");
			String convDate = cursor.getString(cursor
					.getColumnIndex("ConvDate"));

			if (!TextUtils.isEmpty(convDate) && !"null".equals(convDate)) {
				try {
					long converDateValue = Long.valueOf(convDate);
					tag.dateView.setText(formatTime(converDateValue));
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Three formats come out: a time for today, a "yesterday" label with a day-part suffix, or
	 * year/month/day for anything else.
	 */
	public String formatTime(long when) {
		Calendar whenCalendar = Calendar.getInstance(TimeZone.getDefault());
		whenCalendar.setTimeInMillis(when);

		Calendar nowCalendar = Calendar.getInstance(TimeZone.getDefault());
		long now = System.currentTimeMillis();
		nowCalendar.setTimeInMillis(now);
		long interval = now - when;

		// Time elapsed since local midnight; at 10:30:00 it is 37,800,000 ms.
		long millisInMilliTime = nowCalendar.getTime().getHours() * 60 * 60
				* 1000 + nowCalendar.getTime().getMinutes() * 60 * 1000
				+ nowCalendar.getTime().getSeconds() * 1000;

		// The window reaches back to the start of yesterday. At 10:00 it is 34 hours, so a message
		// from 30 hours ago that is not today falls into the yesterday branch.
		long count = millisInMilliTime + 24 * 60 * 60 * 1000;

		String timeFormat;

		boolean is24Hour = DateFormat.is24HourFormat(mContext);
		if (nowCalendar.get(Calendar.DAY_OF_MONTH) == whenCalendar
				.get(Calendar.DAY_OF_MONTH)
				&& nowCalendar.get(Calendar.MONTH) == whenCalendar
						.get(Calendar.MONTH)
				&& nowCalendar.get(Calendar.DAY_OF_YEAR) == whenCalendar
						.get(Calendar.DAY_OF_YEAR)
				&& nowCalendar.get(Calendar.YEAR) == whenCalendar
						.get(Calendar.YEAR)) {
			if (is24Hour) {
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				timeFormat = sdf.format(when);
			} else {
				String timeAMPM = IMUtils.isAm(when) ? mContext.getResources()
						.getString(R.string.am) : mContext.getResources()
						.getString(R.string.pm);
				SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
				timeFormat = timeAMPM + sdf.format(when);
			}
			// Seconds are removed by cutting at the last colon, so "14:05:33" becomes "14:05" and
			// a 12-hour value keeps its am/pm prefix.
			timeFormat = timeFormat.substring(0, timeFormat.lastIndexOf(":"));
		} else if (interval > 0 && interval < count) {
			timeFormat = mContext.getString(R.string.yesterday);
			// Only these two country codes get the fixed English suffixes; other locales use the
			// localized morning, afternoon and night strings.
			if (mContext.getResources().getConfiguration().locale.getCountry()
					.equals("US")
					|| mContext.getResources().getConfiguration().locale
							.getCountry().equals("Uk")) {
				if (whenCalendar.getTime().getHours() < 12) {
					timeFormat += "Am";
				} else if (whenCalendar.getTime().getHours() < 18) {
					timeFormat += "Pm";
				} else if (whenCalendar.getTime().getHours() < 24) {
					timeFormat += "Pm";
				}

			} else {
				if (whenCalendar.getTime().getHours() < 12) {
					timeFormat += mContext.getString(R.string.message_am);
				} else if (whenCalendar.getTime().getHours() < 18) {
					timeFormat += mContext.getString(R.string.message_pm);
				} else if (whenCalendar.getTime().getHours() < 24) {
					timeFormat += mContext.getString(R.string.message_night);
				}

			}

		} else {
			String[] weekDays = {
					mContext.getString(R.string.sunday),
					mContext.getString(R.string.monday),
					mContext.getString(R.string.tuesday),
					mContext.getString(R.string.wensday),
					mContext.getString(R.string.thursday),
					mContext.getString(R.string.friday),
					mContext.getString(R.string.saturaday) };

			int w = whenCalendar.get(Calendar.DAY_OF_WEEK) - 1;
			if (w < 0) {
				w = 0;
			}
			String week = weekDays[w];

			String convertYear = String.valueOf(whenCalendar
					.get(Calendar.YEAR));

			// Calendar months start at 0, so 1 is added; parts are not zero-padded, which gives
			// forms such as year/3/7.
			String convertMonth = String.valueOf(whenCalendar
					.get(Calendar.MONTH) + 1);
			String convertDay = String.valueOf(whenCalendar
					.get(Calendar.DAY_OF_MONTH));
			timeFormat = convertYear + "/" + convertMonth + "/" + convertDay;
		}
		return timeFormat;
	}

	/**
	 * The holder caches every child view once per inflated row so bindView avoids repeated
	 * findViewById lookups.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final View view = super.newView(context, cursor, parent);
		final ConversationListItemViews tag = new ConversationListItemViews();

		tag.fromView = (TextView) view.findViewById(R.id.from);
		tag.subject = (TextView) view.findViewById(R.id.subject);
		tag.dateView = (TextView) view.findViewById(R.id.date);
		tag.quickContactView = (ImageView) view
				.findViewById(R.id.quick_contact_photo);
		tag.quickContactRoundView = (ImageView) view
				.findViewById(R.id.quick_contact_photo_round);
		tag.hotChatTag = (ImageView) view.findViewById(R.id.hot_chat_tag);
		tag.unReadCount = (TextView) view.findViewById(R.id.unread_count);
		tag.sendFailState = (TextView) view.findViewById(R.id.send_state);
		tag.sendingState = (ImageView) view.findViewById(R.id.sending_state);
		tag.draftState = (ImageView) view.findViewById(R.id.draft_state);
		tag.listdivider = (View) view.findViewById(R.id.listdivider);

		view.setTag(tag);

		return view;
	}

	/**
	 * The view fields are set once in newView. from, to, threadId and stick are rewritten on every
	 * bind and describe the row's current cursor position.
	 */
	public static final class ConversationListItemViews {
	
		String from;
		String to;
		String threadId;
		TextView fromView;
		TextView subject;
		TextView dateView;
		View listdivider;
		TextView unReadCount;
		ImageView quickContactView;
		ImageView quickContactRoundView;
		ImageView sendingState;
		ImageView hotChatTag;
		ImageView draftState;
		TextView sendFailState;
		int stick;

		/**
		 * Picks the other party: from, or to when from is exactly "SELF", falling back to threadId
		 * when the result is empty or "null". For example, from "SELF" with to "u42" gives "u42".
		 */
		String getRemoteNumber() {
			String remoteNumber = from;
			if ("SELF".equals(remoteNumber)) {
				remoteNumber = to;
			}
			if (TextUtils.isEmpty(remoteNumber) || "null".equals(remoteNumber)) {
				remoteNumber = threadId;
			}
			return remoteNumber;
		}
	
		/**
		 * Unlike getRemoteNumber, this comparison ignores case, so "self" also counts as outgoing.
		 */
		boolean isOutgoing() {
			return "SELF".equalsIgnoreCase(from);
		}
	}
}
