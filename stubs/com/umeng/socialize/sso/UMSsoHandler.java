// Stand-in for Umeng Social's UMSsoHandler (com.umeng.socialize.sso): a share platform's
// handler; with no platform clients here, adding one changes nothing.
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {
    public void addToSocialSDK() {
    }
}
