/*
 * Keeps the local classification of Wi-Fi access points, keyed by the 48-bit number parseBssid
 * derives from each BSSID. Three LRU caches hold config beans and a set holds BSSIDs of other
 * hotspots, and loadAll and saveAll move them to and from JSON in the "wifi_list" preferences.
 * WifiListSyncTask fills the caches from the server for unrecorded scan results.
 * classifyScanResult and findConfig read the caches, and getOrCreateConfig adds locally built free
 * entries. A separate preferences key collects shared hotspots that failed to connect until
 * uploadErrorWifis sends them and ErrorWifiUploadCallback clears the key.
 */
package com.seltavio.daboo.wifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.location.BDLocation;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.request.WifiListUploadTask;
import com.seltavio.daboo.entity.WifiConfigBean;
import com.seltavio.daboo.utils.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WifiListManager {

	SharedPreferences prefs;
	
	LruCache<Long, WifiConfigBean> dabooCache;
	LruCache<Long, WifiConfigBean> shareCache;
	LruCache<Long, WifiConfigBean> freeCache;
	Set<Long> otherBssids;
	
	/**
	 * Filled only by markIgnored with removeFromSave set; saveAll persists it under
	 * "wifi_list_disable".
	 */
	private Set<Long> disabledBssids;
	/**
	 * BSSIDs whose free-cache entry findConfig skips and for which getOrCreateConfig returns null.
	 * Holds the loaded disabled set plus ignores that last only for this instance.
	 */
	private Set<Long> ignoredBssids;
	private Context context;

	
	public WifiListManager( Context ctx ) {
		this.context = ctx;
		prefs = ctx.getSharedPreferences( "wifi_list", Context.MODE_PRIVATE );
		// Each cache evicts its least recently used entry past 100 entries, while the sets below
		// merely start at capacity 100 and grow without limit.
		dabooCache = new LruCache<Long, WifiConfigBean>(100);
		shareCache = new  LruCache<Long, WifiConfigBean>(100);
		freeCache = new  LruCache<Long, WifiConfigBean>(100);
		otherBssids = new HashSet<Long>(100);
		disabledBssids = new HashSet<Long>(100);
		ignoredBssids = new HashSet<Long>(100);
	}
	
	public void loadAll() {
		loadCache("wifi_list_daboo", dabooCache);
		loadCache("wifi_list_share", shareCache);
		loadCache("wifi_list_free", freeCache);
		loadSet("wifi_list_other", otherBssids);
		loadSet("wifi_list_disable", disabledBssids);
		// Makes persisted disables take effect after a restart; session-only ignores are not
		// reloaded.
		ignoredBssids.addAll(disabledBssids);
	}
	
	public void saveAll() {
		// Only bean values are stored, and loadCache rebuilds each key from the bean's own BSSID;
		// commit writes synchronously on the calling thread.
		prefs.edit()
			.putString("wifi_list_daboo", JSON.toJSONString(dabooCache.snapshot().values()))
			.putString("wifi_list_share", JSON.toJSONString(shareCache.snapshot().values()))
			.putString("wifi_list_free", JSON.toJSONString(freeCache.snapshot().values()))
			.putString("wifi_list_other", JSON.toJSONString(otherBssids))
			.putString("wifi_list_disable", JSON.toJSONString(disabledBssids))
			.commit();
	}
	
	private void loadCache(String key, LruCache<Long, WifiConfigBean> target) {
		TypeReference<List<WifiConfigBean>> type = new SavedWifiListTypeReference(this);
		String listjson = prefs.getString(key, null);
		// A missing key leaves the target untouched, so the first run starts with empty caches.
		if (listjson == null) return;
		
		List<WifiConfigBean> list = null;
		try {
			// Malformed JSON is swallowed, and the target keeps whatever it already held.
			list = JSON.parseObject(listjson, type);
		} catch ( Exception ex) {
		}
		if (list != null) {
			for (WifiConfigBean wc : list) {
				if (wc == null) continue;
				long bssid = parseBssid(wc.getBssid());
				// Beans with unparsable BSSIDs are dropped, and entries are added on top of the
				// existing contents, evicting the oldest beyond 100.
				if (bssid > 0)
					target.put(bssid, wc);
			}
		}
	}
	
	private void loadSet(String key, Set<Long> target) {
		TypeReference<Set<Long>> type = new SavedBssidSetTypeReference(this);
		String setjson = prefs.getString(key, null);
		if (setjson == null) return;
		
		Set<Long> result = null;
		try {
			result = JSON.parseObject(setjson, type);
		} catch ( Exception ex) {
		}
		if (result != null) {
			target.addAll(result);
		}
			
	}
	
	/**
	 * Returns the address as a number, or -1 for null or malformed input. For example, "
	 * 00:1A:2B:3C:4D:5E " is trimmed, stripped of its colons and parsed as hex 001A2B3C4D5E.
	 */
	public static long parseBssid (String bssid) {
		if (bssid == null) return -1;
		bssid = bssid.trim();
		// Requires six hex pairs with at least one space, colon or hyphen between each pair, so an
		// unseparated "001A2B3C4D5E" returns -1.
		if (bssid.matches("^([0-9a-fA-F]{2})((\\s*[\\s:\\-]\\s*[0-9a-fA-F]{2}){5})$")) {
			bssid = bssid.replaceAll("[\\s\\-\\:]", "");
			return Long.parseLong(bssid, 16);
		}
		else return -1;
	}

	/**
	 * Returns 1 for the daboo cache, 2 for share, 3 for free, 4 for other and 5 otherwise. A BSSID
	 * found in several places takes the first match in this order, and each get also refreshes LRU
	 * recency.
	 */
	public int classifyBssid (String bssid) {
		long bs = parseBssid(bssid);
		// Both -1 and an all-zero address fail this test and fall through to 5.
		if (bs > 0) {
			if (dabooCache.get(bs) != null) {
				return 1;
			} else if (shareCache.get(bs) != null) {
				return 2;
			} else if (freeCache.get(bs) != null) {
				return 3;
			} else if (otherBssids.contains(bs)) {
				return 4;
			} 
		}
		return 5;
	}
	
	/**
	 * 根据BSSID对热点分类，未知或其他类型且getFlags为0的热点归为免费类型
	 * @param scanResult 热点信息
	 * @return 热点类型
	 */
	public int classifyScanResult (ScanResult scanResult) {
		if (scanResult == null)
			return 5;
		int wifiType = classifyBssid(scanResult.BSSID);
		// Unknown or other hotspots become 3 only when WifiAccessPoint.getFlags reports 0;
		// recorded types are never overridden.
		if ((wifiType == 5 || wifiType == 4)
				&& WifiAccessPoint.getFlags(scanResult) == 0) {
			return 3;
		}
		return wifiType;
	}
	
	public int countUnrecorded (List<ScanResult> results) {
		int c = 0;
		if (results == null)
			return 0;
		for (ScanResult si : results) {
			long bs = parseBssid(si.BSSID);
			// Malformed BSSIDs are not counted, so the result can be below the list size even when
			// nothing is recorded.
			if (bs > 0 && dabooCache.get(bs) == null
					&& shareCache.get(bs) == null
					&& !otherBssids.contains(bs)
					&& freeCache.get(bs) == null) {
				c ++;
			}
		}
		return c;
		
	}
	
	public WifiConfigBean findConfig (WifiAccessPoint wifi) {
		if (wifi == null) return null;
		long bssid = parseBssid(wifi.getBssid());
		WifiConfigBean wc = dabooCache.get(bssid);
		if (wc == null) {
			wc = shareCache.get(bssid);
		}
		// Daboo and share configs are returned even for ignored BSSIDs; only the free-cache entry
		// is hidden.
		if (wc == null && !ignoredBssids.contains(bssid)) {
			wc = freeCache.get(bssid);
		}
		return wc;
	}
	
	public void syncWithServer (List<ScanResult> unknowns, Runnable callback) {
		// With nothing to send no task starts, and the callback is not run either.
		if (unknowns == null || unknowns.isEmpty())
			return;
		new WifiListSyncTask(this, unknowns, callback).execute();
	}
	
	public void markIgnored (String bssid, boolean removeFromSave) {
		// Only the persisted set survives saveAll and loadAll; without removeFromSave the ignore
		// ends with this instance.
		if (removeFromSave)
			disabledBssids.add(parseBssid(bssid));
		ignoredBssids.add(parseBssid(bssid));
	}
	
	WifiConfigBean getOrCreateConfig (WifiAccessPoint wifi) {
		long bssid = parseBssid(wifi.getBssid());
		WifiConfigBean wc;
		// Ignored hotspots get no bean at all, so callers must handle null; wifi itself must be
		// non-null.
		if (ignoredBssids.contains(bssid)) {
			return null;
		}
		wc = freeCache.get(bssid);
		if (wc == null) {
			wc = new WifiConfigBean();
			wc.setBssid(wifi.getBssid());
			wc.setSecurity(wifi.security);
			BDLocation loc = GlobalContext.getInstance().getLocation();
			// Longitude comes before latitude; when no location is known, a fixed string is stored
			// instead.
			String jwd = loc == null ? "4.9E-324, 4.9E-324" : loc.getLongitude()+","+loc.getLatitude();
			wc.setLocation(jwd);
			wc.setPassword("");
			wc.setSsid(wifi.ssid);
			// A bean with an unparsable BSSID is still returned but is not cached, so each call
			// builds a new one.
			if (bssid > 0)
				freeCache.put(bssid, wc);
		}
		return wc;
	}
	
	/**
	 * 为未成功连接的热点提供记录
	 */
	public void saveErrorWifi(String ssid, String bssid) {
		WifiConfigBean wc;
		//检查一下是不是我们的wifi
		long bs = parseBssid(bssid);
		// Only hotspots in the share cache are recorded; any other BSSID returns without writing.
		wc = shareCache.get(bs);
		if (wc == null) return;
		
		//获取已经记录的wifi列表
		TypeReference<Set<String>> type = new ErrorWifiSetTypeReference(this);
		String setjson = prefs.getString("wifi_disabled_list", null);
		
		Set<String> setv = null;
		if (setjson != null) {
			try {
				setv = JSON.parseObject(setjson, type);
			} catch (Exception e) {
			}
		}
		if (setv == null) {
			//前面记录为null
			setv = new HashSet<String>();
		}
		//如果新增记录成功，保存
		if(setv.add(wc.getBssid())) {
			Logger.debug("saved error wifi begin :"+setv.toString());		
			prefs.edit().putString("wifi_disabled_list", JSON.toJSONString(setv))
			.commit();
		}
	}
	
	/**
	 * 上传所有记录的连接失败的wifi
	 */
	public void uploadErrorWifis() {
		TypeReference<Set<String>> type = new DisabledWifiSetTypeReference(this);
		String setjson = prefs.getString("wifi_disabled_list", null);
		
		Set<String> setv = null;
		if (setjson != null) {
			try {
				setv = JSON.parseObject(setjson, type);
			} catch (Exception e) {
				// Unparsable stored JSON abandons the upload and leaves the key as it is.
				return;
			}
		}
		if (setv == null || setv.size() < 1) return;
		ArrayList<WifiConfigBean> wifis = new ArrayList<WifiConfigBean>(setv.size());
		for (String bssid : setv) {

			// Each uploaded bean carries only its BSSID.
			WifiConfigBean wc = new WifiConfigBean();
			wc.setBssid(bssid);
			wifis.add(wc);
		}

		Logger.debug("upload error wifi begin :"+wifis);		

		// The callback removes the stored key only when the server replies with its success code.
		WifiListUploadTask.upload(context, 0, new ErrorWifiUploadCallback(this, wifis), wifis, true);
	}
	
	/**
	 * 上传地址信息
	 */
	void uploadLocationIfNeeded(String ssid, String bssid) {
		long bs = parseBssid(bssid);
		WifiConfigBean wc = freeCache.get(bs);
		
		// Posts once per bean: the SSID must still match and hasPosted must be false, and
		// WifiLocationUploadTask sets it after a successful post.
		if (wc != null && TextUtils.equals(wc.getSsid(), ssid) && !wc.hasPosted()) {
			new WifiLocationUploadTask(this).execute(wc);
		}
	}
}
