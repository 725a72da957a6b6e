/*
 * Launches an installed third-party map app with a route from the user's position to the target,
 * depending on which of the chooser's two buttons was clicked. Both branches read myLatLng and
 * targetLatLng from the activity, so these must be set before a click arrives. A missing app gives
 * a notice toast, and a failed launch gives the no-map-app toast.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.seltavio.daboo.R;

import java.net.URISyntaxException;

class MapAppClickListener implements View.OnClickListener {

	final MessageMapActivity activity;

	MapAppClickListener(MessageMapActivity aActivity) {
		activity = aActivity;
	}

	@Override
	public void onClick(View view) {
		String packageName;
		Intent intent;
		switch (view.getId()) {
		case R.id.chooseBaiduMap:
			packageName = "com.baidu.BaiduMap";
			if (MessageMapActivity.isBaiduMapInstalled(activity.context, packageName)) {

				try {
					// Intent.getIntent parses the intent: URI form, whose #Intent;...;end tail
					// supplies the scheme and package. The coordinates stay in BD-09, as
					// coord_type declares.
					intent = Intent.getIntent("intent://map/direction?"
							+ "origin=name:我的位置|latlng:" + activity.myLatLng.latitude + "," + activity.myLatLng.longitude + "&"
							+ "destination=latlng:" + activity.targetLatLng.latitude + "," + activity.targetLatLng.longitude + "|name:终点&"
							+ "mode=walking&" + "coord_type=bd09ll&" + "src=yourCompanyName|yourAppName#Intent;"
							+ "scheme=bdapp;package=com.baidu.BaiduMap;end");
					activity.startActivity(intent);

					activity.dismissChooser();

				} catch (URISyntaxException e) {
					activity.toast(R.string.no_map_app);
				}
			} else {
				activity.toast(R.string.see_baidu_map_notice);
			}
			break;
		case R.id.chooseGaoDeMap:
			packageName = "com.autonavi.minimap";
			if (MessageMapActivity.isBaiduMapInstalled(activity.context, packageName)) {
				try {
					// The BD-09 coordinates are converted first, and each returned array is read
					// with latitude at index 0 and longitude at index 1.
					double[] targetGeo = MessageMapActivity.bd09ToGcj02(activity.targetLatLng.latitude, activity.targetLatLng.longitude);
					double[] myGeo = MessageMapActivity.bd09ToGcj02(activity.myLatLng.latitude, activity.myLatLng.longitude);
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication=softname&slat=" + myGeo[0]
							+ "&slon=" + myGeo[1] + "&sname=我的位置&dlat=" + targetGeo[0] + "&dlon=" + targetGeo[1] + "&dname=目的地&dev=0&m=0&t=4&showType=1"));
					intent.setPackage(packageName);
					activity.startActivity(intent);
				} catch (Exception e) {
					activity.toast(R.string.no_map_app);
				}
			} else {
				activity.toast(R.string.see_gaode_map_notice);
			}
			break;
		}

	}

}
