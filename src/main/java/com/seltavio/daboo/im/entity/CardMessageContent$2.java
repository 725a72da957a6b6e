package com.seltavio.daboo.im.entity;

import com.google.a.b_2;
import com.google.a.c_2;

// Excludes the body and patch fields from serialization
class CardMessageContent$2 implements b_2 {
    final CardMessageContent content;

    CardMessageContent$2(CardMessageContent content) {
        this.content = content;
    }

    public boolean shouldSkipClass(Class<?> cls) {
        return false;
    }

    public boolean shouldSkipField(c_2 field) {
        return "body".equals(field.a()) || "patch".equals(field.a());
    }
}
