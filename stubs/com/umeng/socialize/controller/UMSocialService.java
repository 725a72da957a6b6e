// Stand-in for Umeng Social's UMSocialService (com.umeng.socialize.controller): the content to
// share and the post to a platform.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

public interface UMSocialService {
    SocializeConfig getConfig();

    void setShareMedia(UMediaObject media);

    void setShareContent(String content);

    void setShareImage(UMImage image);

    void setAppWebSite(String url);

    void postShare(Context context, SHARE_MEDIA media, SnsPostListener listener);
}
