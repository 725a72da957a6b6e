/*
 * Wraps one AVIMConversation and caches its custom attributes (name, logo, bId, bName and the role
 * sets). The constructor reads them, and updateStatus reads them again. The role checks
 * (getMyIdentity, isManager, isBlack, isInShop) read only these cached sets, so they reflect the
 * conversation as it was at the last construction or refresh. Each send method builds an
 * OOChatMessage, serializes it with toXmlString into an AVIMMessage and hands it to
 * conv.sendMessage. sendText also ties the outgoing message to a local DBService row through a
 * generated global id, and records the send result there.
 */
package com.seltavio.daboo.im.server;

import android.content.Context;
import android.text.TextUtils;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.ConvType;
import com.seltavio.daboo.im.message.OOChatMessage;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;
import com.seltavio.daboo.im.utils.IMUtils;
import com.seltavio.daboo.utils.log.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

public class MsgAgent {
	private static final String TAG = "MsgAgent";
	/**
	 * Appended after every element, including the last one, so joined strings always end with a
	 * comma.
	 */
	private static final String SPLIT = ",";
	AVIMConversation conv;
	private String convId;
	private ConvType convType;
	private String bId;
	private String bName;
	private List<String> members;
	private String memberNums;
	private String createrId;
	private String name;
	/**
	 * Filled by getSet, so these sets are empty rather than null when the attribute is missing.
	 */
	private Set<String> assistants;
	private Set<String> forbiddens;
	private Set<String> blacks;
	private Set<String> macs;
	private String logo;
	private Set<String> permission;
	DBService db;
	private IM im;

	/**
	 * Builds the DBService and takes the IM instance once; updateStatus later reloads every other
	 * field but keeps these two.
	 */
	public MsgAgent(AVIMConversation conv) {
		this.conv = conv;
		db = new DBService();
		im = IM.getInstance();
		convId = conv.getConversationId();
		convType = ConvManager.typeOfConv(conv);
		name = ConvManager.getAttribute(conv, "name");
		logo = ConvManager.getAttribute(conv, "logo");
		bId = ConvManager.getAttribute(conv, "bId");
		bName = ConvManager.getAttribute(conv, "bName");
		createrId = conv.getCreator();
		assistants = getSet(ConvManager.getAttribute(conv, "assistant"));
		forbiddens = getSet(ConvManager.getAttribute(conv, "forbidden"));
		blacks = getSet(ConvManager.getAttribute(conv, "black"));
		macs = getSet(ConvManager.getAttribute(conv, "mac"));
		permission = getSet(ConvManager.getAttribute(conv, "jurisdiction"));
		members = conv.getMembers();
		memberNums = String.valueOf(conv.getMembers().size());
	}

