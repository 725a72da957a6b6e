// Stand-in for com.avos.avoscloud.SaveCallback of the LeanCloud Android SDK.
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
