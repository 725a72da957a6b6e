// Stand-in for Umeng Social's QQShareContent (com.umeng.socialize.media): content shared to QQ.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
