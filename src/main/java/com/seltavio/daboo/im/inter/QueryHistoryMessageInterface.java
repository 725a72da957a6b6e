/*
 * Result callback for a history-message query: success with a size and a conversation string, or
 * failure with a count.
 */
package com.seltavio.daboo.im.inter;

public interface QueryHistoryMessageInterface
{

    /**
     * 查询成功
     * @param size
     * @param convStr
     */
    void onsucess(final int size, String convStr);

    /**
     * 失败
     * @param count
     */
    void onfail(int count);
}
