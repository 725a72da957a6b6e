/*
 * Plain contact row pairing a phone-book entry with server user data. The three-argument
 * constructor takes the phone-book name, number and state, while the JSON constructor fills the
 * server fields and leaves phoneName and state null. The class offers FRIEND, REGISTER and
 * UNREGISTERED string codes for state.
 */
package com.seltavio.daboo.im.entity;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactItem implements Serializable {
    /**
     * These codes are plain, non-final static strings, so they compare with equals and can be
     * reassigned at run time.
     */
    public static String FRIEND = "0";
    public static String REGISTER = "1";
    public static String UNREGISTERED = "2";
    private String phoneName;
    private String phoneNum;
    private String remark;
    private String state;
    private String userIcon;
    private String userId;
    private String userName;
    private String userNickName;

    public ContactItem() {
    }

    public ContactItem(String phoneName, String phoneNum, String state) {
        this.phoneName = phoneName;
        this.phoneNum = phoneNum;
        this.state = state;
    }

    public ContactItem(JSONObject jSONObject) {
        fromJson(jSONObject);
    }

    /**
     * Keys are read in a fixed order and getString throws on a missing key; a missing phone key,
     * for example, leaves phoneNum, remark and userNickName null while userId and userIcon stay
     * set.
     */
    private void fromJson(JSONObject jSONObject) {
        try {
            setUserId(jSONObject.getString("id"));
            setUserIcon(jSONObject.getString("logo"));
            setPhoneNum(jSONObject.getString("phone"));
            setRemark(jSONObject.getString("remark"));
            setUserNickName(jSONObject.getString("nickName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the phone-book name, then the phone number, and returns an empty string when both are
     * empty or null.
     */
    public String getDisplayName() {
        String phoneName = getPhoneName();
        if (TextUtils.isEmpty(phoneName)) {
            phoneName = getPhoneNum();
        }
        return TextUtils.isEmpty(phoneName) ? "" : phoneName;
    }

    public String getPhoneName() {
        return this.phoneName;
    }

    public String getPhoneNum() {
        return this.phoneNum;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getState() {
        return this.state;
    }

    public String getUserIcon() {
        return this.userIcon;
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * userName has no source in this class other than setUserName.
     */
    public String getUserName() {
        return this.userName;
    }

    public String getUserNickName() {
        return this.userNickName;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }
}
