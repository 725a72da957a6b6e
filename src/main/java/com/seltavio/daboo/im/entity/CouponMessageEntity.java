/*
 * Holds one shop voucher as a set of string fields and turns them into display values. The fields
 * come either from positional arguments or from a JSON object. Type codes pick the icon and
 * background drawables, and the end date is cut down to a dotted day. A missing title for a plain
 * voucher is built from the spending threshold and amount through the app's string resources, then
 * kept in the field. Counts arrive as text, so the count getters map empty or "null" to "0", while
 * the sold-out and per-user checks parse the raw fields as integers.
 */
package com.seltavio.daboo.im.entity;

import android.text.TextUtils;

import org.json.JSONObject;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;

import java.io.Serializable;

public class CouponMessageEntity implements Serializable {
    /**
     * Values of couponType; the static drawable lookups below compare against these three.
     */
    public static final String TYPE_COUPON = "1";
    public static final String TYPE_DISCOUNT = "2";
    public static final String TYPE_PRESENT = "3";

    /**
     * Values of sendObjectType: everyone, members only, non-members only.
     */
    public static final String ALL = "1";
    public static final String IN = "2";
    public static final String OUT = "3";

    /**
     * Values of isSend: issued or not issued.
     */
    public static final String IS_SEND_YES = "1";
    public static final String IS_SEND_NO = "2";

    /**
     * 标题
     */
    private String tittle;
    /**
     * 优惠券ID
     */
    private String id;
    /**
     * 消费条件
     */
    private String expenseCondition;
    /**
     * 优惠券金额
     */
    private String amount;
    /**
     * 开始时间
     */
    private String startDate;
    /**
     * 结束时间
     */
    private String endDate;
    /**
     * 发放数量
     */
    private String allCount;
    /**
     * 发放用户 1全部发放, 2:发放会员,3:发放非会员
     */
    private String sendObjectType;
    /**
     * 可使用分店
     */
    private String adCondition;
    /**
     * 每人可领取数量
     */
    private String countEveryOne;
    /**
     * 类型1：优惠券，2:折扣券，3：赠送券。默认1
     */
    private String couponType;
    /**
     * 商家Id
     */
    private String bId;
    /**
     * 商家名称
     */
    private String bName;
    /**
     * 是否发放状态。1:已发放,2:未发放
     */
    private String isSend;
    /**
     * 折扣
     */
    private String discount;
    /**
     * 已发放数量
     */
    private String hasGetCountAll;

    /**
     * 当前用户已领取的数量
     */
    private String hasGetMine;

    /**
     * Written only by setGeting.
     */
    private boolean geting;

    /**
     * Parses the text as a double and truncates toward zero, so "20.0" gives "20" and "9.9" gives
     * "9"; a null string or non-numeric text throws.
     */
    private String getIntValue(String str) {
        /**把浮点字符串转换为整数*/
        return String.valueOf((new Double(str)).intValue());
    }

    /**
     * Full positional form. The received counts hasGetCountAll and hasGetMine stay null, so their
     * getters report "0" and isSellOut and hasGetAll are false until those counts are set.
     */
    public CouponMessageEntity(String tittle, String id, String expenseCondition,
                               String startDate, String endDate, String allCount, String sendObjectType,
                               String adCondition, String countEveryOne, String couponType,
                               String bId, String bName, String isSend, String amount, String discount) {
        this.tittle = tittle;
        this.id = id;
        this.expenseCondition = expenseCondition;
        this.amount = amount;
        this.startDate = startDate;
        this.endDate = endDate;
        this.allCount = allCount;
        this.sendObjectType = sendObjectType;
        this.adCondition = adCondition;
        this.countEveryOne = countEveryOne;
        this.couponType = couponType;
        this.bId = bId;
        this.bName = bName;
        this.isSend = isSend;
        this.discount = discount;
    }

