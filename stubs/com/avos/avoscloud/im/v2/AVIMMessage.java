// Stand-in for com.avos.avoscloud.im.v2.AVIMMessage of the LeanCloud Android SDK (IM v2): a text
// content with the fields the in-process server stamps on sending (id, sender, conversation,
// server timestamp).
package com.avos.avoscloud.im.v2;

public class AVIMMessage {
    String content;
    String from;
    String conversationId;
    String messageId;
    long timestamp;
    long receiptTimestamp;

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setReceiptTimestamp(long receiptTimestamp) {
        this.receiptTimestamp = receiptTimestamp;
    }

    public long getReceiptTimestamp() {
        return receiptTimestamp;
    }

    /** The server time of the send; 0 until the server took the message. */
    public long getTimestamp() {
        return timestamp;
    }

    public String getFrom() {
        return from;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getMessageId() {
        return messageId;
    }

    AVIMMessage copy() {
        AVIMMessage m = new AVIMMessage();
        m.content = content;
        m.from = from;
        m.conversationId = conversationId;
        m.messageId = messageId;
        m.timestamp = timestamp;
        m.receiptTimestamp = receiptTimestamp;
        return m;
    }
}
