package com.seltavio.daboo.im.entity;

import com.google.gson.GsonBuilder;
import com.seltavio.daboo.im.utils.IMUtils;

/**
 * body mirrors name, userId and iconUrl as JSON. Both the string constructor and setBody rebuild
 * it after parsing.
 */
public class CardMessageContent extends BaseMessageContent {
    private static final long serialVersionUID = -8860926224930380703L;
    private String name;
    private String userId;
    private String iconUrl;

    public CardMessageContent(String str) {
        CardMessageContent cardMessageContent = (CardMessageContent) IMUtils.changeGsonToBean(str, CardMessageContent.class);
        this.name = cardMessageContent.getName();
        this.userId = cardMessageContent.getUserId();
        this.iconUrl = cardMessageContent.getIconUrl();
        // getBody is this class's override, so body becomes JSON of the three fields just copied.
        this.body = getBody();
    }

    public CardMessageContent(String str, String str2, String str3) {
        this.userId = str;
        this.name = str2;
        this.iconUrl = str3;
    }

    /**
     * body itself is skipped, so the previous body is not nested inside the new one.
     */
    public String getBody() {
        CardMessageContent$1 strategy = new CardMessageContent$1(this);
        return new GsonBuilder().setExclusionStrategies(strategy).create().toJson((Object) this);
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Same as getBody, but it also skips any field named "patch".
     */
    public String getSendBody() {
        CardMessageContent$2 strategy = new CardMessageContent$2(this);
        return new GsonBuilder().setExclusionStrategies(strategy).create().toJson((Object) this);
    }

    public String getUserId() {
        return this.userId;
    }

    public void setBody(String str) {
        CardMessageContent cardMessageContent = (CardMessageContent) IMUtils.changeGsonToBean(str, CardMessageContent.class);
        this.iconUrl = cardMessageContent.getIconUrl();
        this.name = cardMessageContent.getName();
        this.userId = cardMessageContent.getUserId();
        this.body = getBody();
    }

    public void setIconUrl(String str) {
        this.iconUrl = str;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setUserId(String str) {
        this.userId = str;
    }
}
