/*
 * Drives a Baidu map inside an activity. It shows the user's position, merchant and coupon
 * markers, and nearby POI results, and opens info windows for tapped markers. Callers must run
 * setup first, because it creates the map listeners, the PoiSearch and the marker icons. After
 * that they forward pause, resume and destroy. Fixes arrive through updateLocation and are drawn
 * by updateMyLocationData. When a fix has no usable direction, it falls back to lastBearing, which
 * RotationUpdater computes from the gravity and geomagnetic readings stored by
 * OrientationSensorListener. The first move, from either updateLocation or resume, zooms to level
 * 16, and later moves only recentre.
 */
package com.seltavio.daboo.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.LocationCityHelper;
import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.CouponBean;
import com.seltavio.daboo.entity.Merchant;
import com.seltavio.daboo.utils.DisplayUtils;
import com.seltavio.daboo.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MapController implements  OnMarkerClickListener, OnGetPoiSearchResultListener {
    MapView mapView;
    private BaiduMap map;
    private InfoWindow infoWindow;
    /**
     * While true, updateMyLocationData leaves the location marker as it is.
     */
    private boolean locked;
    private Overlay overlay;
    PoiSearch poiSearch;
    private BDLocation lastLocation;
    /**
     * Cleared by the first moveTo. Until then, moves also set zoom 16, and updateLocation and
     * resume recentre on the known fix.
     */
    private boolean firstFix = true;

    /**
     * Holds ten marker icons, one per list position. The array is null before setup and after
     * destroy, which makes showMerchants and showCoupons do nothing.
     */
    private BitmapDescriptor[] icons;

    /**
     * Holds the sensor bearing in degrees as last stored by RotationUpdater. It stays -1 while
     * currentBearing returns 0, because |-1 - 0| is not greater than 1.
     */
    float lastBearing = -1;

    /**
     * Created with no Looper argument, so rotationTask runs on the thread that built the
     * controller.
     */
    Handler handler = new Handler();
    protected Runnable rotationTask = new RotationUpdater(this);

    Activity activity;

    private LocationCityHelper locationService;
    private OrientationSensorListener sensorListener;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    /**
     * Hold the latest raw readings written by OrientationSensorListener. Both must be non-null
     * before currentBearing computes a heading.
     */
    float[] gravity;
    float[] geomagnetic;
    private boolean hasSensors;

    /**
     * Optional listener. It is notified on resume and, through MapStatusListener, whenever a
     * status change finishes.
     */
    MapStatusCallback callback;
    /**
     * Set by pause and cleared by resume, in both cases only when sensors are present.
     * RotationUpdater stops rescheduling while it is set.
     */
    boolean paused;

    /**
     * Private, so instances come from create. The map itself is only touched later, in setup.
     */
    private MapController(Activity activity,  MapView mapView) {
        this.mapView = mapView;
        this.activity = activity;
        locationService = GlobalContext.getInstance().getLocationService();
    }

    /**
     * Maps degrees into [0,360). Adding 720 keeps the dividend positive for inputs above -720,
     * since Java's % keeps the sign. For example, -90 gives 630 % 360 = 270, and 45 gives 765 %
     * 360 = 45.
     */
    private float normalizeAngle(float angle){
        return (720 + angle) % 360;
    }

    public static MapController create(Activity activity, MapView mapView) {
        return new MapController(activity, mapView);
    }

    /**
     * initMap must run first because it obtains map. The icons are loaded last, and their presence
     * gates showMerchants and showCoupons.
     */
    private void setUp() {
        initMap();
        initSensorListener();
        initSensors();
        loadIcons();
    }

    private void loadIcons(){
        // Loads the assets Icon_mark1.png through Icon_mark10.png, so icons[i] is the numbered
        // mark for list position i+1.
        icons=new BitmapDescriptor[10];
        for(int i=0;i<icons.length;i++){
            icons[i]= BitmapDescriptorFactory.fromAssetWithDpi("Icon_mark"+(i+1)+".png");
        }
    }

    private void initSensors() {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // A heading needs both sensors. Without either one, sensor registration and the rotation
        // loop are skipped.
        hasSensors = accelerometer != null && magnetometer != null;
        hasSensors=false;
    }

    private void initMap() {
        mapView.showZoomControls(false);
        map = mapView.getMap();
        map.setOnMapStatusChangeListener(new MapStatusListener(this));
        // NORMAL mode with direction enabled lets the direction in MyLocationData turn the
        // location marker. No custom marker icon is given.
        map.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true,null));
        map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        map.setMyLocationEnabled(true);
        map.getUiSettings().setAllGesturesEnabled(true);
        poiSearch = PoiSearch.newInstance();
        // Until onGetPoiResult hands marker clicks to a PoiClickOverlay, this controller receives
        // both the POI callbacks and the marker clicks.
        poiSearch.setOnGetPoiSearchResultListener(this);
        map.setOnMarkerClickListener(this);
    }


    private void initSensorListener() {
        sensorListener = new OrientationSensorListener(this);
    }

    /**
     * Returns the device azimuth in degrees within [0,360). It returns 0 when sensors are absent,
     * when either reading is missing, or when getRotationMatrix fails.
     */
    final float currentBearing() {
        if (hasSensors && gravity != null && geomagnetic != null) {
            float[] rotation = new float[9];
            if (SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
                float[] attitude = new float[3];
                // attitude[0] is the azimuth in radians within [-π, π], hence toDegrees followed
                // by normalizeAngle.
                SensorManager.getOrientation(rotation, attitude);
                return normalizeAngle((float) Math.toDegrees(attitude[0]));
            } else {
                LogUtils.debug("Error: SensorManager.getRotationMatrix");
            }
        }
        return 0;
    }

    /**
     * Requests a fresh fix but moves to the previous one right away. Before any fix has arrived,
     * only the request is made.
     */
    public void locateMe() {
        locationService.startLocating();

        if (lastLocation != null) {
            LatLng latLng = new LatLng(lastLocation.getLatitude(),
                    lastLocation.getLongitude());
            if(hasSensors) {
                // Removing first keeps a single pending rotationTask. Because each run reschedules
                // itself, a second post would start a parallel loop.
                handler.removeCallbacks(rotationTask);
                handler.postDelayed(rotationTask, 1000L);
            }
            moveTo(latLng, true);
        }
    }


    /**
     * Ignores null fixes and calls made before setup, while map is still unset. Only the first fix
     * recentres the map, without animation. Later fixes just move the marker, so the user's
     * panning is not undone.
     */
    public void updateLocation(BDLocation location) {
        if (location == null || map == null) {
            return;
        }
        lastLocation = location;

        updateMyLocationData();
        if (firstFix) {
            moveTo(new LatLng(location.getLatitude(),location.getLongitude()), false);
        }
    }

    /**
     * The first call from any caller also sets zoom 16 and clears firstFix. Later calls keep the
     * current zoom.
     */
    public void moveTo(LatLng position, boolean animation) {
        MapStatusUpdate status;
        if (firstFix) {
            status = MapStatusUpdateFactory.newLatLngZoom(position, 16);
            firstFix = false;
        } else {
            status = MapStatusUpdateFactory.newLatLng(position);
        }
        if (animation) {
            map.animateMapStatus(status);
        } else {
            map.setMapStatus(status);
        }
    }

    public void setMapStatusCallback(MapStatusCallback callback){
        this.callback=callback;
    }

    /**
     * Does nothing without a known location, or when the keyword is null, empty or only
     * whitespace. Results come back through onGetPoiResult.
     */
    public void searchNearby(String keyword) {
        String trimmed = (keyword == null) ? null : keyword.trim();
        if (lastLocation != null && !TextUtils.isEmpty(trimmed)) {
            LatLng latlng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            poiSearch.searchNearby(
                    new PoiNearbySearchOption().
                            keyword(keyword).
                            location(latlng)
            );
        }
    }
    /**
     * Replaces everything on the map with at most icons.length markers. With 15 merchants, only
     * the first 10 appear, each with its numbered icon. Each merchant travels in its marker's
     * extra bundle under "merchant", where onMarkerClick reads it back.
     */
    public void showMerchants(ArrayList<Merchant> merchants){
        if(icons!=null){
            map.clear();

            int count=Math.min(icons.length,merchants.size());
            for(int i=0;i<count;i++){
                Merchant merchant=merchants.get(i);
                Bundle bundle =new Bundle();
                bundle.putParcelable("merchant",merchant);
                OverlayOptions options=new MarkerOptions()
                        .position(new LatLng(merchant.getLatitude(),merchant.getLongitude()))
                        .icon(icons[i])
                        .extraInfo(bundle);
                map.addOverlay(options);
            }
        }
    }

    /**
     * Swaps the icon array for ten copies of one drawable, so later showMerchants calls draw that
     * drawable too. Only the first ten list entries are examined. An entry without coordinates is
     * skipped but still uses one of the ten slots, so 12 coupons with one unlocated among the
     * first ten give nine markers.
     */
    public void showCoupons(List<CouponBean> couponBeans){
        if (icons!=null) {
            icons=new BitmapDescriptor[10];
            for(int i=0;i<icons.length;i++){
                icons[i]= BitmapDescriptorFactory.fromResource(R.drawable.ic_location);
            }
            map.clear();

            int count=Math.min(icons.length,couponBeans.size());
            for(int i=0;i<count;i++){
                CouponBean bean=couponBeans.get(i);
                // getLatLng holds latitude at index 0 and longitude at index 1.
                if (bean.getLatLng()!=null) {
                    Bundle bundle =new Bundle();
                    bundle.putParcelable("coupon",bean);
                    OverlayOptions options=new MarkerOptions()
                            .position(new LatLng(bean.getLatLng()[0], bean.getLatLng()[1]))
                            .icon(icons[i])
                            .extraInfo(bundle);
                    map.addOverlay(options);
                }
            }
        }
    }

    /**
     * Unlocking requests a new fix, so the marker, which stayed still while locked, gets refreshed
     * soon.
     */
    public void setLocked(boolean locked) {
        if(!locked){
            locationService.startLocating();
        }
        this.locked = locked;
    }

    public void refreshLocation() {
        locationService.startLocating();
    }

    public void setup() {
        setUp();
    }

    /**
     * Forwards the lifecycle event to the MapView and lowers location accuracy. With sensors
     * present, it sets paused to end the rotation loop and detaches the sensor listener.
     */
    public void pause() {
        mapView.onPause();
        locationService.setHighAccuracy(false);
        if(hasSensors) {
            paused=true;
            sensorManager.unregisterListener(sensorListener);
        }
    }

    /**
     * Mirrors pause. If no move has happened yet and the location service already holds a valid
     * fix, the map jumps there at once rather than waiting for updateLocation. The callback then
     * receives the current status straight away, not only after a map move.
     */
    public void resume() {
        mapView.onResume();
        locationService.setHighAccuracy(true);
        if(hasSensors) {
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
            paused=false;
            // Restarts the rotation loop 200 ms after the sensors are registered.
            handler.postDelayed(rotationTask, 200L);
        }
        LocationCityHelper helper= GlobalContext.getInstance().getLocationService();
        if(firstFix && helper.isLocationValid()){
            moveTo(new LatLng(helper.getLocation().getLatitude(), helper.getLocation().getLongitude()), false);
        }
        locationService.startLocating();

        if(callback!=null){
            callback.onStatusChanged(map.getMapStatus() );
        }
    }

    /**
     * Requires setup to have run, because it uses poiSearch and icons. Setting mapView to null
     * makes OrientationSensorListener drop events and RotationUpdater skip the bearing. With icons
     * null, later show calls do nothing.
     */
    public void destroy() {
        poiSearch.destroy();
        map.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        for(int i=0;i<icons.length;i++){
            icons[i].recycle();
        }
        icons=null;
    }

    /**
     * Pushes the last fix to the map's location layer unless it is locked or no fix exists. The
     * fix's own direction is used when valid, and otherwise the sensor bearing in lastBearing.
     */
    public void updateMyLocationData() {
        if (lastLocation != null && !locked) {
            float bearing = lastBearing;
            // 定位方向无效时使用传感器方向
            float direction = lastLocation.getDirection();
            // Because && binds tighter than ||, the direction is rejected when negative, or when
            // above 360 while sensors exist. A direction of 90 gives 90, while -1 falls back to
            // lastBearing, which is itself -1 before any sensor update.
            if (!(direction<0
                    || direction>360 && hasSensors)) {
                bearing = direction;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(lastLocation.getRadius())
                    .direction(bearing)
                    .latitude(lastLocation.getLatitude())
                    .speed(lastLocation.getSpeed())
                    .satellitesNum(lastLocation.getSatelliteNumber())
                    .longitude(lastLocation.getLongitude())
                    .build();
            map.setMyLocationData(locData);
        }
    }

    /**
     * Returns -1 before a projection exists. Otherwise it returns the ground distance between the
     * coordinates under the view's top-left and bottom-left corners, which is the map distance
     * spanned by the view's height.
     */
    public double getVisibleDistance(){
        Projection projection=map.getProjection();
        if(projection==null){
            return -1;
        }
        LatLng left=projection.fromScreenLocation(new Point(mapView.getLeft(), mapView.getTop()));
        LatLng right=projection.fromScreenLocation(new Point(mapView.getLeft(), mapView.getBottom()));
        return DistanceUtil.getDistance(left, right);
    }

    /**
     * Converts the view's top-left and bottom-right corners to coordinates. A builder that
     * includes both gives the box around the visible area. Returns null before a projection
     * exists.
     */
    public LatLngBounds getVisibleBounds(){
        Projection projection=map.getProjection();
        if(projection==null){
            return null;
        }
        LatLng left=projection.fromScreenLocation(new Point(mapView.getLeft(), mapView.getTop()));
        LatLng right=projection.fromScreenLocation(new Point(mapView.getRight(), mapView.getBottom()));
        return new LatLngBounds.Builder().include(left).include(right).build();
    }

    /**
     * Steps one level out around the current centre, so 16 animates to 15. At or below the minimum
     * level it does nothing.
     */
    public void zoomOut(){
        MapStatus status=(map.getMapStatus());
        if(status.zoom <=map.getMinZoomLevel()){
            return;
        }
        MapStatusUpdate update=MapStatusUpdateFactory.newLatLngZoom(map.getMapStatus().target, status.zoom -1.0f);
        map.animateMapStatus(update);
    }

    /**
     * Steps one level in around the current centre. At or above the maximum level it does nothing.
     */
    public void zoomIn(){
        MapStatus status=(map.getMapStatus());
        if(status.zoom >=map.getMaxZoomLevel()){
            return;
        }
        MapStatusUpdate update=MapStatusUpdateFactory.newLatLngZoom(map.getMapStatus().target, status.zoom +1.0f);
        map.animateMapStatus(update);
    }



    /**
     * poi 搜索回调
     * @param poiDetailResult
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        // Any error, including not found, only shows a toast.
        if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(activity, R.string.no_found_message, Toast.LENGTH_SHORT)
                  .show();
        } else {
            if(overlay!=null){
                overlay.remove();
            }

            // The popup is a Button rendered to a bitmap, capped at 200 dp wide. Clicks on the
            // window go to InfoWindowToastListener, and -47 is its y offset from the POI location.
            Button button=new Button(activity);
            button.setMaxWidth(DisplayUtils.dipToPx(activity.getResources(), 200));
            button.setText(poiDetailResult.getName()+
                    '\n'+"电话:"+poiDetailResult.getTelephone()+
                    '\n'+"地址:"+poiDetailResult.getAddress());
            button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            button.setTextColor(Color.BLUE);
            button.setBackgroundResource(R.drawable.popup);
            infoWindow=new InfoWindow(BitmapDescriptorFactory.fromView(button),poiDetailResult.getLocation(),-47,new InfoWindowToastListener(this));
            map.showInfoWindow(infoWindow);
        }
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // A null result or RESULT_NOT_FOUND ends quietly, with no toast.
        if (poiResult == null
                || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            return;
        }
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // Clears merchant and coupon markers, then hands marker clicks from this controller to
            // the new overlay.
            map.clear();

            PoiOverlay overlay = new PoiClickOverlay(this, map);
            map.setOnMarkerClickListener(overlay);
            overlay.setData(poiResult);// 设置POI数据

            overlay.addToMap();

            overlay.zoomToSpan();

            return;
        }
        // Lists the suggested cities in one long toast, each followed by a comma. For example,
        // cities A and B give "在A,B,找到结果".
        if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            String place="在";

            List<CityInfo> infos = poiResult.getSuggestCityList();
            for (CityInfo info : infos) {
                place+=info.city;
                place+=",";
            }
            place+="找到结果";
            Toast.makeText(activity, place, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 点击Marker回调
     */
    @Override
    public boolean onMarkerClick(Marker marker){
        // Markers without extras, or whose bundle holds neither key, get no window.
        Bundle bundle=marker.getExtraInfo();
        if(bundle!=null){
            String info="";
            Merchant merchant=bundle.getParcelable("merchant");
            CouponBean coupon=bundle.getParcelable("coupon");
            // A merchant takes precedence over a coupon. The listener receives both and applies
            // the same order.
            if(merchant!=null){
                info=merchant.getName()+'\n'+merchant.getPlace();
            }else if(coupon!=null){
                info=coupon.getTitle()+'\n'+coupon.getContent();
            }else{
                return false;
            }

            Button button=new Button(activity);
            button.setMaxWidth(DisplayUtils.dipToPx(activity.getResources(), 200));
            button.setText(info);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(Color.BLACK);
            button.setBackgroundResource(R.drawable.popup);
            infoWindow=new InfoWindow(BitmapDescriptorFactory.fromView(button),marker.getPosition(),-47,new MerchantInfoListener(this,merchant,coupon));
            map.showInfoWindow(infoWindow);
        }
        return false;
    }
}
