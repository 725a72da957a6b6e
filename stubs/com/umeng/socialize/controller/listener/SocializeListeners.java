// Stand-in for Umeng Social's SocializeListeners (com.umeng.socialize.controller.listener).
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {
    /** statusCode 200 means shared. */
    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA media, int statusCode, SocializeEntity entity);
    }
}
