// Stand-in for the Baidu Map SDK's GeoCoder (com.baidu.mapapi.search.geocode). There is no
// geocoding service here: a reverse geocode answers, on the main looper, with the city and
// address of the location setting that the stand-in LocationClient reads (system property
// "baidu.location", "latitude,longitude[,city[,address]]"; the address defaults to the city),
// whatever the point; without a city there it answers RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** false when the request cannot be sent (no point). */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        BDLocation setting = new LocationClient(null).getLastKnownLocation();
        final ReverseGeoCodeResult result;
        if (setting != null && setting.getCity() != null) {
            String address = setting.getAddrStr() != null ? setting.getAddrStr() : setting.getCity();
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, address, setting.getCity());
        } else {
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
