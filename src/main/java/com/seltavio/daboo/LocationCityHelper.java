/*
 * Tracks the device position and city using the Baidu location and geocoding SDKs. A fix arriving
 * in onReceiveLocation is checked first. If it is invalid it is replaced by the client's last
 * known location, and if that is also invalid the city is fetched by IP instead. A valid fix is
 * stored, saved to preferences and passed to the context. The city then comes from the fix's
 * address, or from a reverse-geocode request whose callback falls back to the IP lookup on error.
 * setCity is the shared sink for all three sources, and instances come from create, which sets up
 * the clients the locating methods use.
 */
package com.seltavio.daboo;

import android.content.Intent;
import android.os.SystemClock;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.seltavio.daboo.utils.log.Logger;

public class LocationCityHelper implements BDLocationListener, OnGetGeoCoderResultListener {
	private LocationClient locationClient;
	private GeoCoder geoCoder;
	private BDLocation location;
	private ReverseGeoCodeResult reverseResult;
	/**
	 * Null until some source reports a city; IpCityTask reads it to recognise the first city and
	 * writes it through setCity.
	 */
	String city;
	/**
	 * Holds the elapsedRealtime, in milliseconds, of the last setCity call and drives the
	 * 15-minute IP-lookup throttle.
	 */
	private long cityTime;
	GlobalContext context;

	private LocationCityHelper(GlobalContext context) {
		this.context = context;
	}

	public static double distanceBetween(double lat1, double lng1, double lat2,
			double lng2) {
		return DistanceUtil.getDistance(new LatLng(lat1, lng1), new LatLng(
				lat2, lng2));
	}

	static LocationCityHelper create(GlobalContext context) {
		LocationCityHelper helper = new LocationCityHelper(context);
		helper.initClients();
		return helper;
	}

	void setCity(String city) {
		this.city = city;
		// The first located city becomes the saved city ("city") until the user picks another.
		if (city != null && !context.getPreferences().contains("city")) {
			context.getPreferences().edit().putString("city", city).commit();
			context.sendBroadcast(new Intent("intent.action.get.city").putExtra("city", city));
		}
		// The timestamp is taken even when city is null, so a null result also delays the next IP
		// lookup.
		cityTime = SystemClock.elapsedRealtime();
	}

	private static boolean isValidLocation(BDLocation location) {
		// Null counts as invalid, as does either coordinate equal to Double.MIN_VALUE; a
		// coordinate of 0.0 passes.
		return location != null && location.getLatitude() != Double.MIN_VALUE
				&& location.getLongitude() != Double.MIN_VALUE;
	}

	private void requestCityFromIp() {
		long now = SystemClock.elapsedRealtime();
		// 15 mins
		if (city == null || cityTime < now - 15 * 60 * 1000) {
			final IpCityTask task = new IpCityTask(this);
			task.execute();
		}
	}

	void initClients() {
		// The SDK is initialised before the location client and geocoder are created.
		SDKInitializer.initialize(GlobalContext.getInstance());
		locationClient = new LocationClient(context.getApplicationContext());
		locationClient.registerLocationListener(this);
		// New clients start in battery-saving mode until setHighAccuracy(true) is called.
		applyLocationOptions(false);
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
	}

	/**
	 * 设置是否使用高精度定位方式
	 * 
	 * @param isHighAccuracy 是否高精度
	 */
	public void setHighAccuracy(boolean isHighAccuracy) {
		applyLocationOptions(isHighAccuracy);
	}

	public BDLocation getLocation() {
		// Until a valid fix has been stored, this answers with the client's cached last known
		// location.
		return location == null ? locationClient.getLastKnownLocation()
				: location;
	}

	void applyLocationOptions(boolean highAccuracy) {
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		if (highAccuracy) {
			option.setOpenGps(true);
			option.setLocationMode(LocationMode.Hight_Accuracy);
			// Requests a fix every 5,000 ms with GPS on, against 300,000 ms (five minutes) in the
			// other branch.
			option.setScanSpan(5000);
		} else {
			option.setOpenGps(false);
			option.setLocationMode(LocationMode.Battery_Saving);
			option.setScanSpan(300000);
		}
		locationClient.setLocOption(option);
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		// Address preference: the fix's own address string first, then the last reverse-geocode
		// address, then the bare city name.
		if (location != null && location.getAddrStr() != null) {
			return location.getAddrStr();
		} else if (reverseResult != null) {
			return reverseResult.getAddress();
		} else {
			return city;
		}
	}

	public boolean isLocationValid() {
		return isValidLocation(location);
	}

	public void startLocating() {
		locationClient.start();
		locationClient.requestLocation();
	}

	/**
	 * Asks for a fresh fix; start() does nothing on a running client and starts a stopped one.
	 */
	public void requestLocation() {
		startLocating();
	}

	public void stopLocating() {
		locationClient.stop();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			reverseResult = result;
			setCity(result.getAddressDetail().city);
			context.notifyAddressChanged(result.getAddress());
			if (location != null) {
				// Copies the geocoded address into the stored fix, so getAddress prefers it
				// afterward.
				location.setAddrStr(reverseResult.getAddress());
			}
		} else {
			requestCityFromIp();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		Logger.debug("has receive location = " + location.getLatitude() + ","
				+ location.getLongitude() + ", " + location.getAddrStr());

		if (!isValidLocation(location)) {
			// Reassigns the parameter, so the last known location replaces an invalid fix for the
			// rest of the method.
			location = locationClient.getLastKnownLocation();
		}

		if (!isValidLocation(location)) {
			requestCityFromIp();
			return;
		}

		this.location = location;
		// The coordinates are saved as strings under "lat" and "lon".
		context.getPreferences().edit().putString("lat", Double.toString(location.getLatitude()))
				.putString("lon", Double.toString(location.getLongitude())).commit();
		context.onLocationUpdate(location);

		if (location.hasAddr()) {
			setCity(location.getCity());
			context.notifyAddressChanged(location.getAddrStr());
		} else {
			// A false return means the request was not issued, and the IP lookup is used instead.
			if (!geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
					.location(new LatLng(location.getLatitude(), location
							.getLongitude())))) {
				requestCityFromIp();
			}
		}
	}
}
