/*
 * Subclassing TypeReference fixes List<WifiConfigBean> as the generic superclass type, which
 * fastjson reads at runtime to build beans rather than plain JSON objects.
 */
package com.seltavio.daboo.wifi;

import com.alibaba.fastjson.TypeReference;
import com.seltavio.daboo.entity.WifiConfigBean;

import java.util.List;

/**
 * Carries the List<WifiConfigBean> type so fastjson parses a stored hotspot list.
 */
class SavedWifiListTypeReference extends TypeReference<List<WifiConfigBean>> {
	final WifiListManager owner;

	SavedWifiListTypeReference(WifiListManager owner) {
		super();
		this.owner = owner;
	}
}
