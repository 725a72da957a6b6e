/*
 * Static and singleton helpers for avoscloud IM conversations. Conversations are looked up through
 * CacheService first, then the IM client, then a server query, and results are cached back. The
 * attribute helpers read type, name and logo and return null or "" instead of throwing. Member
 * change and exit broadcasts go out on ACTION_CONV_MEMBER_CHANGE with the conversation id, after
 * ConvEventHandler or QueryResultHandler write hint messages through DBService.
 */
package com.seltavio.daboo.im.server;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationEventHandler;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.BaseMessageContent;
import com.seltavio.daboo.im.entity.ConvType;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.im.inter.FindConvByConvIdInterface;
import com.seltavio.daboo.im.inter.FriendConvInterface;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConvManager {

	public static final String EXTRAS_CONV_ID = "convId";

	/**
	 * Shared by member change and exit broadcasts; receivers tell them apart by the EXTRAS_EXIT
	 * boolean.
	 */
	public static final String ACTION_CONV_MEMBER_CHANGE = "android.intent.action.avos.memberchage";

	public static final String EXTRA_USERNAMES = "userNames";
	public static final String EXTRAS_TYPE = "type";
	public static final String EXTRAS_EXIT = "isexit";

	public static final String ACTION_CONV_NEW_COUPON = "android.intent.action.coupon_receive";

	private static final String TAG = "ConvManager";

	/**
	 * Passed into hint messages built by ConvEventHandler and matched as the what code in
	 * QueryResultHandler.
	 */
	public static final int QUERY_RESULT = 1;

	private static ConvManager convManager;

	/**
	 * Created with the no-argument Handler constructor when the class loads, so it is bound to the
	 * looper of the thread that first uses ConvManager.
	 */
	static Handler queryUsersHandler = new QueryResultHandler();

	private static AVIMConversationEventHandler convHandler = new ConvEventHandler();

	IM im = IM.getInstance();

	/**
	 * 通过userId查找与该用户的单聊会话，没有则创建
	 * 
	 * @param userId
	 * @param callback
	 */
	private void fetchConvWithUserId(String userId,
			final AVIMConversationCreatedCallback callback) {
		// Both participants form the member filter. Together with the Single type filter this
		// targets one-to-one conversations, newest updatedAt first.
		final List<String> members = new ArrayList<String>();
		members.add(userId);
		members.add(Session.getInstance(null).getUserId());
		AVIMConversationQuery query = im.getQuery();
		query.withMembers(members);
		query.whereEqualTo("attr.type", ConvType.Single.getValue());
		query.orderByDescending("updatedAt");
		query.findInBackground(new AVIMConversationQueryCallback() {
			@Override
			public void done(List<AVIMConversation> convs, AVIMException e) {
				if (e == null) {
					List<AVIMConversation> result = new ArrayList<AVIMConversation>();
					// Keeps only conversations that carry a type attribute and takes the first,
					// the most recently updated. If none qualify, a new Single conversation with
					// the same members is created and passed to the callback.
					for (AVIMConversation conv : convs) {
						if (conv.getAttribute("type") != null)
							result.add(conv);
					}
					if (result.size() > 0)
						callback.done(result.get(0), null);
					else {
						Map<String, Object> attributes = new HashMap<String, Object>();
						attributes.put("type", ConvType.Single.getValue());
						im.getImClient().createConversation(members, attributes,
								callback);
					}
				} else {
					// Query errors go straight to the callback with a null conversation.
					callback.done(null, e);
				}
			};
		});
	}

	/**
	 * Returns the attribute's toString, or "" when the conversation is null, the attribute is
	 * missing or reading it throws; the result is never null.
	 */
	public static String getAttribute(AVIMConversation conv, String key) {
		String result = "";
		try {
			if (conv != null) {
				Object attr = null;
				try {
					attr = conv.getAttribute(key);
					if (attr != null)
						result = attr.toString();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		} catch (Throwable e) {
			// 其他异常忽略，返回空串
		}
		return result;
	}

	public static AVIMConversationEventHandler getConvHandler() {
		return convHandler;
	}

	/**
	 * Lazy singleton; synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized ConvManager getInstance() {
		if (convManager == null) {
			convManager = new ConvManager();
		}
		return convManager;
	}

	/**
	 * Sets the body to the given names and stores the message only when that text is non-empty.
	 * The member change broadcast is sent in either case, so the UI still refreshes.
	 */
	static void inserMessage(String userId, DabooMessage msg) {
		if (!TextUtils.isEmpty(userId)) {
			msg.setBody(new BaseMessageContent(userId));
			new DBService().inserMessage(msg);
		}
		sendConvMemberChangeBroadcast(msg.getConvId());
	}

	/**
	 * For a Single conversation with exactly two members, returns the member that is not the
	 * current user, e.g. [u7, current id] gives u7. Every other case returns "".
	 */
	public static String otherIdOfConv(AVIMConversation conv) {
		String otherId = "";
		List<String> members = conv.getMembers();
		if (typeOfConv(conv) == ConvType.Single) {
			if (members.size() == 2) {
				otherId = Session.getInstance(null).getUserId();
				otherId = members.get(0).equals(otherId) ? members.get(1)
						: members.get(0);
			}
		}
		return otherId;
	}

	/**
	 * member change
	 * 
	 * @param convId
	 */
	static void sendConvMemberChangeBroadcast(String convId) {
		// A null or empty id sends nothing.
		if (!TextUtils.isEmpty(convId)) {
			Intent intent = new Intent(ACTION_CONV_MEMBER_CHANGE);
			intent.putExtra(EXTRAS_CONV_ID, convId);
			GlobalContext.getInstance().sendBroadcast(intent);
		}
	}

	/**
	 * 退出群聊
	 * 
	 * @param convId
	 */
	static void sendExitBroadcast(String convId) {
		if (!TextUtils.isEmpty(convId)) {
			// The local thread, read messages and group contact entry are deleted before the
			// broadcast, so receivers reload an already cleared state.
			DBService dbService = new DBService();
			dbService.deleteThreadAndReadMessage(convId);
			dbService.deleteGroupToContacts(convId);
			Intent intent = new Intent(ACTION_CONV_MEMBER_CHANGE);
			intent.putExtra(EXTRAS_CONV_ID, convId);
			intent.putExtra(EXTRAS_EXIT, true);
			GlobalContext.getInstance().sendBroadcast(intent);
		}
	}

	/**
	 * 取会话属性中的类型，取不到时返回null
	 */
	public static ConvType typeOfConv(AVIMConversation conv) {
		ConvType result = null;
		// 一般情况下获取不到conv,但是conv为null肯定不能执行下面的代码，以解决getAttribute()中的空指针：
		if (conv == null) {
			return result;
		}
		try {
			Object type = conv.getAttribute("type");
			// The attribute must be an Integer; any other type throws ClassCastException, which is
			// caught and leaves the result null.
			result = (type == null) ? null : ConvType
					.fromInt(((Integer) type).intValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void createGroupConv(List<String> members,
			AVIMConversationCreatedCallback callback) {
		Map<String, Object> attr = new HashMap<String, Object>();
		// This type attribute is what typeOfConv later reads to classify the conversation as
		// Group.
		attr.put("type", ConvType.Group.getValue());
		attr.put("name", "我的测试群");
		attr.put("mac", "123456");
		attr.put("creater", "16");
		attr.put("assistant", "64");
		attr.put("logo", "http://files.example/38/s1/baccf9e3d07f4eb0ac55bd6020178d18.PNG");
		Logger.debugTagged(TAG, "avos createConv");
		im.getImClient().createConversation(members, attr, callback);
	}

	/**
	 * 通过convid查询avconv
	 * 
	 * @param convId
	 * @param callback
	 */
	public void findConvByConvId(String convId,
			final FindConvByConvIdInterface callback) {
		// Lookup order is the cache, then the IM client's conversation object, then a server query
		// by objectId; only the query result is cached here.
		AVIMConversation conv = CacheService.findConvByConvId(convId);
		if (conv == null)
			conv = im.getImClient().getConversation(convId);
		if (conv == null) {
			AVIMConversationQuery query = im.getQuery();
			query.whereEqualTo("objectId", convId);
			query.findInBackground(new AVIMConversationQueryCallback() {
				@Override
				public void done(List<AVIMConversation> convs, AVIMException e) {
					if (e != null) {
						callback.findConvByConvIdFail();
					} else if (convs.size() > 0) {
						CacheService.cacheConvByConvId(convs.get(0));
						callback.findConvByConvIdSucess(convs.get(0));
					} else {
						callback.findConvByConvIdFail();
					}
				}
			});
		} else {
			callback.findConvByConvIdSucess(conv);
		}
	}

	/**
	 * 查找与指定好友userId的会话，回调avconv
	 * 
	 * @param userId
	 *            对方userid
	 * @param friendConv
	 *            FriendConvInter
	 */
	public void findConvWithFriend(final String userId,
			final FriendConvInterface friendConv) {
		// A cached conversation for this user is returned directly. Otherwise one is found or
		// created on the server and cached both by conversation id and by user id.
		AVIMConversation conversation = CacheService.findConvByUserId(userId);
		if (conversation != null) {
			friendConv.findConvSucess(CacheService.findConvByUserId(userId));
		} else {
			getInstance().fetchConvWithUserId(userId,
					new AVIMConversationCreatedCallback() {
						@Override
						public void done(AVIMConversation conversation,
								AVIMException e) {
							if (e == null) {
								CacheService.cacheConvByConvId(conversation);
								CacheService.cacheConvByConvUserId(userId,
										conversation);
								friendConv.findConvSucess(conversation);
							} else {
								friendConv.findConvFail();
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * 查询历史消息
	 */
	public void queryHistoryMessage(final long lastMessageDate,
			AVIMConversation conv, final int limit) {
		Logger.debugTagged(TAG,
				"queryHistoryMessage lastMessageDate = " + lastMessageDate
						+ " convid=" + (conv == null ? null : conv.getConversationId()));
		if (conv != null) {
			// Without a known type the conversation is looked up again before the chat log
			// request; if that lookup fails, no history is requested.
			if (typeOfConv(conv) == null) {
				// 类型未知时先重新查询会话再拉取记录
				getInstance().findConvByConvId(conv.getConversationId(),
						new FindConvByConvIdInterface() {
							@Override
							public void findConvByConvIdSucess(
									AVIMConversation conv) {
								DabooRequests.fetchChatLog(lastMessageDate,
										conv, String.valueOf(limit));
							}

							@Override
							public void findConvByConvIdFail() {
							}
						});
			} else {
				DabooRequests.fetchChatLog(lastMessageDate, conv,
						String.valueOf(limit));
			}
		}
	}

	public void refreshconverstion(final AVIMConversation conversation) {
		// Refreshes the conversation info and caches it again; errors are dropped.
		conversation.fetchInfoInBackground(new AVIMConversationCallback() {
			@Override
			public void done(AVIMException e) {
				if (e == null) {
					CacheService.cacheConvByConvId(conversation);
				}
			}
		});
	}
}
