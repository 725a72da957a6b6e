// Stand-in for Umeng Social's UMediaObject (com.umeng.socialize.media): anything that can be
// given to UMSocialService.setShareMedia.
package com.umeng.socialize.media;

public interface UMediaObject {
}
