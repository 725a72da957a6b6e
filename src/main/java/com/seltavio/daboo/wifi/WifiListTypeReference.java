/*
 * Gives fastjson the concrete List<WifiConfigBean> type that WifiListSyncTask uses to parse the
 * server's maclist array.
 */
package com.seltavio.daboo.wifi;

import com.alibaba.fastjson.TypeReference;
import com.seltavio.daboo.entity.WifiConfigBean;

import java.util.List;

class WifiListTypeReference extends TypeReference<List<WifiConfigBean>> {
	final WifiListSyncTask owner;

	WifiListTypeReference(WifiListSyncTask syncTask) {
		super();
		owner = syncTask;
	}
}
