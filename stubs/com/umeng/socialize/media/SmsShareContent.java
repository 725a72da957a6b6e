// Stand-in for Umeng Social's SmsShareContent (com.umeng.socialize.media): content shared to Sms.
package com.umeng.socialize.media;

public class SmsShareContent extends BaseShareContent {
}
