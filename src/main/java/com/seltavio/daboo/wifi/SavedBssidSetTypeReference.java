/*
 * Subclassing TypeReference fixes Set<Long> as the generic superclass type, which fastjson reads
 * at runtime when parsing.
 */
package com.seltavio.daboo.wifi;

import com.alibaba.fastjson.TypeReference;

import java.util.Set;

/**
 * Carries the Set<Long> type so fastjson parses a stored set of numeric BSSIDs.
 */
class SavedBssidSetTypeReference extends TypeReference<Set<Long>> {
	final WifiListManager owner;

	SavedBssidSetTypeReference(WifiListManager owner) {
		super();
		this.owner = owner;
	}
}