	/**
	 * Gift sending is refused only when the permission set contains "1"; an empty set allows it.
	 */
	public boolean canSendGift() {
		if (getPermission().contains("1")) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * 将集合拼接为以逗号分隔的字符串
	 */
	private String getAttrsString(Set<String> attrs) {
		// For {"a","b"} this yields "a,b," (order follows HashSet iteration); null gives an empty
		// string.
		if (attrs != null) {
			StringBuffer sb = new StringBuffer();
			Iterator<String> it = attrs.iterator();
			while (it.hasNext()) {
				sb.append(it.next());
				sb.append(SPLIT);
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	public String getCreaterId() {
		return createrId;
	}

	public String getLogo() {
		return logo;
	}

	public String getMemberNum() {
		return memberNums;
	}

	public List<String> getMembers() {
		return members;
	}

	/**
	 * 由用户id判断身份 非群聊时返回4
	 * 
	 * @param ctx
	 * @param userId
	 *            当前用户id
	 * @param theMac
	 * @return
	 */
	public int getMyIdentity(Context ctx, String userId, String theMac) {
		// 4 is kept for non-group conversations and for group users who match none of the checks
		// below.
		int result = 4;
		Logger.debugTagged(TAG, "get identity userId=" + userId + " mac=" + theMac + " macs=" + macs.toString());
		// Checks run in priority order: creator (1) wins over assistant (2), which wins over a
		// shop device matched by MAC (3). A creator whose MAC is also listed still gets 1.
		if (convType == ConvType.Group) {
			// 创建者身份
			if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(createrId) && userId.equals(createrId)) {
				result = 1;
			}
			// 助理身份
			else if (assistants.contains(userId)) {
				result = 2;
			}
			// 店员身份
			else if (macs.contains(theMac)) {
				result = 3;
			}
		}
		return result;
	}

	public String getName() {
		return name;
	}

	public Set<String> getPermission() {
		return permission;
	}

	/**
	 * @return the bId
	 */
	public String getbId() {
		return bId;
	}

	/**
	 * @return the bName
	 */
	public String getbName() {
		return bName;
	}

	private Set<String> getSet(String str) {
		Set<String> result = new HashSet<String>();
		if (str != null) {
			// Splits on runs of brackets, commas, spaces, pipes and quotes, so a stored list like
			// ["u1", "u2"] splits into "", "u1", "u2". The empty leading token is dropped below,
			// leaving {u1, u2}.
			Pattern p = Pattern.compile("[\\[\\], |\"']+");
			String[] member = p.split(str);
			for (int i = 0; i < member.length; i++) {
				if (!TextUtils.isEmpty(member[i])) {
					result.add(member[i]);
				}
			}
		}
		// A null attribute yields an empty set, never null.
		return result;
	}

	public boolean isBlack(String thisId) {
		// Blacklisting applies only to group conversations; any other type reports nobody as
		// black.
		if (convType == ConvType.Group) {
			return blacks.contains(thisId);
		}
		return false;
	}

	/**
	 * 是否是创建者
	 * 
	 * @return
	 */
	public boolean isCreater() {
		// Compares the logged-in session user with the cached creator; with no logged-in id the
		// answer is false.
		String myId = Session.getInstance(null).getUserId();
		if (!TextUtils.isEmpty(myId)) {
			return myId.equals(createrId);
		}
		return false;
	}

	/**
	 * 用户是否在群内
	 * 
	 * @param thisId
	 * @return
	 */
	public boolean isInGroup(String thisId) {
		// Membership is checked against the cached member list, which can be replaced by
		// setMembers.
		if (convType == ConvType.Group) {
			return getMembers().contains(thisId);
		}
		// Non-group conversations count every id as a member.
		return true;
	}

	/**
	 * 用户是否在商家的微店中
	 * 
	 * @param thisId
	 * @return
	 */
	public boolean isInShop(Context ctx, String thisId, String theMac) {
		// The result depends only on theMac being in the cached mac set of a group; the id
		// argument is not consulted.
		if (convType == ConvType.Group) {
			// 是店员
			if (macs.contains(theMac)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否是管理员
	 * 
	 * @return
	 */
	public boolean isManager() {
		// Same creator-or-assistant rule as isManager(String), applied to the session user. Unlike
		// getMyIdentity, it does not check the conversation type.
		String id = Session.getInstance(null).getUserId();
		// 由创建者群主为管理员
		if (!TextUtils.isEmpty(id)) {
			if (id.equals(createrId)) {
				return true;
			}
			// 由群内助理为管理员
			if ((assistants != null) && assistants.contains(id)) {
				return true;
			}
		}
		return false;
	}

	public boolean isManager(String userId) {
		// 由创建者群主为管理员
		if (!TextUtils.isEmpty(userId)) {
			if (userId.equals(createrId)) {
				return true;
			}
			// 由群内助理为管理员
			if ((assistants != null) && assistants.contains(userId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 发送同步优惠券
	 */
	public void sendCouponTransientText() {
		// Sends an empty-bodied coupon notice to the other clients, then tells the local group
		// chat screen to refresh its coupons.
		sendTransientText("", "application/coupon");
		GroupchatActivity.notifiCoupsChanged(convId, "");
	}

	/**
	 * @param str
	 * @param c
	 */
	public void sendInviteGroup(String str, AVIMConversationCallback c) {
		sendNoSaveMessage("action/invitegroup", str, c);
	}

	/**
	 * 发送我新的优惠券
	 */
	public void sendNewCouponTransientText() {
		// Same as sendCouponTransientText but with the body "new coupon", so receivers can tell
		// the two apart.
		sendTransientText("new coupon", "application/coupon");
		GroupchatActivity.notifiCoupsChanged(convId, "");
	}

	/**
	 * 发送不保存到数据库的消息
	 * 
	 * @param mimetype
	 * @param text
	 */
	public void sendNoSaveMessage(final String mimetype, String text, AVIMConversationCallback callback) {
		// Sender fields are read from the session user without a null check, unlike sendText. No
		// database row is touched, and the caller's callback receives the result.
		User user = Session.getInstance(null).getUser();
		// Current millis followed by a random number from 100 to 999; millis 12345 and random 678
		// give "12345678".
		final String globId = System.currentTimeMillis() + String.valueOf(new Random().nextInt(900) + 100);
		OOChatMessage msg = new OOChatMessage();
		msg.setBody(text);
		msg.setLogo(user.getHeadurl());
		msg.setName(user.getNickName());
		msg.setFrom(user.getUserID());
		// The identity code travels with the message, so receivers see the sender's role as
		// computed from the cached sets.
		msg.setIdentity(getMyIdentity(GlobalContext.getInstance(), user.getUserID(), IMUtils.getMac()));
		msg.setTo(conv.getConversationId());
		msg.setType(mimetype);
		msg.setGlobId(globId);
		AVIMMessage imMsg = new AVIMMessage();
		imMsg.setContent(msg.toXmlString());
		imMsg.setReceiptTimestamp(System.currentTimeMillis());
		conv.sendMessage(imMsg, 17, callback);
	}

	/**
	 * @param sendBody
	 *            avosmessage Body
	 * @param mimetype
	 */
	public void sendText(String sendBody, String mimetype, long messageId) {
		sendText(sendBody, mimetype, messageId, "");
	}

	/**
	 * @param text
	 *            文本内容
	 * @param mimitype
	 */
	public void sendText(String text, String mimitype, long messageId, String friendstatus) {
		// A missing session user is tolerated here: sender fields become null, and the row is
		// marked 5 below instead of sending.
		User user = Session.getInstance(null).getUser();
		final String globId = System.currentTimeMillis() + String.valueOf(new Random().nextInt(900) + 100);
		OOChatMessage msg = new OOChatMessage();
		msg.setBody(text);
		msg.setLogo(user == null ? null : user.getHeadurl());
		msg.setName(user == null ? null : user.getNickName());
		msg.setFrom(user == null ? null : user.getUserID());
		msg.setIdentity(getMyIdentity(GlobalContext.getInstance(), user == null ? null : user.getUserID(), IMUtils.getMac()));
		msg.setTo(conv.getConversationId());
		msg.setType(mimitype);
		msg.setGlobId(globId);
		msg.setFriendstatus(friendstatus);
		final AVIMMessage imMsg = new AVIMMessage();
		imMsg.setContent(msg.toXmlString());
		imMsg.setReceiptTimestamp(System.currentTimeMillis());
		// The row gets the new global id before sending, because both the not-logged-in branch and
		// the callback find the row by that id. The long db id is narrowed to int.
		db.updateMessageGlobalIdByDbId((int) messageId, globId);

		// With no user id the message is never sent, and the row is marked 5, the same value the
		// callback writes on failure.
		if (user == null || TextUtils.isEmpty(user.getUserID())) {
			db.updateMessageSendStatusByGlobalId(globId, 5);
			Logger.debugTagged(TAG, "not login");
		} else {
			conv.sendMessage(imMsg, 17, new AVIMConversationCallback() {

				@Override
				public void done(AVIMException e) {
					Logger.debugTagged(TAG, "send message " + conv.getConversationId() + " e=" + e);
					if (e == null) {
						// On success the status becomes 6 and the row takes the server timestamp
						// that sendMessage set on imMsg.
						db.updateMessageSendStatusByGlobalId(globId, 6,
								imMsg.getTimestamp());
					} else {
						e.printStackTrace();
						db.updateMessageSendStatusByGlobalId(globId, 5);
					}
				}

			});
		}
		// Runs right after the send is started, whatever its outcome, so group notifications
		// update even for failed or unsent messages.
		if (convType == ConvType.Group) {// 更新群聊的通知
			db.updateGroupNotification(convId);
		}
	}

	/**
	 * 发送透传消息
	 * 
	 * @param text
	 * @param mimitype
	 */

	public void sendTransientText(String text, String mimitype) {
		// Transient messages carry only body, target and type: no sender profile, identity or
		// global id. They are sent with option 0 and no callback, so failures go unnoticed.
		OOChatMessage msg = new OOChatMessage();
		msg.setBody(text);
		msg.setTo(conv.getConversationId());
		msg.setType(mimitype);
		AVIMMessage imMsg = new AVIMMessage();
		imMsg.setContent(msg.toXmlString());
		conv.sendMessage(imMsg, 0, null);
	}

	/**
	 * @param createrId
	 *            the createrId to set
	 */
	public void setCreaterId(String createrId) {
		this.createrId = createrId;
	}

	/**
	 * @param logo
	 */
	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * Kept separately from members; setMembers does not change this count.
	 */
	public void setMemberNum(String memberNums) {
		this.memberNums = memberNums;
	}

	public void setMembers(List<String> members) {
		this.members = members;
	}

	/**
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setPermission(Set<String> permission) {
		this.permission = permission;
	}

	/**
	 * @param bId
	 *            the bId to set
	 */
	public void setbId(String bId) {
		this.bId = bId;
	}

	/**
	 * @param bName
	 *            the bName to set
	 */
	public void setbName(String bName) {
		this.bName = bName;
	}

	/**
	 * Call this when the conversation's attributes or members change. Otherwise the role checks
	 * keep answering from the values read at construction.
	 */
	public void updateStatus(AVIMConversation conversation) {
		this.conv = conversation;
		convId = conv.getConversationId();
		convType = ConvManager.typeOfConv(conv);
		name = ConvManager.getAttribute(conv, "name");
		logo = ConvManager.getAttribute(conv, "logo");
		bId = ConvManager.getAttribute(conv, "bId");
		bName = ConvManager.getAttribute(conv, "bName");
		createrId = conv.getCreator();
		assistants = getSet(ConvManager.getAttribute(conv, "assistant"));
		forbiddens = getSet(ConvManager.getAttribute(conv, "forbidden"));
		blacks = getSet(ConvManager.getAttribute(conv, "black"));
		macs = getSet(ConvManager.getAttribute(conv, "mac"));
		permission = getSet(ConvManager.getAttribute(conv, "jurisdiction"));
		members = conv.getMembers();
		memberNums = String.valueOf(conv.getMembers().size());
	}

	/**
	 * 身份是否为管理员（创建者或助理）
	 * 
	 * @param tag
	 * @return
	 */
	public static boolean isManagerIdentity(int tag) {
		// Matches the creator (1) and assistant (2) codes returned by getMyIdentity.
		if ((tag == 1) || tag == 2) {
			return true;
		} else {
			return false;
		}
	}
}
