package com.seltavio.daboo.im.entity;

import com.google.a.b_2;
import com.google.a.c_2;

// Excludes the body field from serialization
class CardMessageContent$1 implements b_2 {
    final CardMessageContent content;

    CardMessageContent$1(CardMessageContent content) {
        this.content = content;
    }

    public boolean shouldSkipClass(Class<?> cls) {
        return false;
    }

    public boolean shouldSkipField(c_2 field) {
        return "body".equals(field.a());
    }
}
