// Stand-in for Umeng Social's WeiXinShareContent (com.umeng.socialize.weixin.media): content shared to WeChat
// friends.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
