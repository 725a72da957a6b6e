/*
 * Conversation kinds Single and Group with integer codes, plus string key constants grouped on the
 * enum.
 */
package com.seltavio.daboo.im.entity;

public enum ConvType {
    Single(0),
    Group(1);
    
    public static final String ASSISTANT_KEY = "assistant";
    public static final String ATTR_TYPE_KEY = "attr.type";
    public static final String BID_KEY = "bId";
    public static final String BLACK_KEY = "black";
    public static final String BNAME_KEY = "bName";
    public static final String CREATER_KEY = "creater";
    public static final String FORBIDDEN_KEY = "forbidden";
    public static final String LOGO_KEY = "logo";
    public static final String MAC_KEY = "mac";
    public static final String NAME_KEY = "name";
    public static final String PERMISSION = "jurisdiction";
    public static final String PERMISSION_GIFT_AVOID = "1";
    public static final String TYPE_KEY = "type";
    /**
     * Code returned by getValue; for both constants it equals the ordinal.
     */
    int value;

    private ConvType(int i) {
        this.value = i;
    }

    /**
     * Indexes values() directly, so it relies on each code equalling its ordinal: 0 gives Single,
     * 1 gives Group, and any other number throws ArrayIndexOutOfBoundsException.
     */
    public static ConvType fromInt(int i) {
        return values()[i];
    }

    public int getValue() {
        return this.value;
    }
}
