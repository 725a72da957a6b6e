// Stand-in for Umeng Social's BaseShareContent (com.umeng.socialize.media): the text, title, link
// and image of a share to one platform.
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {
    String content;
    String title;
    String targetUrl;
    UMImage image;

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }

    public void setShareMedia(UMImage image) {
        this.image = image;
    }
}
