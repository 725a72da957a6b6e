/*
 * Receives the parsed KimsSecuritiesEntity list and its ApiResult from SecuritiesTask.
 */
package com.seltavio.daboo.request;

import com.seltavio.daboo.entity.KimsSecuritiesEntity;

import java.util.ArrayList;

public interface SecuritiesCallback {
	public void onSecuritiesLoaded(ApiResult result, ArrayList<KimsSecuritiesEntity> kimsSecuritiesEntities);
}
