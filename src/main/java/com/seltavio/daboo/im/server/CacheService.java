/*
 * Static in-memory LRU caches keyed by string: contacts by user id (up to 200 entries),
 * conversations by conversation id (up to 100) and conversations by a friend's user id (up to
 * 100). Once a cache is full, its least recently used entries are evicted.
 */
package com.seltavio.daboo.im.server;

import android.support.v4.util.LruCache;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.seltavio.daboo.im.entity.ContactEntity;

import java.util.List;

public class CacheService {
	// 缓存的用户
	private static LruCache<String, ContactEntity> cachedUsers;
	// 缓存的Conversationg和好友之间的Conversation
	private static LruCache<String, AVIMConversation> cachedConvs;
	private static LruCache<String, AVIMConversation> cachedFriendConvs;

	static {
		cachedUsers = new LruCache<String, ContactEntity>(200);
		cachedConvs = new LruCache<String, AVIMConversation>(100);
		cachedFriendConvs = new LruCache<String, AVIMConversation>(100);
	}

	public static void cacheContact(ContactEntity contact) {
		cachedUsers.put(contact.getUserId(), contact);
	}

	/**
	 * Updates the cached contact in place if one exists, else creates a new one. All four fields
	 * are overwritten, even with null, and the contact is then put again.
	 */
	public static void cacheContact(String usrId, String userName, String remark, String iconUrl) {

		ContactEntity contact = CacheService.findContact(usrId);
		if (contact == null) {
			contact = new ContactEntity();
		}
		contact.setIconUrl(iconUrl);
		contact.setName(userName);
		contact.setUserId(usrId);
		contact.setRemark(remark);
		CacheService.cacheContact(contact);
	}

	/**
	 * Each contact goes through cacheContact, so a later duplicate user id replaces an earlier
	 * one.
	 */
	public static void cacheContactts(List<ContactEntity> contacts) {
		for (ContactEntity contact : contacts) {
			CacheService.cacheContact(contact);
		}
	}

	public static void cacheConvByConvId(AVIMConversation conv) {
		cachedConvs.put(conv.getConversationId(), conv);

	}

	public static void cacheConvByConvUserId(String userId, AVIMConversation conv) {
		cachedFriendConvs.put(userId, conv);
	}

	public static void clearCacheConvs() {
		if (cachedConvs != null) {
			cachedConvs.evictAll();
		}
	}

	public static void clearFriendCacheConvs() {
		if (cachedFriendConvs != null) {
			cachedFriendConvs.evictAll();
		}
	}

	public static ContactEntity findContact(String userId) {
		return cachedUsers.get(userId);
	}

	public static AVIMConversation findConvByConvId(String convid) {
		AVIMConversation conversation;
		// On a miss, the conversation is fetched from the IM client and cached under its own
		// conversation id. On a hit, the cache is read a second time to get the value.
		if (cachedConvs.get(convid) == null) {
			conversation = IM.getInstance().getImClient().getConversation(convid);
			cacheConvByConvId(conversation);
		} else {
			conversation = cachedConvs.get(convid);
		}
		return conversation;

	}

	public static AVIMConversation findConvByUserId(String userId) {

		// There is no fallback here: a miss returns null.
		return cachedFriendConvs.get(userId);
	}

	public static void updateContactRemark(String userId, String remark) {
		// Only contacts already in the cache are changed. Putting the contact again marks it as
		// most recently used.
		ContactEntity contact = findContact(userId);
		if (contact != null) {

			contact.setRemark(remark);
			cacheContact(contact);
		}

	}

}
