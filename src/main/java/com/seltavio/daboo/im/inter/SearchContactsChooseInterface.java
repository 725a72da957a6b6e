package com.seltavio.daboo.im.inter;

/**
 * 搜索联系人选择
 *
 */
public interface SearchContactsChooseInterface
{

    /**
     * 选择成功
     * @param joinId joinid
     * @param joinName 名字
     */
    void ChooseSucess(String joinId, String joinName);
}
