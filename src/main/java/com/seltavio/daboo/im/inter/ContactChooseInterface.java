package com.seltavio.daboo.im.inter;

/**
 * 联系人选择
 *
 */
public interface ContactChooseInterface
{

    /**
     * 选择成功
     * @param convId conv的id
     * @param joinId  joinid
     * @param joinNick 昵称
     * @param joinName 名字
     */
    void ChooseSucess(String convId, String joinId, String joinNick, String joinName);
}
