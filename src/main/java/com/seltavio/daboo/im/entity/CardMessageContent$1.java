package com.seltavio.daboo.im.entity;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

// Excludes the body field from serialization
class CardMessageContent$1 implements ExclusionStrategy {
    final CardMessageContent content;

    CardMessageContent$1(CardMessageContent content) {
        this.content = content;
    }

    public boolean shouldSkipClass(Class<?> cls) {
        return false;
    }

    public boolean shouldSkipField(FieldAttributes field) {
        return "body".equals(field.getName());
    }
}
