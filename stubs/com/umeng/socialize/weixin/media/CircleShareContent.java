// Stand-in for Umeng Social's CircleShareContent (com.umeng.socialize.weixin.media): content shared to WeChat
// Moments.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
