/*
 * Handles QUERY_RESULT messages that carry a DabooMessage as obj and names under EXTRA_USERNAMES,
 * storing the hint through ConvManager.inserMessage; other codes and a null obj are ignored.
 */
package com.seltavio.daboo.im.server;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.im.entity.DabooMessage;

class QueryResultHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case ConvManager.QUERY_RESULT:
			if (msg.obj != null) {
				String ids = msg.getData().getString(ConvManager.EXTRA_USERNAMES);
				ConvManager.inserMessage(ids, (DabooMessage) msg.obj);
			}
			break;
		}
	}

}
