// Stand-in for com.avos.avoscloud.im.v2.AVIMMessageHandler of the LeanCloud Android SDK (IM v2):
// told of each message that reaches an open client, on the main looper.
package com.avos.avoscloud.im.v2;

public class AVIMMessageHandler {
    public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
    }
}
