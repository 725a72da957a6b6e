/*
 * Callback for a lookup of an AVIMConversation by id, reporting either the found conversation or
 * failure.
 */
package com.seltavio.daboo.im.inter;

import com.avos.avoscloud.im.v2.AVIMConversation;

public interface FindConvByConvIdInterface
{

    /**
     * 找到了
     * @param conv
     */
    void findConvByConvIdSucess(AVIMConversation conv);

    /**
     * 找不到
     */
    void findConvByConvIdFail();
}
