/*
 * Receives the outcome of a type-list load: a result code object and the parsed list.
 */
package com.seltavio.daboo.request;

import com.seltavio.daboo.entity.SurroundingTypeBean;

import java.util.ArrayList;

public interface SurroundingTypeCallback {
    void onLoaded(com.seltavio.daboo.request.ApiResult result, ArrayList<SurroundingTypeBean> typeList);
}
