/*
 * Converts between thread ids and group ids by adding or removing the "group" prefix; a thread id
 * that starts with it is treated as a group thread.
 */
package com.seltavio.daboo.im.ui.groupchat;

public class GroupContants {
	
	public static final String GROUPTHREADTYPE = "groupThreadType";
	
	public static final String JOINEDGROUPMEMBERS = "joinedGroupMembers";
	
	public static final String GROUP_PREFIX = "group";
	
	/**
	 * For example, "group42" becomes "42", and an id without the prefix is returned unchanged.
	 */
	public static final String changetoGroupId(String threadId){
		return threadId.startsWith(GROUP_PREFIX)?threadId.substring(GROUP_PREFIX.length()):threadId;
	}
	
	/**
	 * Adds the prefix only when it is absent, so "42" and "group42" both give "group42".
	 */
	public static final String changetoStoreId(String groupId){
		return groupId.startsWith(GROUP_PREFIX)?groupId:GROUP_PREFIX+groupId;
	}

	public static final boolean isGroup(String threadId) {
		return threadId.startsWith(GROUP_PREFIX);
	}
}
