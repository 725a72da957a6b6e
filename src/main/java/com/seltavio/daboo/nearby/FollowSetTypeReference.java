/*
 * Captures the Set<String> type so fastjson can parse FollowListCallback's id array into a set.
 */
package com.seltavio.daboo.nearby;

import com.alibaba.fastjson.TypeReference;

import java.util.Set;

class FollowSetTypeReference extends TypeReference<Set<String>> {
	final FollowListCallback host;
	
	FollowSetTypeReference(FollowListCallback host) {
		super();
		this.host = host;
	}
	
}
