/*
 * Supplies fastjson with the concrete Set<String> type that uploadErrorWifis needs to parse the
 * stored list of failed-connection BSSIDs.
 */
package com.seltavio.daboo.wifi;

import com.alibaba.fastjson.TypeReference;

import java.util.Set;

/**
 * 获取需要上传的列表的集合类型
 */
class DisabledWifiSetTypeReference extends TypeReference<Set<String>> {
	final WifiListManager owner;

	 DisabledWifiSetTypeReference (WifiListManager owner) {
		super();
		this.owner = owner;
	}
}
