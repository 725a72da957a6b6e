/*
 * Shows a map that, in mode 0, loads merchants near the visible area, in mode 1 shows recent
 * coupons, and in mode 100 moves to a point passed in the intent. Each map status change checks
 * whether the point used for the last merchant query is still on screen; only when it is not does
 * it cancel the previous query and start a new one around the new center. A successful load stores
 * the task's location as that point, so small pans do not send new requests. The activity also
 * observes CouponStore to redraw coupons and forwards lifecycle calls to MapController.
 */
package com.seltavio.daboo.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.seltavio.daboo.R;
import com.seltavio.daboo.database.CouponStore;
import com.seltavio.daboo.entity.CouponBean;
import com.seltavio.daboo.entity.Merchant;
import com.seltavio.daboo.map.MapController;
import com.seltavio.daboo.map.MapStatusCallback;
import com.seltavio.daboo.request.ApiResult;
import com.seltavio.daboo.request.MerchantCallback;
import com.seltavio.daboo.request.MerchantListTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MapActivity extends BaseActivity implements MerchantCallback, MapStatusCallback, Observer {
	
	private MerchantListTask geoTask;
	private int mode;
	MapController mapController;
	private CouponStore couponManager;
	
	private void showCoupons() {
		// Asks for at most 10 recent coupons and draws nothing when the store returns null.
		List<CouponBean> coupons = couponManager.getRecent(10);
		if(coupons != null){
			mapController.showCoupons(coupons);
		}
	}
	
	
	/**
     * 上次查询商圈坐标
     */
    private LatLng lastLocation;
    
    private boolean isInBounds(LatLng point){
    	// With no earlier query point this returns false, so the first status change always loads
    	// data.
    	if(point == null) return false;
    	
    	LatLngBounds visibleBounds = mapController.getVisibleBounds();
    	return visibleBounds == null ? false : visibleBounds.contains(point);
    }

	/* (non-Javadoc)
	 * @see com.seltavio.daboo.map.MapStatusCallback#onStatusChanged(com.baidu.mapapi.map.MapStatus)
	 */
	@Override
	public void onStatusChanged(MapStatus status) {
		if (!isInBounds(lastLocation)) {
			// Cancels the pending query, so only the newest request is kept running.
			if (geoTask != null) geoTask.cancel(true);
            if(mode == 0){
            	 geoTask = new MerchantListTask(this, status.target, this);
     		    Bundle params = new Bundle();
     		    // The geo value is written longitude first, then latitude.
     		    params.putString("geo", status.target.longitude + "," + status.target.latitude);
     		    // The range is rounded to whole units and becomes 1000 when the controller reports
     		    // a negative distance; for example 2345.6 is sent as "2346".
     		    params.putString("range", String.format("%1$.0f", mapController.getVisibleDistance() < 0 ? 1000.0 : mapController.getVisibleDistance()));
     		    geoTask.execute(params);
            }
            // In mode 1 lastLocation is never set, so every status change redraws the coupons.
            if(mode == 1){						
        		showCoupons();
            }

		}
	}



  private OnClickListener zoomInClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mapController.zoomIn();
		}
	};
	
	private OnClickListener zoomOutClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mapController.zoomOut();
		}
	};
	
	private OnClickListener myLocationClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				mapController.locateMe();
			}
	};
	

    
	@Override
	public void onMerchantsLoaded(MerchantListTask task, ApiResult result, ArrayList<Merchant> items) {
		if(result.resultCode == 3841){
			mapController.showMerchants(items);
			// The query point is stored only for result code 3841, so after any other result the
			// next status change queries again.
			lastLocation = task.getLocation();
		}
	}
	
	@Override
	public void onCreate(Bundle avedInstanceState) {
		super.onCreate(avedInstanceState);
		setContentView(R.layout.fragment_localtion);
		
		couponManager = CouponStore.getInstance();
		// Registered here and removed in onDestroy, so the store stops calling update after the
		// activity is destroyed.
		couponManager.addObserver(this);

		mapController = MapController.create(this, (MapView) findViewById(R.id.bmaps_view));
		// The "type" extra selects the mode and defaults to 0, merchant mode.
		mode = getIntent().getIntExtra("type", 0);
		if(mode == 1)
			getTitleView().setTitle(getString(R.string.coupon_guide));
		
		mapController.setMapStatusCallback(this);
		
		// Show my location
		findViewById(R.id.my_location_btn).setOnClickListener(myLocationClick);
		findViewById(R.id.map_zoom_out_btn).setOnClickListener(zoomOutClick);
		findViewById(R.id.map_zoom_in_btn).setOnClickListener(zoomInClick);
		
        mapController.setup();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		couponManager.deleteObserver(this);
		mapController.destroy();
	}
	
	@Override
	public void onLocationChanged(BDLocation location) {
		mapController.updateLocation(location);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mapController.pause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mode == 100){
			// Double.MIN_VALUE is used when an extra is missing; the map moves only when both
			// coordinates were given.
			double intentlat = getIntent().getDoubleExtra("lat", Double.MIN_VALUE);
			double intentlng = getIntent().getDoubleExtra("lng", Double.MIN_VALUE);
			if(intentlat != Double.MIN_VALUE && intentlng != Double.MIN_VALUE){
				mapController.moveTo(new LatLng(intentlat, intentlng), false);
			}
		}
		mapController.resume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only changes from the coupon store redraw the coupons.
		if(couponManager == observable){
			showCoupons();
		}
	}


	
}
