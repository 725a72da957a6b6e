/*
 * Single-method callback that receives a Response from the HTTP utilities.
 */
package com.seltavio.daboo.callback;

import com.seltavio.daboo.utils.http.Response;

public interface ResponseCallback {
    /**
     * 服务器返回数据时执行
     */
    void OnResponseCallback(Response response);

}
