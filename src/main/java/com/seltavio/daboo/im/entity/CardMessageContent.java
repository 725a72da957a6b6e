/*
 * Message content for a shared user card made of name, userId and iconUrl. Its body is not stored
 * text but JSON regenerated from those three fields, and Gson exclusion strategies keep the body
 * field out so the JSON does not nest itself. Parsing a body string goes through
 * IMUtils.changeGsonToBean into a temporary instance whose fields are copied over.
 */
package com.seltavio.daboo.im.entity;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.seltavio.daboo.im.utils.IMUtils;

public class CardMessageContent extends BaseMessageContent {
    private static final long serialVersionUID = -8860926224930380703L;
    private String name;
    private String userId;
    private String iconUrl;

    public CardMessageContent(String body) {
        // The incoming body is parsed into a second instance, so its fields are copied rather than
        // this object being filled in place.
        CardMessageContent cardMessageContent = IMUtils.changeGsonToBean(body, CardMessageContent.class);
        this.name = cardMessageContent.getName();
        this.userId = cardMessageContent.getUserId();
        this.iconUrl = cardMessageContent.getIconUrl();
        // body is set last, after the fields, so it is rebuilt from the parsed values; JSON keys
        // with no matching field do not survive into it.
        this.body = getBody();
    }

    /**
     * This constructor leaves body null; getBody still derives the JSON from the fields on demand.
     */
    public CardMessageContent(String userId, String name, String iconUrl) {
        this.userId = userId;
        this.name = name;
        this.iconUrl = iconUrl;
    }

    public String getBody() {
        BodyExclusionStrategy strategy = new BodyExclusionStrategy(this);
        // A default Gson omits nulls, so userId "7", name "A" and no iconUrl give JSON holding
        // only name and userId.
        return new GsonBuilder().setExclusionStrategies(strategy).create().toJson(this);
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getName() {
        return this.name;
    }

    public String getSendBody() {
        // Works like getBody but also drops any field named patch.
        BodyAndPatchExclusionStrategy strategy = new BodyAndPatchExclusionStrategy(this);
        return new GsonBuilder().setExclusionStrategies(strategy).create().toJson(this);
    }

    public String getUserId() {
        return this.userId;
    }

    public void setBody(String body) {
        CardMessageContent cardMessageContent = IMUtils.changeGsonToBean(body, CardMessageContent.class);
        this.iconUrl = cardMessageContent.getIconUrl();
        this.name = cardMessageContent.getName();
        this.userId = cardMessageContent.getUserId();
        // Recomputed after the three fields change, so body stays in step with them.
        this.body = getBody();
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    // Excludes the body field from serialization
    static class BodyExclusionStrategy implements ExclusionStrategy {
        final CardMessageContent content;

        BodyExclusionStrategy(CardMessageContent content) {
            this.content = content;
        }

        public boolean shouldSkipClass(Class<?> cls) {
            return false;
        }

        public boolean shouldSkipField(FieldAttributes field) {
            return "body".equals(field.getName());
        }
    }

    // Excludes the body and patch fields from serialization
    static class BodyAndPatchExclusionStrategy implements ExclusionStrategy {
        final CardMessageContent content;

        BodyAndPatchExclusionStrategy(CardMessageContent content) {
            this.content = content;
        }

        public boolean shouldSkipClass(Class<?> cls) {
            return false;
        }

        public boolean shouldSkipField(FieldAttributes field) {
            return "body".equals(field.getName()) || "patch".equals(field.getName());
        }
    }
}
