/*
 * Callback interface that delivers an ApiResult together with the position it belongs to.
 */
package com.seltavio.daboo.callback;

import com.seltavio.daboo.request.ApiResult;

public interface PositionCallback {
    /**
     * 获取结果
     * @param position item所处的位置
     */
    void onPositionResult(int position, ApiResult result);
}
