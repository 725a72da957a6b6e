/*
 * Delivers a string array holding a join id and a name to the implementer.
 */
package com.seltavio.daboo.im.inter;

public interface RightCharInterface
{

    /**
     * @param stringsChars join的id，和名字
     */
    void onRightChar(String[] stringsChars);
}
