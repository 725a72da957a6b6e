/*
 * Gives fastjson the generic type Set<String>, so that FollowListCallback can parse the
 * followed-id array into a set of strings.
 */
package com.seltavio.daboo.activity;

import com.alibaba.fastjson.TypeReference;

import java.util.Set;

class FollowSetTypeReference extends TypeReference<Set<String>> {
    FollowSetTypeReference(FollowListCallback followlistcallback) {
        followListCallback = followlistcallback;
    }

    final FollowListCallback followListCallback;
}
