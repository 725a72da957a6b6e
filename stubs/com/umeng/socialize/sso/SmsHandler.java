// Stand-in for Umeng Social's SmsHandler (com.umeng.socialize.sso): sharing by text message.
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
}
