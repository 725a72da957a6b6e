/*
 * Plain holder for a voucher record outside the BaseBean hierarchy, so it has no JSON parcelling
 * and uses default Object equality. Its validity state is an int from the PERIOD_VALIDITY_TYPE
 * constants, and its kind is a string from TYPE_ORDINARY or TYPE_EXCHANGE. Several fields are
 * declared after the accessors, which Java permits, so look for them at the end.
 */
package com.seltavio.daboo.entity;

//现金券
public class KimsSecuritiesEntity {
	/**
	 * The four validity constants are distinct ints; compare periodValidityType against them
	 * rather than against raw numbers.
	 */
	public static final int PERIOD_VALIDITY_TYPE_AVAILABLE = 0x1f;//可用
	public static final int PERIOD_VALIDITY_TYPE_OVERDUE = 0x4f;//过期
	public static final int PERIOD_VALIDITY_TYPE_USEING = 0x2f;//使用中
	public static final int PERIOD_VALIDITY_TYPE_HAS_USED = 0x3f;//已使用
	public static final String TYPE_EXCHANGE = "1";//兑换

	public static final String TYPE_ORDINARY = "0";//普通
	private String amountString;//优惠金额
	/**
	 * A new object counts as overdue until setPeriodValidityType is called.
	 */
	private int periodValidityType = PERIOD_VALIDITY_TYPE_OVERDUE;//有效期类型,默认为过期
	private String type = TYPE_ORDINARY;//券种类:0=普通券，1=兑换券
	/**
	 * bName, CodeID and bLogo start as empty strings while the other String fields start null, so
	 * only these three can be read without a null check.
	 */
	private String bName="";//商家名称
	private String bId;//商家id
	private String CodeID="";//对应id
	private String bLogo="";//商家Logo

	public String getAmountString() {
		return amountString;
	}
	public void setAmountString(String amountString) {
		this.amountString = amountString;
	}
	public String getCodeID() {
		return CodeID;
	}
	public void setCodeID(String codeID) {
		// The field name is capitalized, so it is assigned directly without this.
		CodeID = codeID;
	}
	public String getConditionsUseString() {
		return conditionsUseString;
	}
	public void setConditionsUseString(String conditionsUseString) {
		this.conditionsUseString = conditionsUseString;
	}
	public String getMerchantsName() {
		return merchantsName;
	}
	public void setMerchantsName(String merchantsName) {
		this.merchantsName = merchantsName;
	}
	public String getPeriodValidityString() {
		return periodValidityString;
	}
	public void setPeriodValidityString(String periodValidityString) {
		this.periodValidityString = periodValidityString;
	}
	public int getPeriodValidityType() {
		return periodValidityType;
	}
	public void setPeriodValidityType(int periodValidityType) {
		this.periodValidityType = periodValidityType;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getbId() {
		return bId;
	}
	public void setbId(String bId) {
		this.bId = bId;
	}
	public String getbLogo() {
		return bLogo;
	}
	public void setbLogo(String bLogo) {
		this.bLogo = bLogo;
	}
	public String getbName() {
		return bName;
	}
	public void setbName(String bName) {
		this.bName = bName;
	}
	public String getcUrl() {
		return cUrl;
	}
	public void setcUrl(String cUrl) {
		this.cUrl = cUrl;
	}
	public String getuId() {
		return uId;
	}
	public void setuId(String uId) {
		this.uId = uId;
	}
	public String getuName() {
		return uName;
	}
	public void setuName(String uName) {
		this.uName = uName;
	}
	public String getvId() {
		return vId;
	}
	public void setvId(String vId) {
		this.vId = vId;
	}
	public String getvUrl() {
		return vUrl;
	}
	public void setvUrl(String vUrl) {
		this.vUrl = vUrl;
	}
	/**
	 * Read through the accessors above; none has an initializer, so each is null until set.
	 */
	private String conditionsUseString;//使用条件
	private String merchantsName;//商户名称
	private String periodValidityString;//有效期
	private String uId;//用户id
	private String uName;//用户姓名
	private String vId;//券id
	private String vUrl;//券劵图片链接
	private String cUrl;//兑换券图片
}
