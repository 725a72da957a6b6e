// Stand-in for Umeng Social's UMServiceFactory (com.umeng.socialize.controller). No platform
// client (WeChat, QQ, ...) or Umeng service is on this host, so a post is never made: it reports
// onStart and then onComplete with status 40000 (not shared) to its listener, on the main looper.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

public class UMServiceFactory {
    static final int STATUS_NOT_SHARED = 40000;

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService() {
            private final SocializeConfig config = new SocializeConfig();

            @Override
            public SocializeConfig getConfig() {
                return config;
            }

            @Override
            public void setShareMedia(UMediaObject media) {
            }

            @Override
            public void setShareContent(String content) {
            }

            @Override
            public void setShareImage(UMImage image) {
            }

            @Override
            public void setAppWebSite(String url) {
            }

            @Override
            public void postShare(Context context, final SHARE_MEDIA media, final SnsPostListener listener) {
                if (listener == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart();
                        listener.onComplete(media, STATUS_NOT_SHARED, new SocializeEntity());
                    }
                });
            }
        };
    }
}
