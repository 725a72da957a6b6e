/*
 * Shows one target location from string "lat"/"lng" intent extras as a marker on a Baidu MapView.
 * It also centres the map on that point and asks MapController to locate the user. Location
 * updates from MapStatusCallback are passed back into the controller. Static helpers check whether
 * a package is installed and convert a coordinate pair. showMapChooser and dismissChooser open and
 * close a bottom sheet whose two entries share one click listener.
 */
package com.seltavio.daboo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.map.MapController;
import com.seltavio.daboo.map.MapStatusCallback;

import java.util.List;

public class MessageMapActivity extends BaseActivity implements MapStatusCallback {

	private BaiduMap baiduMap;
	private BitmapDescriptor locationIcon;
	private BitmapDescriptor markerIcon;
	private double targetLat, targetLng;
	public static double PI = 3.141592653589793;
	LatLng myLatLng, targetLatLng;
	MapController mapHelper;
	/**
	 * Holds the activity itself, used as the Context for the chooser dialog and its resources.
	 */
	Context context = this;
	private Dialog chooserDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.message_localtion_activity);
		MapView mapView = (MapView) findViewById(R.id.bmaps_view);
		baiduMap = mapView.getMap();

		locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_location);
		markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_loc_marker);
		mapHelper = MapController.create(this, mapView);
		mapHelper.setMapStatusCallback(this);
		findViewById(R.id.my_location_btn).setOnClickListener(new MapControlOneClickListener(this));
		findViewById(R.id.map_zoom_out_btn).setOnClickListener(new MapControlTwoClickListener(this));
		findViewById(R.id.map_zoom_in_btn).setOnClickListener(new MapControlThreeClickListener(this));

		findViewById(R.id.otherMap).setOnClickListener(new MapNavigateClickListener(this));
		mapHelper.setup();
		BDLocation location = GlobalContext.getInstance().getLocation();
		if (location != null) {
			myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
		}
		Bundle data = getIntent().getExtras();
		if (data != null) {
			// Both extras must hold numeric strings; a missing or non-numeric value makes
			// Double.valueOf throw.
			targetLat = Double.valueOf(data.getString("lat"));
			targetLng = Double.valueOf(data.getString("lng"));
			targetLatLng = new LatLng(targetLat, targetLng);
			// The map moves only when neither coordinate equals Double.MIN_VALUE; the marker is
			// added either way.
			if (targetLat != Double.MIN_VALUE && targetLng != Double.MIN_VALUE) {
				LatLng point = new LatLng(targetLat, targetLng);
				mapHelper.moveTo(point, false);
			}
			addMarker(targetLatLng, myLatLng);
		}
	}

	private View.OnClickListener mapChooserListener = new MapAppClickListener(this);

	final void showMapChooser() {
		// Builds a full-width dialog that slides up from the bottom, with no title and a
		// transparent background so that only the choose_map layout shows.
		chooserDialog = new Dialog(context);

		Window window = chooserDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM;
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		wlp.width = screenWidth;
		wlp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		wlp.windowAnimations = R.style.Animations_Bottom_to_top;
		// requestFeature has to run before setContentView on the window, or the platform throws.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		View view = chooserDialog.getLayoutInflater().inflate(R.layout.choose_map, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(view, params);
		window.findViewById(R.id.chooseBaiduMap).setOnClickListener(mapChooserListener);
		window.findViewById(R.id.chooseGaoDeMap).setOnClickListener(mapChooserListener);
		window.setBackgroundDrawableResource(R.color.transparent);
		window.setAttributes(wlp);
		chooserDialog.show();
	}

	/**
	 * Clears every overlay before adding the marker, so each call leaves exactly one target marker
	 * on the map.
	 */
	private void addMarker(LatLng target, LatLng me) {
		MarkerOptions option = new MarkerOptions().position(target).icon(locationIcon).title(
				getString(R.string.sanghu_location));
		baiduMap.clear();
		baiduMap.addOverlay(option);
		mapHelper.locateMe();
	}

	@Override
	public void onStatusChanged(MapStatus status) {

	}

	@Override
	public void onLocationChanged(BDLocation location) {
		mapHelper.updateLocation(location);
	}

	/**
	 * Scans every installed package for an exact name match; returns false when the list is null
	 * or nothing matches.
	 */
	static boolean isBaiduMapInstalled(final Context context, final String packageName) {
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		if (packages != null) {
			int count = packages.size();
			for (int i = 0; i < count; i++) {
				PackageInfo pkg = packages.get(i);
				if (pkg.packageName.equals(packageName)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Subtracts fixed offsets and converts the point to a radius and angle with small sine and
	 * cosine corrections, then returns the result as {lat, lon}. For example, lat 0.006 and lon
	 * 0.0065 give x = y = 0, z = 0 and theta = -0.000003, which yields {0, 0}.
	 */
	public static double[] bd09ToGcj02(double lat, double lon) {
		double x = lon - 0.0065;
		double y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
		double gcjLon = z * Math.cos(theta);
		double gcjLat = z * Math.sin(theta);
		return new double[] { gcjLat, gcjLon };
	}

	final void dismissChooser() {
		if (chooserDialog != null) {
			chooserDialog.dismiss();
		}
	}
}
