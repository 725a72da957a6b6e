// Stand-in for Umeng Update's UpdateResponse (com.umeng.update): the answer of an update check.
package com.umeng.update;

public class UpdateResponse {
    public final boolean hasUpdate;

    UpdateResponse(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }
}
