/*
 * Sends the BSSIDs of unrecorded scan results to the server on a background thread, then merges
 * the reply into the owner's caches on the UI thread. fetchServerConfigs records every requested
 * BSSID in bssids. applyServerConfigs removes from that list each BSSID the server answered and
 * moves the remainder into otherBssids. The callback runs after merging, including when the
 * request failed.
 */
package com.seltavio.daboo.wifi;

import android.net.wifi.ScanResult;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.seltavio.daboo.entity.WifiConfigBean;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.ResponseMessage;
import com.seltavio.daboo.utils.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 发给服务器SCAN_RESULT列表,服务器返回每个AP的类型
 */
class WifiListSyncTask extends AsyncTask<Void, Void, List<WifiConfigBean> > {
	final WifiListManager owner;
	private final List<ScanResult> scanResults;
	private final Runnable callback;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask runs these in sequence, so no
	 * locking is used.
	 */
	List<String> bssids = new ArrayList<String>(); // 请求中的bssid，服务器未返回的记为其他类型
	
	WifiListSyncTask( WifiListManager owner, List<ScanResult> scanResults, Runnable callback) {
		super();
		this.owner = owner;
		this.scanResults = scanResults;
		this.callback = callback;
	}
	
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before the background work, so a reused list starts empty.
		bssids.clear();
	}

	@Override
	protected List<WifiConfigBean> doInBackground(Void... params) {
		return fetchServerConfigs(params);
	}

	@Override
	protected void onPostExecute(List<WifiConfigBean> result) {
		applyServerConfigs(result);
	}

	protected List<WifiConfigBean> fetchServerConfigs(Void... v) {
		// Copies the caller's list so that later changes to it do not alter the request.
		ArrayList<ScanResult> ls = new ArrayList<ScanResult>(scanResults);
		String[] raw = new String[ls.size()];
		for (int i=0; i<raw.length; i++) {
			ScanResult sr = ls.get(i);
			raw[i] = sr.BSSID;
		}
		bssids.addAll(Arrays.asList(raw));
		String url = ServerUrls.priorityListUrl;

		JSONObject reqBody = AndroidHttpHelp.getBasePostRequestJson();
		reqBody.put("maclist", raw);
		long start = System.currentTimeMillis();
		ResponseMessage rm = AndroidHttpHelp.getDataByPostMethod(url, reqBody);
		Logger.debugTagged("dev", "WifiListManager 113 耗费毫秒数:" + (System.currentTimeMillis()-start));

		// A null return means the request or parse failed, and applyServerConfigs then leaves
		// every cache unchanged.
		if (ResponseMessage.isSuccessful(rm)) {
			try {
				JSONArray jResultMessage = rm.getResponseJSON().getJSONArray("maclist");
				if (jResultMessage != null) {
					TypeReference<List<WifiConfigBean>> type = new WifiListTypeReference(this);
					return JSONObject.parseObject(jResultMessage.toJSONString(), type);
				} else {
					// A reply without a maclist yields an empty list, so every requested BSSID is
					// then reclassified as other.
					return new ArrayList<WifiConfigBean>();
				}

			}catch (JSONException e){
				Logger.error("json parse error ..", e);
				return null;
			}
		} else {
			return null;
		}
	}
	
	protected void applyServerConfigs(List<WifiConfigBean> result) {
		if (result != null) {
			if (result.size() > 0) {
				for (WifiConfigBean wc : result) {
					long bssid = WifiListManager.parseBssid(wc.getBssid());
					if (bssid > 0) {
						// Server types 0, 1 and 2 map to the daboo, share and free caches; any
						// other type caches nothing.
						switch (wc.getType()) {
						case 0: {
							owner.dabooCache.put(bssid, wc);
							break;
						}
						case 1:
							owner.shareCache.put(bssid, wc);
							break;
						case 2: {
							owner.freeCache.put(bssid, wc);
							break;
						}
						default:
							break;
						}
					}
					// Every answered BSSID leaves otherBssids and the pending list, whatever its
					// type. Removal from the pending list matches the exact requested string.
					owner.otherBssids.remove(bssid);
					bssids.remove(wc.getBssid());
				}
			}

			if (bssids != null) {
				// For example, after a request for A and B where only A is returned with type 1, A
				// goes into the share cache. B is removed from the daboo and share caches and
				// added to otherBssids, while any free-cache entry for B stays.
				for (String s : bssids) {
					long bssid = WifiListManager.parseBssid(s);
					owner.dabooCache.remove(bssid);
					owner.shareCache.remove(bssid);
					owner.otherBssids.add(bssid);
				}
			}
		}
		// Runs on the UI thread after the caches have been updated, whether or not the server
		// answered.
		if (callback != null)
			callback.run();
	}
}
