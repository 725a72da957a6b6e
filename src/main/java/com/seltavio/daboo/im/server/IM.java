/*
 * Keeps one AVIMClient at a time in imClient, with its id in clientId, both guarded by the IM
 * monitor: open replaces the client and close drops it. getImClient picks the id from the session
 * and calls open, which does nothing while that id is already open. init registers the SDK handler
 * that routes each incoming message to saveMessage and ties the client to Session logins.
 * saveMessage parses the XML body, filters out coupon updates, echoes of its own sends and
 * duplicates, and then builds one DabooMessage that it inserts or hands to the file download
 * service.
 */
package com.seltavio.daboo.im.server;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.im.IMNotification;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.ConvType;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.im.entity.NotifyFriend;
import com.seltavio.daboo.im.message.OOChatMessage;
import com.seltavio.daboo.im.message.OOMessagePullParser;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.utils.log.Logger;

import java.util.Set;

/**
 * The IM connection: one client whose id is the logged-in user's id (the installation id while
 * logged out), and the receive path that stores incoming messages.
 */
public class IM {
	private static final String TAG = "IM";

	/** Set when the server forces this client offline; the next login then opens the main screen. */
	public static boolean isRelogin = false;

	private static IM instance;
	private AVIMClient imClient;
	private String clientId;

	public static synchronized IM getInstance() {
		if (instance == null) {
			instance = new IM();
		}
		return instance;
	}

