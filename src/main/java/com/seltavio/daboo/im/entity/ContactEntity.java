/*
 * Contact record built on BasicDataInfo: each attribute is a BaseDataItem pairing a database
 * column name with a server JSON key, and init registers all of them in allData. The constructors
 * fill the same items from a cursor row, from a generic JSON object matched by tag, or from a
 * friend-info JSON object read by fixed keys. getContentValues derives pinyin, first-spell and
 * description values before exporting the non-empty items, and getTableCreateString builds the
 * SQLite schema from the same column names.
 */
package com.seltavio.daboo.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.seltavio.daboo.im.utils.PinYinUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactEntity extends BasicDataInfo implements Serializable {
    /**
     * Column names for the contact table, also used as ContentValues keys.
     */
    public static final String CONTACT_BIRTHDAY = "birthday";
    public static final String CONTACT_CREATETIME = "createTime";
    public static final String CONTACT_DESCRIPTION = "pin_description";
    public static final String CONTACT_DISTANCE = "distance";
    public static final String CONTACT_FIRST_SPELL = "first_spell";
    public static final String CONTACT_ICONURL = "iconUrl";
    public static final String CONTACT_ID = "_id";
    public static final String CONTACT_LAST_LOGIN_TIME = "lastLoginTime";
    public static final String CONTACT_NAME = "name";
    public static final String CONTACT_NAME_PINYIN = "name_pinyin";
    public static final String CONTACT_NOTIFICATION = "notification";
    public static final String CONTACT_REGION = "region";
    public static final String CONTACT_REMARK = "remark";
    public static final String CONTACT_SEX = "sex";
    public static final String CONTACT_SIGNATURE = "signature";
    public static final String CONTACT_TELPHONE = "telPhone";
    public static final String CONTACT_UPDATETIME = "updateTime";
    public static final String CONTACT_USERID = "userId";
    public static final String TABLE_CONTACT = "contact";
    /**
     * JSON keys matched by FromJson; several differ from the column names, such as nickName for
     * name, logo for iconUrl and gender for sex.
     */
    public static final String TAG_CONTACT_BIRTHDAY = "birth";
    public static final String TAG_CONTACT_CREATETIME = "createTime";
    public static final String TAG_CONTACT_DESCRIPTION = "pinyin_description";
    public static final String TAG_CONTACT_DISTANCE = "distance";
    public static final String TAG_CONTACT_FIRST_SPELL = "first_spell";
    public static final String TAG_CONTACT_ICONURL = "logo";
    public static final String TAG_CONTACT_ID = "_id";
    public static final String TAG_CONTACT_LAST_LOGIN_TIME = "lastLoginTime";
    public static final String TAG_CONTACT_NAME = "nickName";
    public static final String TAG_CONTACT_NAME_PINYIN = "name_pinyin";
    public static final String TAG_CONTACT_NOTIFICATION = "notification";
    public static final String TAG_CONTACT_REGION = "area";
    public static final String TAG_CONTACT_REMARK = "remark";
    public static final String TAG_CONTACT_SEX = "gender";
    public static final String TAG_CONTACT_SIGNATURE = "introduction";
    public static final String TAG_CONTACT_TELPHONE = "phone";
    public static final String TAG_CONTACT_UPDATETIME = "updateTime";
    public static final String TAG_CONTACT_USERID = "userId";
    /**
     * Each field is also held in allData, so the setters here and loads through BasicDataInfo
     * change the same object.
     */
    private BaseDataItem LastLoginTime;
    private BaseDataItem birthday;
    private BaseDataItem createTime;
    private BaseDataItem description;
    private BaseDataItem distance;
    private BaseDataItem first_spell;
    private BaseDataItem iconUrl;
    private BaseDataItem id;
    private BaseDataItem name;
    private BaseDataItem name_pinyin;
    private BaseDataItem notification;
    private BaseDataItem region;
    private BaseDataItem remark;
    private BaseDataItem sex;
    private BaseDataItem signature;
    private BaseDataItem telPhone;
    private BaseDataItem updateTime;
    private BaseDataItem userId;

    /**
     * Every constructor calls init first, because the loaders look items up through allData and
     * find nothing before it runs.
     */
    public ContactEntity() {
        init();
    }

    public ContactEntity(Cursor cursor) {
        init();
        fromCursor(cursor);
    }

    public ContactEntity(JSONObject jSONObject) {
        init();
        FromJson(jSONObject);
    }

    /**
     * Reads through fromFriendInfo, whose fixed keys differ from the tag mapping used by the
     * one-argument JSON constructor.
     */
    public ContactEntity(JSONObject jSONObject, String str) {
        init();
        fromFriendInfo(jSONObject);
    }

    private void init() {
        // Some items use the column name as their tag too, such as userId and remark, so FromJson
        // matches them under that same key.
        this.id = new BaseDataItem(CONTACT_ID, TAG_CONTACT_ID);
        this.name = new BaseDataItem(CONTACT_NAME, TAG_CONTACT_NAME);
        this.telPhone = new BaseDataItem(CONTACT_TELPHONE, TAG_CONTACT_TELPHONE);
        this.iconUrl = new BaseDataItem(CONTACT_ICONURL, TAG_CONTACT_ICONURL);
        this.userId = new BaseDataItem(CONTACT_USERID, CONTACT_USERID);
        this.sex = new BaseDataItem(CONTACT_SEX, TAG_CONTACT_SEX);
        this.region = new BaseDataItem(CONTACT_REGION, TAG_CONTACT_REGION);
        this.signature = new BaseDataItem(CONTACT_SIGNATURE, TAG_CONTACT_SIGNATURE);
        this.birthday = new BaseDataItem(CONTACT_BIRTHDAY, TAG_CONTACT_BIRTHDAY);
        this.remark = new BaseDataItem(CONTACT_REMARK, CONTACT_REMARK);
        this.createTime = new BaseDataItem(CONTACT_CREATETIME, CONTACT_CREATETIME);
        this.updateTime = new BaseDataItem(CONTACT_UPDATETIME, CONTACT_UPDATETIME);
        this.distance = new BaseDataItem(CONTACT_DISTANCE, CONTACT_DISTANCE);
        this.LastLoginTime = new BaseDataItem(CONTACT_LAST_LOGIN_TIME, CONTACT_LAST_LOGIN_TIME);
        this.name_pinyin = new BaseDataItem(CONTACT_NAME_PINYIN, CONTACT_NAME_PINYIN);
        this.first_spell = new BaseDataItem(CONTACT_FIRST_SPELL, CONTACT_FIRST_SPELL);
        this.description = new BaseDataItem(CONTACT_DESCRIPTION, TAG_CONTACT_DESCRIPTION);
        this.notification = new BaseDataItem("notification", "notification");
        // An item left out of allData would be ignored by FromJson, fromCursor,
        // getBaseContentValues and getTableCreateString.
        this.allData.add(this.id);
        this.allData.add(this.name);
        this.allData.add(this.telPhone);
        this.allData.add(this.iconUrl);
        this.allData.add(this.userId);
        this.allData.add(this.sex);
        this.allData.add(this.region);
        this.allData.add(this.signature);
        this.allData.add(this.birthday);
        this.allData.add(this.remark);
        this.allData.add(this.createTime);
        this.allData.add(this.updateTime);
        this.allData.add(this.distance);
        this.allData.add(this.LastLoginTime);
        this.allData.add(this.name_pinyin);
        this.allData.add(this.first_spell);
        this.allData.add(this.description);
        this.allData.add(this.notification);
    }

    /**
     * Each getString throws JSONException when its key is missing, which ends the sequence there:
     * every setter after the missing key is skipped, while earlier ones keep their values.
     */
    public void fromFriendInfo(JSONObject jSONObject) {
        try {
            // The user id comes from the key id here, whereas FromJson matches it under userId.
            setUserId(jSONObject.getString("id"));
            setIconUrl(jSONObject.getString(TAG_CONTACT_ICONURL));
            setName(jSONObject.getString(TAG_CONTACT_NAME));
            setRegion(jSONObject.getString(TAG_CONTACT_REGION));
            setDistance(jSONObject.getString(TAG_CONTACT_DISTANCE));
            setSex(jSONObject.getString(TAG_CONTACT_SEX));
            setTelPhone(jSONObject.getString(TAG_CONTACT_TELPHONE));
            setRemark(jSONObject.getString(CONTACT_REMARK));
            // The last login time is read from disUpdateTime, not from the lastLoginTime tag.
            setLastLoginTime(jSONObject.getString("disUpdateTime"));
            setSignature(jSONObject.getString(TAG_CONTACT_SIGNATURE));
            setBirthday(jSONObject.getString(TAG_CONTACT_BIRTHDAY));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Getters return the item's data, which is an empty string until something sets it.
     */
    public String getBirthday() {
        return this.birthday.getData();
    }

    public ContentValues getContentValues() {
        // Pinyin, first spell and description are derived first, so the exported row stays in step
        // with the current name and remark.
        setPinYinAndSpell();
        return getBaseContentValues();
    }

    public String getCreateTime() {
        return this.createTime.getData();
    }

    public String getDescription() {
        return this.description.getData();
    }

    /**
     * Prefers the remark, falls back to the name, and returns an empty string when both are empty
     * or null.
     */
    public String getDisplayName() {
        String toString = this.remark.toString();
        String toString2 = this.name.toString();
        if (TextUtils.isEmpty(toString)) {
            toString = !TextUtils.isEmpty(toString2) ? toString2 : "";
        }
        return toString;
    }

    public String getDistance() {
        return this.distance.getData();
    }

    public String getFirst_spell() {
        return this.first_spell.getData();
    }

    public String getIconUrl() {
        return this.iconUrl.getData();
    }

    public String getLastLoginTime() {
        return this.LastLoginTime.getData();
    }

    public String getName() {
        return this.name.getData();
    }

    public String getName_pinyin() {
        return this.name_pinyin.getData();
    }

    public String getNotification() {
        return this.notification.getData();
    }

    public String getRegion() {
        return this.region.getData();
    }

    public String getRemark() {
        return this.remark.getData();
    }

    public String getSex() {
        return this.sex.getData();
    }

    public String getSignature() {
        return this.signature.getData();
    }

    public String getTableCreateString() {
        StringBuffer stringBuffer = new StringBuffer();
        // _id is declared as INTEGER PRIMARY KEY; every other column is TEXT.
        stringBuffer.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_CONTACT + " (" + CONTACT_ID + " INTEGER PRIMARY KEY");
        // Columns follow HashMap key order, not allData order, and _id is skipped because it is
        // already declared; the result has the form CREATE TABLE IF NOT EXISTS contact (_id
        // INTEGER PRIMARY KEY,name TEXT,...);.
        for (String str : getNameMap().keySet()) {
            if (!CONTACT_ID.equals(str)) {
                stringBuffer.append(",");
                stringBuffer.append(str);
                stringBuffer.append(" TEXT");
            }
        }
        return stringBuffer.append(");").toString();
    }

    public String getTelPhone() {
        return this.telPhone.getData();
    }

    public String getUpdateTime() {
        return this.updateTime.getData();
    }

    public String getUserId() {
        return this.userId.getData();
    }

    /**
     * Setters store the value as given, including null or empty strings; getBaseContentValues
     * later skips empty values.
     */
    public void setBirthday(String birthday) {
        this.birthday.setData(birthday);
    }

    public void setCreateTime(String createTime) {
        this.createTime.setData(createTime);
    }

    public void setDescription(String description) {
        this.description.setData(description);
    }

    public void setDistance(String distance) {
        this.distance.setData(distance);
    }

    public void setFirst_spell(String first_spell) {
        this.first_spell.setData(first_spell);
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl.setData(iconUrl);
    }

    public void setLastLoginTime(String LastLoginTime) {
        this.LastLoginTime.setData(LastLoginTime);
    }

    public void setName(String name) {
        this.name.setData(name);
    }

    public void setName_pinyin(String name_pinyin) {
        this.name_pinyin.setData(name_pinyin);
    }

    public void setNotification(String notification) {
        this.notification.setData(notification);
    }

    /**
     * The full and first spellings of name and remark are joined with the separator <##>, name
     * first, so with both set each result is the name spelling, then <##>, then the remark
     * spelling, while a remark alone still starts with <##>. description becomes the first spell
     * of the display name, or # when that name is empty.
     */
    public void setPinYinAndSpell() {
        String str = "";
        String str2 = "";
        if (!(getName() == null || getName().equals(""))) {
            str = str + PinYinUtil.getFullSpell(getName());
            str2 = str2 + PinYinUtil.getFirstSpell(getName());
        }
        if (!(getRemark() == null || getRemark().equals(""))) {
            str = str + "<##>" + PinYinUtil.getFullSpell(getRemark());
            str2 = str2 + "<##>" + PinYinUtil.getFirstSpell(getRemark());
        }
        setName_pinyin(str);
        setFirst_spell(str2);
        if (TextUtils.isEmpty(getDisplayName())) {
            setDescription("#");
        } else {
            setDescription(PinYinUtil.getFirstSpell(getDisplayName()));
        }
    }

    public void setRegion(String region) {
        this.region.setData(region);
    }

    public void setRemark(String remark) {
        this.remark.setData(remark);
    }

    public void setSex(String sex) {
        this.sex.setData(sex);
    }

    public void setSignature(String signature) {
        this.signature.setData(signature);
    }

    public void setTelPhone(String telPhone) {
        this.telPhone.setData(telPhone);
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime.setData(updateTime);
    }

    public void setUserId(String userId) {
        this.userId.setData(userId);
    }
}
