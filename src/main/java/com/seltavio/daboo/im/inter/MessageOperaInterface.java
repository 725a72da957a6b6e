/*
 * Message actions a view can hand off: resend a DabooMessage, or open a picture by its path.
 */
package com.seltavio.daboo.im.inter;

import com.seltavio.daboo.im.entity.DabooMessage;

public interface MessageOperaInterface
{

    /**
     * 重新发送
     * @param item
     */
    void resend(DabooMessage item);

    /**
     * 查看图片
     * @param path 图片地址
     */
    void viewPic(String path);
}
