// Stand-in for com.avos.avoscloud.GetCallback of the LeanCloud Android SDK.
package com.avos.avoscloud;

public abstract class GetCallback<T extends AVObject> {
    public abstract void done(T object, AVException e);
}
