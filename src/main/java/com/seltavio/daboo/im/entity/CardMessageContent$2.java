package com.seltavio.daboo.im.entity;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

// Excludes the body and patch fields from serialization
class CardMessageContent$2 implements ExclusionStrategy {
    final CardMessageContent content;

    CardMessageContent$2(CardMessageContent content) {
        this.content = content;
    }

    public boolean shouldSkipClass(Class<?> cls) {
        return false;
    }

    public boolean shouldSkipField(FieldAttributes field) {
        return "body".equals(field.getName()) || "patch".equals(field.getName());
    }
}
