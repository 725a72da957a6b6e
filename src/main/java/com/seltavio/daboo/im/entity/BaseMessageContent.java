/*
 * Message payload bean holding a raw body string; getSendBody returns the same body here, which
 * gives subclasses a separate hook for what is sent. As a BaseBean it parcels and compares through
 * its JSON.
 */
package com.seltavio.daboo.im.entity;

import java.io.Serializable;

public class BaseMessageContent extends BaseBean implements Serializable {
    private static final long serialVersionUID = 5328552067674258768L;
    String body;

    public BaseMessageContent() {
    }

    public BaseMessageContent(String body) {
        this.body = body;
    }

    public String getBody() {
        return this.body;
    }

    public String getSendBody() {
        return this.body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