    /**
     * A shop's voucher as the shop's voucher list sends it (Title, Id, BTime, ETime, ...).
     */
    public CouponMessageEntity(JSONObject json) {
        // Delegates to the nine-argument constructor by position, so PreLimit becomes the
        // per-person limit, TemplateType the coupon type and PickedNum the total already taken.
        this(json.optString("Title"), json.optString("Id"), json.optString("BTime"), json.optString("ETime"),
                json.optString("Num"), json.optString("ReceiveObjectType"), json.optString("PreLimit"),
                json.optString("TemplateType"), json.optString("PickedNum"));
        // Amount and spending threshold fall back to "0" when the key is absent, so the Double
        // parsing in getTittle still has a number to read.
        amount = json.optString("Denomination", "0");
        discount = json.optString("Discount");
        expenseCondition = json.optString("MinConsumption", "0");
    }

    /**
     * Leaves amount, expenseCondition, discount, the shop fields and isSend null; a generated
     * title needs amount and expenseCondition set first.
     */
    public CouponMessageEntity(String tittle, String id, String startDate, String endDate, String allCount,
                               String sendObjectType, String countEveryOne, String couponType, String hasGetCountAll) {
        this.tittle = tittle;
        this.id = id;
        this.startDate = startDate;
        this.endDate = endDate;
        this.allCount = allCount;
        this.sendObjectType = sendObjectType;
        this.countEveryOne = countEveryOne;
        this.couponType = couponType;
        this.hasGetCountAll = hasGetCountAll;
    }

    public static int getCouponTypeImage(String couponType) {
        // Empty or unrecognised type codes keep the plain voucher drawable; the two lookups below
        // follow the same fallback pattern.
        int id = R.drawable.icon_djq;// 默认代金券
        if (!TextUtils.isEmpty(couponType))
            if (couponType.equals(TYPE_COUPON)) {
                id = R.drawable.icon_djq;
            } else if (couponType.equals(TYPE_DISCOUNT)) {
                id = R.drawable.icon_discount;
            } else if (couponType.equals(TYPE_PRESENT)) {
                id = R.drawable.icon_give;
            }
        return id;
    }

    public static int getCouponTypeColor(String couponType) {
        int id = R.drawable.round_main_coupon_color_item;// 默认代金券
        if (!TextUtils.isEmpty(couponType))
            if (couponType.equals(TYPE_COUPON)) {
                id = R.drawable.round_main_coupon_color_item;
            } else if (couponType.equals(TYPE_DISCOUNT)) {
                id = R.drawable.round_main_coupon_discount_color_item;
            } else if (couponType.equals(TYPE_PRESENT)) {
                id = R.drawable.round_main_coupon_present_color_item;
            }
        return id;
    }

    public static int getCouponTypeImageNew(String couponType) {
        int id = R.drawable.icon_yhq_new;// 默认代金券
        if (!TextUtils.isEmpty(couponType))
            if (couponType.equals(TYPE_COUPON)) {
                id = R.drawable.icon_yhq_new;
            } else if (couponType.equals(TYPE_DISCOUNT)) {
                id = R.drawable.icon_zk_new;
            } else if (couponType.equals(TYPE_PRESENT)) {
                id = R.drawable.icon_zs_new;
            }
        return id;
    }

    public int getCouponTypeImage() {
        return getCouponTypeImage(couponType);
    }

    public String getTittle() {
        // A title is built only for TYPE_COUPON and is then stored in the field, so later calls
        // return it directly. Discount and present types with no title return it empty. couponType
        // must be non-null when the title is empty.
        if (TextUtils.isEmpty(tittle)) {// 没有标题,如果是满减优惠卷,自己生成标题
            if (getCouponType().equals(TYPE_COUPON)) {
                // With a positive threshold the full-reduction text is used: expenseCondition
                // "100" and amount "20.0" pass "100" and "20". A threshold of "0" uses the
                // amount-only text with "20".
                if (Double.valueOf(getExpenseCondition()) > 0) {
                    tittle = GlobalContext.getInstance().getString(R.string.send_coupon_money_tittle, getIntValue(getExpenseCondition()), getIntValue(getAmount()));
                } else {
                    tittle = GlobalContext.getInstance().getString(R.string.coupon_add_tittle_message, getIntValue(getAmount()));
                }
            }
        }
        return tittle;
    }

    public String getId() {
        return id;
    }

