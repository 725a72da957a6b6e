/*
 * Turns conversation membership events into local group hint messages and UI broadcasts. Join and
 * leave events go through memberChange, which refetches the conversation and acts only on group
 * conversations. It drops an event that repeats the last one, using the three MemberChange fields,
 * then builds a hint message. The hint is stored at once with member names found locally, or after
 * a server lookup answered through ConvManager.queryUsersHandler. Removal of the current user goes
 * through onKicked, which stores a hint and sends the exit broadcast.
 */
package com.seltavio.daboo.im.server;

import android.text.TextUtils;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationEventHandler;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.BaseMessageContent;
import com.seltavio.daboo.im.entity.ContactEntity;
import com.seltavio.daboo.im.entity.ConvType;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.utils.log.Logger;

import java.util.List;

class ConvEventHandler extends AVIMConversationEventHandler {
	/**
	 * Conversation id, joined member string and hint type of the last group hint built;
	 * memberChange compares a new event against all three to skip repeats. ConvManager holds one
	 * static instance of this handler, so this state is shared by every conversation.
	 */
	String MemberChangeConvId = "";
	String MemberChangeMembers = "";
	int MemberChangeType = -1;

	/**
	 * Joins ids with commas and no trailing comma, e.g. [a, b, c] gives "a,b,c". An empty list
	 * leaves the buffer empty, so nothing is deleted and "" is returned, the same as for null.
	 */
	final String ListToString(List<String> members) {
		if (null != members) {
			StringBuffer sb = new StringBuffer();
			for (String id : members) {
				sb.append(id).append(",");
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * Builds comma-joined display names. The current user's own id takes the session nickname, and
	 * other ids come from the contact cache. Returns null as soon as any member is not cached,
	 * which makes memberChange ask the server instead.
	 */
	final String getCacheMemberNames(List<String> members) {
		User user = Session.getInstance(null).getUser();
		StringBuffer sb = new StringBuffer();
		ContactEntity entity = null;
		for (int i = 0; i < members.size(); i++) {

			if (user != null && !TextUtils.isEmpty(user.getUserID())
					&& user.getUserID().equals(members.get(i))) {
				// A temporary entity carries the nickname so the current user goes through the
				// same getDisplayName call as cached contacts.
				entity = new ContactEntity();
				entity.setName(user.getNickName());
			} else {
				entity = CacheService.findContact(members.get(i));
			}
			if (entity == null) {
				return null;
			}
			sb.append(entity.getDisplayName());
			if (i != members.size() - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	private void memberChange(final AVIMConversation conv,
			final List<String> members, final String kickedBy, final int hintType) {
		// Work happens only after the conversation info is refetched, so the type, name and logo
		// attributes reflect the change; a fetch error is ignored.
		conv.fetchInfoInBackground(new AVIMConversationCallback() {
			@Override
			public void done(AVIMException e) {
				if (e == null) {
					CacheService.cacheConvByConvId(conv);
					final ConvType type = ConvManager.typeOfConv(conv);
					final String convId = conv.getConversationId();
					if (ConvType.Group == type) {
						// Hint type 3 is a leave. When the remover is not a manager the member
						// left alone, so only the UI refresh is sent and no hint is stored.
						if (hintType == 3) {
							MsgAgent agent = new MsgAgent(conv);
							if (!agent.isManager(kickedBy)) {// 普通成员自己退群
								ConvManager.sendConvMemberChangeBroadcast(conv
										.getConversationId());
								return;
							}
						}
						String membersStr = ListToString(members);
						// The same conversation, member string and hint type as the previous event
						// counts as a repeat: the UI is refreshed but no second hint is written.
						if (!TextUtils.isEmpty(MemberChangeConvId)
								&& conv.getConversationId().equals(
										MemberChangeConvId)
								&& !TextUtils.isEmpty(MemberChangeMembers)
								&& membersStr.equals(MemberChangeMembers)
								&& hintType == MemberChangeType) {// 避免重复发送
							ConvManager.sendConvMemberChangeBroadcast(conv
									.getConversationId());
							return;
						}
						// The event is recorded before the asynchronous name lookup, so a repeat
						// arriving later is caught by the check above.
						MemberChangeConvId = conv.getConversationId();
						MemberChangeMembers = membersStr;
						MemberChangeType = hintType;
						// Null here means at least one member name is missing locally, which
						// selects the server lookup below.
						String userNames = getCacheMemberNames(members);
						String groupName = ConvManager.getAttribute(conv,
								"name");
						String gPic = ConvManager.getAttribute(conv,
								"logo");
						final DabooMessage chat = new DabooMessage(convId,
								"SELF", "", convId, type.getValue(), "", "",
								4, null,
								"groupchathint",
								System.currentTimeMillis(),
								ConvManager.QUERY_RESULT, groupName, gPic);
						// A leave caused by a manager is stored as hint type 6; joins keep type 2
						// as passed in.
						if (hintType == 3 && new MsgAgent(conv).isManager(kickedBy)) {// 踢人通知
							chat.setGroupHintType(6);
						} else {
							chat.setGroupHintType(hintType);
						}

						// The member ids, e.g. "a,b", are stored on the hint, and the hint is
						// marked read.
						if (members != null) {
							chat.setGroupMemberId(ListToString(members));
							chat.setRead(true);
						}
						DBService dbService = new DBService();
						// Removes an earlier hint for this hint type, conversation and member
						// string before the new one is inserted.
						dbService.deleteGroupHintMessageByDbId(hintType,
								conv.getConversationId(), ListToString(members));
						// With names known the hint is inserted at once; inserMessage also sends
						// the member change broadcast.
						if (userNames != null) {
							ConvManager.inserMessage(userNames, chat);
						} else {// 本地缺少成员名称时向服务器查询
							// The placeholder body is the list's toString, e.g. "[a, b]". The
							// request is given ConvManager.queryUsersHandler, whose QUERY_RESULT
							// case inserts a message with the names it carries.
							BaseMessageContent baseMessaageContent = new BaseMessageContent(
									members.toString());
							chat.setBody(baseMessaageContent);
							DabooRequests.fetchUsersForMessage(chat,
									ListToString(members),
									ConvManager.queryUsersHandler);
						}
					}
				}
			}
		});
	}

	@Override
	public void onInvited(AVIMClient client, AVIMConversation conv,
			String invitedBy) {
	}

	@Override
	public void onKicked(AVIMClient client, final AVIMConversation conv, String kickedBy) {
		// The current user was removed. After the refetch, a type 6 hint naming the current user
		// is stored under the session user name. sendExitBroadcast then clears the local thread
		// and group contact and broadcasts with the exit flag.
		conv.fetchInfoInBackground(new AVIMConversationCallback() {
			@Override
			public void done(AVIMException e) {
				if (e != null) {
					e.printStackTrace();
				} else {
					CacheService.cacheConvByConvId(conv);
					final ConvType type = ConvManager.typeOfConv(conv);
					final String convId = conv.getConversationId();
					String userNames = Session.getInstance(null).getUserName();
					String groupName = ConvManager.getAttribute(conv, "name");
					String gPic = ConvManager.getAttribute(conv, "logo");
					final DabooMessage chat = new DabooMessage(convId, "SELF",
							"", convId, type.getValue(), "", "",
							4, null, "groupchathint",
							System.currentTimeMillis(), ConvManager.QUERY_RESULT,
							groupName, gPic);
					chat.setGroupHintType(6);

					chat.setGroupMemberId(Session.getInstance(null).getUserId());
					chat.setRead(true);
					ConvManager.inserMessage(userNames, chat);
					ConvManager.sendExitBroadcast(conv.getConversationId());
				}
			}
		});
	}

	@Override
	public void onMemberJoined(AVIMClient client, AVIMConversation conv,
			List<String> members, String invitedBy) {
		Logger.debugTagged("ConvManager", members + " join by " + invitedBy);
		// Joins map to hint type 2; the last argument passes on who invited the members.
		memberChange(conv, members, invitedBy, 2);
	}

	@Override
	public void onMemberLeft(AVIMClient client, AVIMConversation conv,
			List<String> members, String kickedBy) {
		Logger.debugTagged("ConvManager", members + " left by " + kickedBy);
		// Leaves map to hint type 3; kickedBy decides later whether a manager removed them.
		memberChange(conv, members, kickedBy, 3);
	}

}
