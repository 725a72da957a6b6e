/*
 * Gives fastjson the concrete Set<String> type so saveErrorWifi can parse the stored
 * failed-connection BSSID list.
 */
package com.seltavio.daboo.wifi;

import com.alibaba.fastjson.TypeReference;

import java.util.Set;

/**
 * 方便获取set类型
 */
class ErrorWifiSetTypeReference extends TypeReference<Set<String>> {
	final WifiListManager owner;

	ErrorWifiSetTypeReference(WifiListManager owner) {
		super();
		this.owner = owner;
	}

}