    public String getExpenseCondition() {
        return expenseCondition;
    }

    public String getAmount() {
        return amount;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getAllCount() {
        return allCount;
    }

    public String getSendObjectType() {// 发放用户 1全部发放, 2:发放会员,3:发放非会员
        return sendObjectType;
    }

    public String getAdCondition() {
        return adCondition;
    }

    public String getCountEveryOne() {
        // Empty, null or the literal text "null" all read as a limit of "0"; the two
        // received-count getters below follow the same rule.
        if (TextUtils.isEmpty(countEveryOne) || "null".equals(countEveryOne)) {
            return "0";
        }
        return countEveryOne;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getbId() {
        return bId;
    }

    public String getbName() {
        return bName;
    }

    public String getIsSend() {
        return isSend;
    }

    public String getDiscount() {
        return discount;
    }

    public String getHasGetCountAll() {
        if (TextUtils.isEmpty(hasGetCountAll) || "null".equals(hasGetCountAll)) {
            return "0";
        }
        return hasGetCountAll;
    }

    public String getHasGetCountMine() {
        if (TextUtils.isEmpty(hasGetMine) || "null".equals(hasGetMine)) {
            return "0";
        }
        return hasGetMine;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setExpenseCondition(String expenseCondition) {
        this.expenseCondition = expenseCondition;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getDisplayDate() { // 显示格式为2014.10.17
        // Keeps at most the first ten characters, the date part, and swaps dashes for dots:
        // "2014-10-17 23:59:59" becomes "2014.10.17", while a shorter "2014-10" becomes "2014.10".
        // endDate must not be null.
        int length = 10;
        if (getEndDate().length() < 10) {
            length = getEndDate().length();
        }
        return getEndDate().substring(0, length).replace('-', '.');
    }

    public void setAllCount(String allCount) {
        this.allCount = allCount;
    }

    public void setSendObjectType(String sendObjectType) {
        this.sendObjectType = sendObjectType;
    }

    public void setAdCondition(String adCondition) {
        this.adCondition = adCondition;
    }

    public void setCountEveryOne(String countEveryOne) {
        this.countEveryOne = countEveryOne;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public void setbId(String bId) {
        this.bId = bId;
    }

    public void setbName(String bName) {
        this.bName = bName;
    }

    public void setIsSend(String isSend) {
        this.isSend = isSend;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setHasGetCountAll(String hasGetCountAll) {
        this.hasGetCountAll = hasGetCountAll;
    }

    public void setHasGetMine(String hasGetMine) {
        this.hasGetMine = hasGetMine;
    }

    public boolean isSellOut() {
        // Reads the raw fields rather than the defaulting getter, so an unset received count means
        // not sold out. Equal strings match without parsing; otherwise both are parsed as
        // integers. For example, allCount "100" with hasGetCountAll "120" gives true, while
        // non-integer text such as "10.0" throws.
        return !TextUtils.isEmpty(allCount) && !TextUtils.isEmpty(hasGetCountAll) && (allCount.equals(hasGetCountAll) || Integer.valueOf(hasGetCountAll) >= Integer.valueOf(allCount));
    }

    public boolean hasGetAll() {
        // Same test against the per-person limit and the current user's own count: countEveryOne
        // "2" with hasGetMine "2" or "3" gives true, and an empty value on either side gives
        // false.
        return !TextUtils.isEmpty(countEveryOne) && !TextUtils.isEmpty(hasGetMine) && (countEveryOne.equals(hasGetMine) || Integer.valueOf(hasGetMine) >= Integer.valueOf(countEveryOne));
    }

    /** True while the voucher is still to be shown: not all of it has been taken. */
    public boolean getStatus() {
        // Depends only on the total taken, not on the current user's own limit checked by
        // hasGetAll.
        return !isSellOut();
    }

    /** The text shown for the voucher in the chat's rolling strip. */
    public String getName() {
        // Goes through getTittle, so it can build and store the generated title as a side effect.
        return getTittle();
    }

    /** Set while the voucher is being taken by someone (checkState "1"). */
    public void setGeting(boolean geting) {
        this.geting = geting;
    }
}
