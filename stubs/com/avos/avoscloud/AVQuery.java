// Stand-in for com.avos.avoscloud.AVQuery of the LeanCloud Android SDK. The only storage class
// here is "_Conversation", answered from the in-process conversation store of the IM stand-in;
// any other class has no objects (error 101, object not found).
package com.avos.avoscloud;

import com.avos.avoscloud.im.v2.ConversationStore;

import java.util.Map;

public class AVQuery<T extends AVObject> {
    private final String className;

    private AVQuery(String className) {
        this.className = className;
    }

    public static <T extends AVObject> AVQuery<T> getQuery(String className) {
        return new AVQuery<T>(className);
    }

    @SuppressWarnings("unchecked")
    public void getInBackground(final String objectId, final GetCallback<T> callback) {
        AVOSCloud.runOnMain(new Runnable() {
            public void run() {
                // The SDK fetches from the server; here only "_Conversation" ids in the local
                // store are found, and everything else ends in error 101.
                Map<String, Object> row = "_Conversation".equals(className)
                        ? ConversationStore.row(objectId) : null;
                if (row == null) {
                    callback.done(null, new AVException(101, "Could not find object " + objectId));
                    return;
                }
                AVObject obj = new AVObject();
                obj.fields.putAll(row);
                callback.done((T) obj, null);
            }
        });
    }
}
