/*
 * Callback pair reporting either a found AVIMConversation or a failed search for one.
 */
package com.seltavio.daboo.im.inter;

import com.avos.avoscloud.im.v2.AVIMConversation;

public interface FriendConvInterface
{

    /**
     * 找到了
     * @param conv
     */
    void findConvSucess(AVIMConversation conv);

    /**
     * 找不到
     */
    void findConvFail();
}
