/*
 * Holds one merchant record as the server sends it. Every property is a String, and each starts
 * with a non-null default: "" for most, and a numeric-looking value for a few, so a key missing
 * from the JSON still reads as a value. Fastjson binds the fields through their @JSONField names,
 * and several of those differ from the Java names. CREATOR and the inherited BaseBean let the
 * object travel in a Parcel. The accessors pass values straight through with no conversion or
 * checks.
 */
package com.seltavio.daboo.entity;

import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class WifiShopBean extends BaseBean {

	/**
	 * Android reads this public static CREATOR field to rebuild a WifiShopBean from a Parcel. It
	 * is built from BaseBean.Creator with this class literal, so renaming the class means changing
	 * the literal too.
	 */
	public final static Parcelable.Creator<WifiShopBean> CREATOR = new BaseBean.Creator<WifiShopBean>(WifiShopBean.class);
	/**
	* 商家ID
	*/
    @JSONField(name ="businessID")
	private String businessId = "";
	/**
	* 商家名称
	*/
    @JSONField(name ="businessName")
	private String businessName = "";
	/**
	* 商家电话
	*/
    @JSONField(name ="mobile")
	private String mobile = "";
	/**
	* 商家经度
	*/
    @JSONField(name ="longitude")
	private String longitude = "";
	/**
	* 商家纬度
	*/
    @JSONField(name ="latitude")
	private String Latitude = "";
	/**
	* 商家地址
	*/
    @JSONField(name ="address")
	private String address = "";
	/**
	* 商家logo
	*/
    @JSONField(name ="logoUrl")
	private String logoUrl = "";
	/**
	* 商家营业时间
	*/
    @JSONField(name ="businessHours")
	private String businessHours = "";
	/**
	* 商家描述
	*/
    @JSONField(name ="businessDes")
	private String businessDes = "";
	/**
	* 商家联系人
	*/
    @JSONField(name ="contact")
	private String contact = "";
	/**
	* 点赞数量
	*/
    @JSONField(name ="praise")
	private String praise = "";
	/**
	* 是否关注
	*/
    @JSONField(name ="attention")
	private String attention = "";
	/**
	* 群id
	*/
    @JSONField(name ="groupId")
	private String groupID = "";
	/**
	* 商家群人数  groupPerson
	*/
    @JSONField(name ="groupPerson")
	private String peopleNum = "0";
	/**
	* 群名称
	*/
    @JSONField(name ="groupName")
	private String groupName = "";
	/**
	* 距离
	*/
    @JSONField(name ="distance")
	private String distance = "";
	/**
	* 是否有优惠券  hasYouHuiquan
	*/
    @JSONField(name ="hasYouHuiquan")
	private String haveCoupon = "";
	/**
	* 是否有赠送
	*/
    @JSONField(name ="hasZengSong")
	private String haveGif = "";
	/**
	* 是否有打折
	*/
    @JSONField(name ="hasDaZhe")
	private String haveDis = "";
	/**
	* 店主ID
	*/
    @JSONField(name ="ownersId")
	private String ownersId = "1";
	/**
	* 是否推荐
	*/
    @JSONField(name ="isRecomment")
	private String isRecomment = "-1";
	/**
	* 聊天类型
	*/
    @JSONField(name ="chatType")
	private String chatType = "10257";
	/**
	* 商家的浏览量 visitNum
	*/
    @JSONField(name ="visitNum")
	private String visitNum = "0";
	/**
	* 是否有红包
	*/
    @JSONField(name ="isHaveRedPacket")
	private String isHaveRedPacket = "0";
	/**
	* 商家星级 storeStar
	*/
    @JSONField(name ="storeStar")
	private String storeStar = "0";

    private String shopUrl = "";

    /**
     * Also has no annotation and starts at "0" rather than "".
     */
    private String isAttentionShop = "0";

    /**
     * Mapped under its own name; the "" default means callers get an empty string, not null, when
     * the key is absent.
     */
    @JSONField(name ="itRocks")
    private String itRocks = "";

    public String getAddress() {
        return address;
    }

    public String getAttention() {
        return attention;
    }

    public String getBusinessDes() {
        return businessDes;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    /**
     * Filled from the JSON key businessID, which has a capital ID. The wire key comes from the
     * annotation, so renaming the field leaves it unchanged.
     */
    public String getBusinessId() {
        return businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getChatType() {
        return chatType;
    }

    public String getContact() {
        return contact;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Read from the JSON key groupId, although the Java accessor spells it groupID.
     */
    public String getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Backed by the JSON key hasYouHuiquan, not haveCoupon. The value is the server's raw text, so
     * callers compare it as a string.
     */
    public String getHaveCoupon() {
        return haveCoupon;
    }

    /**
     * Backed by the JSON key hasDaZhe.
     */
    public String getHaveDis() {
        return haveDis;
    }

    /**
     * Backed by the JSON key hasZengSong.
     */
    public String getHaveGif() {
        return haveGif;
    }

    public String getIsAttentionShop() {
        return isAttentionShop;
    }

    public String getIsHaveRedPacket() {
        return isHaveRedPacket;
    }

    /**
     * Defaults to "-1" until the JSON or a setter supplies a value.
     */
    public String getIsRecomment() {
        return isRecomment;
    }

    public String getItRocks() {
        return itRocks;
    }

    /**
     * Returns the field Latitude, with a capital L, which is mapped from the JSON key latitude.
     */
    public String getLatitude() {
        return Latitude;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Defaults to "1" when the reply has no ownersId.
     */
    public String getOwnersId() {
        return ownersId;
    }

    /**
     * Comes from the JSON key groupPerson and defaults to "0", so a missing count still parses
     * with Integer.parseInt.
     */
    public String getPeopleNum() {
        return peopleNum;
    }

    public String getPraise() {
        return praise;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public String getStoreStar() {
        return storeStar;
    }

    /**
     * Defaults to "0", like storeStar and isHaveRedPacket.
     */
    public String getVisitNum() {
        return visitNum;
    }

    /**
     * Each setter stores its argument as given with no null check, so passing null replaces the
     * non-null default and the getter then returns null.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public void setBusinessDes(String businessDes) {
        this.businessDes = businessDes;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setHaveCoupon(String haveCoupon) {
        this.haveCoupon = haveCoupon;
    }

    public void setHaveDis(String haveDis) {
        this.haveDis = haveDis;
    }

    public void setHaveGif(String haveGif) {
        this.haveGif = haveGif;
    }

    public void setIsAttentionShop(String isAttentionShop) {
        this.isAttentionShop = isAttentionShop;
    }

    public void setIsHaveRedPacket(String isHaveRedPacket) {
        this.isHaveRedPacket = isHaveRedPacket;
    }

    public void setIsRecomment(String isRecomment) {
        this.isRecomment = isRecomment;
    }

    public void setItRocks(String itRocks) {
        this.itRocks = itRocks;
    }

    /**
     * The parameter is lowercase and the field uppercase, so no this. prefix is needed here.
     */
    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOwnersId(String ownersId) {
        this.ownersId = ownersId;
    }

    public void setPeopleNum(String peopleNum) {
        this.peopleNum = peopleNum;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public void setStoreStar(String storeStar) {
        this.storeStar = storeStar;
    }

    public void setVisitNum(String visitNum) {
        this.visitNum = visitNum;
    }
}