	/** Registers the message and conversation-event handlers with the SDK. */
	public void init() {
		AVIMMessageManager.registerDefaultMessageHandler(new AVIMMessageHandler() {
			@Override
			public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
				if (message == null || conversation == null) {
					return;
				}
				// Each live message reads a fresh set of undelivered glob ids from the database,
				// and fromHistory is false.
				saveMessage(conversation, message.getContent(), message.getFrom(), message.getMessageId(),
						message.getTimestamp(), false, new DBService().getUnDeliveredMessageGlobId());
			}
		});
		AVIMMessageManager.setConversationEventHandler(ConvManager.getConvHandler());
		// After the application has started: the client follows the session's logins, and a login
		// brings the user's friends and saved groups from the server.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Session session = Session.getInstance(null);
				session.addLoginToLogOutListener(new Session.OnLoginToLogOutListener() {
					public void OnLogin() {
						// getImClient moves the client to the user's id once the session reports a
						// login.
						getImClient();
						DabooRequests.fetchFriendInfo();
						DabooRequests.fetchUserGroups();
					}

					public void OnLogout() {
						// Closing first means getImClient finds no client and no logged-in user,
						// so it reopens under the installation id.
						close();
						getImClient();
					}

					public void OnGetUser(User user) {
					}

					public void OnUpDate() {
					}
				});
				getImClient();
			}
		});
	}

	public synchronized void open(String id) {
		// Calling open("u1") twice opens once; an empty id is ignored and leaves whatever client
		// is open.
		if (TextUtils.isEmpty(id) || (imClient != null && id.equals(clientId))) {
			return;
		}
		close();
		clientId = id;
		imClient = AVIMClient.getInstance(id);
		imClient.open(new AVIMClientCallback() {
			@Override
			public void done(AVIMClient client, AVIMException e) {
				Logger.debugTagged(TAG, "open " + client.getClientId() + " e=" + e);
				if (e != null) {
					synchronized (IM.this) {
						// The client is cleared only if it is still the current one, so a failure
						// of a replaced client cannot wipe a newer one; the next getImClient then
						// tries again.
						if (imClient == client) {
							imClient = null;
							clientId = null;
						}
					}
				}
			}
		});
	}

	public synchronized void close() {
		if (imClient != null) {
			imClient.close(null);
			imClient = null;
			clientId = null;
		}
	}

	/** The client of the current user; opened again when the logged-in user has changed. */
	public synchronized AVIMClient getImClient() {
		Session session = Session.getInstance(null);
		String id = session != null && session.isLogin() ? session.getUserId() : null;
		if (TextUtils.isEmpty(id)) {
			// While logged out, an open client keeps its id, so nothing reopens; with no client
			// open, the installation id is used.
			id = imClient != null ? clientId : GlobalContext.getInstance().getInstallationId2();
		}
		open(id);
		// Null when no usable id was found or an earlier open failed.
		return imClient;
	}

	public AVIMConversationQuery getQuery() {
		return getImClient().getQuery();
	}

	/**
	 * Stores one message of a conversation, live or from the group history (fromHistory). My own
	 * message still waiting for its server id gets that id; a message already stored is skipped.
	 */
	public void saveMessage(AVIMConversation conv, String xmlContent, String fromClientId, String avosMsgId,
			long timestamp, boolean fromHistory, Set<String> undeliveredGlobIds) {
		if (conv == null || TextUtils.isEmpty(xmlContent)) {
			return;
		}
		DBService db = new DBService();
		OOChatMessage xml = OOMessagePullParser.parse(xmlContent);
		String mime = xml.getType();
		String convId = conv.getConversationId();
		if (DabooMessage.COUPONTYPE.equals(mime)) {
			if (!fromHistory) {
				// Coupon messages are never stored: live ones pass their conversation id and body
				// to GroupchatActivity, and history ones are dropped.
				GroupchatActivity.notifiCoupsChanged(convId, xml.getBody());
			}
			return;
		}
		if (undeliveredGlobIds != null && !TextUtils.isEmpty(xml.getGlobId())
				&& undeliveredGlobIds.contains(xml.getGlobId())) {
			// A glob id in the undelivered set is this device's own send coming back, so the
			// stored row takes 6, the server id and the time instead of a new row being added.
			db.updateMessageSendStatusByGlobalId(xml.getGlobId(), 6, avosMsgId, timestamp);
			return;
		}
		// A server id already stored is skipped, so loading history again adds no duplicates.
		if (db.hasGedAvosMessage(avosMsgId)) {
			return;
		}
		// The sender named inside the XML wins over the SDK's client id.
		String from = TextUtils.isEmpty(xml.getFrom()) ? fromClientId : xml.getFrom();
		String me = Session.getInstance(null).getUserId();
		boolean mine = !TextUtils.isEmpty(me) && me.equals(from);
		ConvType type = ConvManager.typeOfConv(conv);
		boolean group = type == ConvType.Group;
		// identity stays 4 when the message has none or it is not an integer.
		int identity = 4;
		try {
			identity = Integer.parseInt(xml.getIdentity());
		} catch (Exception e) {
			// no identity in the message
		}
		String groupName = group ? ConvManager.getAttribute(conv, "name") : "";
		String groupIcon = group ? ConvManager.getAttribute(conv, "logo") : "";
		if (DabooMessage.FRIENDTYPE.equals(mime)) {
			// Friend actions sent by this user are ignored and never stored as chat rows.
			if (!mine) {
				receiveFriendAction(db, xml, from, convId, identity, timestamp, fromHistory);
			}
			return;
		}
		// Example: in group "g1", a message from "u2" when the user is "u1" gets sender "g1" and
		// receiver SELF; the same user's own message in a single chat gets sender SELF and
		// receiver ConvManager.otherIdOfConv(conv).
		String sender = mine ? DabooMessage.SELF : (group ? convId : from);
		String receiver = mine ? (group ? convId : ConvManager.otherIdOfConv(conv)) : DabooMessage.SELF;
		boolean box = DabooMessage.INVITE_COUPON_TYPE.equals(mime) || DabooMessage.INVITE_GROUP_TYPE.equals(mime);
		String rowConvId = convId;
		if (box) {
			if (mine) {
				return;
			}
			sender = DabooMessage.MESSAGE_BOX;
			if (DabooMessage.INVITE_GROUP_TYPE.equals(mime)) {
				// The invite's body is the group to join.
				rowConvId = xml.getBody();
			}
			// Any earlier box row from the same sender for the same conversation and type is
			// deleted first, so only the newest remains.
			db.deleteMessageBoxMessageByFrom(rowConvId, from, mime);
		}
		// Box rows are stored as Single even when they came through a group; the user's own
		// messages are queued, and all others go to the inbox.
		DabooMessage msg = new DabooMessage(sender, receiver, xml.getGlobId(), rowConvId,
				box || !group ? ConvType.Single.getValue() : ConvType.Group.getValue(), xml.getName(),
				xml.getLogo(), identity, DabooMessage.getMessageContent(mime, xml.getBody()), mime, timestamp,
				mine ? DabooMessage.MESSAGE_TYPE_QUEUED : DabooMessage.MESSAGE_TYPE_INBOX, groupName, groupIcon);
		if (group || box) {
			msg.setGroupHintType(DabooMessage.GROUP_MESSAGE_TYPE_MESSAGE);
			msg.setGroupMemberId(from);
		}
		// Only live messages from others stay unread.
		msg.setRead(mine || fromHistory);
		msg.setAvosMsgId(avosMsgId);
		msg.setAvosMsgDate(timestamp);
		if (group && !mine) {
			// Refreshes the group member's identity and logo from this message.
			db.updateGroupMessageContactInformationById(convId, from, identity, xml.getLogo());
		}
		// File messages are not inserted here; they are handed to
		// OOService.startDownloadFileMessage marked FILE_NOT_DOWNLOAD, and images also get
		// small-picture status 0.
		if (DabooMessage.isFileMessage(mime)) {
			if (DabooMessage.IMAGETYPE.equals(mime)) {
				msg.setSmallPicStatus(0);
			}
			msg.setVoiceStatus(DabooMessage.FILE_NOT_DOWNLOAD);
			OOService.startDownloadFileMessage(msg, GlobalContext.getInstance());
		} else {
			db.inserMessage(msg);
		}
		// Notifications only for live messages from others; box rows use rowConvId, and group
		// messages pass an empty sender.
		if (!fromHistory && !mine) {
			String title = group ? groupName : xml.getName();
			IMNotification.getInstance().showNotificationForMessage(msg, box ? rowConvId : convId,
					group ? "" : from, title);
		}
	}

	/** A friend request, an acceptance or a deletion sent by another user. */
	private void receiveFriendAction(DBService db, OOChatMessage xml, String from, String convId, int identity,
			long timestamp, boolean fromHistory) {
		String status = xml.getFriendstatus();
		if (NotifyFriend.NOTIFY_REFUSE_OTHER.equals(status)) {
			// a refusal: the request simply stays unanswered
			return;
		}
		if (NotifyFriend.NOTIFY_DELETE.equals(status)) {
			// A deletion removes the contact stored under the sender's id.
			db.deleteContactById(from);
			return;
		}
		if (NotifyFriend.NOTIFY_AGREE_OTHER.equals(status)) {
			// An acceptance stores the friend-notice row with 6 as its last argument, adds the tip
			// text to the conversation and asks the server for the friend list.
			db.insertOrUpdateNotifyFriend(from, xml.getName(), xml.getName(), xml.getBody(), xml.getBody(), 6);
			String tip = GlobalContext.getInstance().getString(R.string.notify_friend_info_success);
			MessageUtils.addMsg(from, tip, db, convId);
			// the new friend comes into the contact list from the server
			DabooRequests.fetchFriendInfo();
			if (!fromHistory) {
				DabooMessage msg = new DabooMessage(from, DabooMessage.SELF, xml.getGlobId(), convId,
						ConvType.Single.getValue(), xml.getName(), xml.getLogo(), identity,
						DabooMessage.getMessageContent(DabooMessage.TEXTTYPE, tip), DabooMessage.TEXTTYPE,
						timestamp, DabooMessage.MESSAGE_TYPE_INBOX, "", "");
				IMNotification.getInstance().showNotificationForAddFriendFinish(msg);
			}
			return;
		}
		// Any other status is handled as a new friend request, stored with 0 as its last argument.
		db.insertOrUpdateNotifyFriend(from, xml.getName(), xml.getName(), xml.getBody(), xml.getBody(), 0);
		// the request also shows as the "new friends" row of the conversation list
		DabooMessage notice = new DabooMessage(NotifyFriend.CONV_NOTIFY_FIEND, DabooMessage.SELF, xml.getGlobId(),
				convId, ConvType.Single.getValue(), xml.getName(), xml.getLogo(), identity,
				DabooMessage.getMessageContent(DabooMessage.TEXTTYPE, xml.getBody()), DabooMessage.TEXTTYPE,
				timestamp, DabooMessage.MESSAGE_TYPE_INBOX, "", "");
		// Unread unless it came from history.
		notice.setRead(fromHistory);
		db.inserMessage(notice);
		if (!fromHistory) {
			IMNotification.getInstance().showNotificationForAddFriend(xml.getName());
		}
	}
}
