/*
 * TokenPostTask calls this from onPostExecute, on the UI thread.
 */
package com.seltavio.daboo.request;

import com.seltavio.daboo.entity.StatusBean;

/**
 * Result of a points post; bean is never null.
 */
public interface StatusCallback {
	void onResult(boolean ok, StatusBean bean);
}
