// Stand-in for com.avos.avoscloud.im.v2.AVIMConversationEventHandler of the LeanCloud Android SDK
// (IM v2): told of member changes of the conversations an open client belongs to, on the main
// looper.
package com.avos.avoscloud.im.v2;

import java.util.List;

public abstract class AVIMConversationEventHandler {
    public abstract void onInvited(AVIMClient client, AVIMConversation conversation, String invitedBy);

    public abstract void onKicked(AVIMClient client, AVIMConversation conversation, String kickedBy);

    public abstract void onMemberJoined(AVIMClient client, AVIMConversation conversation,
            List<String> members, String invitedBy);

    public abstract void onMemberLeft(AVIMClient client, AVIMConversation conversation,
            List<String> members, String kickedBy);
}
