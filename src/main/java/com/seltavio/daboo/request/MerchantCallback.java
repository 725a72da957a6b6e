/*
 * Receives a merchant list result together with the task that produced it.
 */
package com.seltavio.daboo.request;

import com.seltavio.daboo.entity.Merchant;

import java.util.ArrayList;

public interface MerchantCallback {

	public void onMerchantsLoaded(MerchantListTask task, ApiResult result, ArrayList<Merchant> merchants);

}
