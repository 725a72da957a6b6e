// Stand-in for the Baidu Map SDK's BaiduMap (com.baidu.mapapi.map): the state of a MapView
// without rendering: centre and zoom, overlays, info window, my-location data and listeners.
// Status changes (set, animated or dragged) reach the status listener on the main looper.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    final List<Overlay> overlays = new ArrayList<Overlay>();
    private final UiSettings uiSettings = new UiSettings();
    /** Initial centre: Beijing, city level. */
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerListener;
    private View infoView;
    MyLocationData myLocationData;
    private boolean myLocationEnabled;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /**
     * Ignored here, since nothing is drawn; Baidu's BaiduMap switches between the normal and the
     * satellite map with it.
     */
    public void setMapType(int type) {
    }

    /**
     * Ignored here; Baidu's BaiduMap takes the locating mode, the heading display and the marker
     * icon of the my-location layer from it.
     */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        if (myLocationEnabled) {
            myLocationData = data;
            view.invalidate();
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
        view.invalidate();
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        hideInfoView();
        view.invalidate();
    }

    public void showInfoWindow(final InfoWindow window) {
        hideInfoView();
        View content = window.descriptor == null ? null : window.descriptor.view;
        if (content == null) {
            return;
        }
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        Projection projection = getProjection();
        if (projection != null && window.position != null) {
            Point p = projection.toScreenLocation(window.position);
            content.setTranslationX(p.x);
            content.setTranslationY(p.y + window.yOffset);
        }
        if (window.listener != null) {
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.listener.onInfoWindowClick();
                }
            });
        }
        infoView = content;
        view.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void hideInfoView() {
        if (infoView != null) {
            view.removeView(infoView);
            infoView = null;
        }
    }

    public void setMapStatus(MapStatusUpdate update) {
        float zoom = Float.isNaN(update.zoom) ? status.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        status = new MapStatus(update.target == null ? status.target : update.target, zoom);
        view.invalidate();
        final MapStatus changed = status;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onMapStatusChangeStart(changed);
                    statusListener.onMapStatusChange(changed);
                    statusListener.onMapStatusChangeFinish(changed);
                }
            }
        });
    }

    /** No animation here: the status is set at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    /** null until the view has a size. */
    public Projection getProjection() {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    /** A drag by (dx, dy) pixels moves the centre the other way. */
    void panBy(float dx, float dy, boolean first) {
        Projection projection = getProjection();
        if (projection == null) {
            return;
        }
        LatLng centre = projection.fromScreenLocation(new Point(Math.round(view.getWidth() / 2f - dx),
                Math.round(view.getHeight() / 2f - dy)));
        status = new MapStatus(centre, status.zoom);
        view.invalidate();
        if (statusListener != null) {
            if (first) {
                statusListener.onMapStatusChangeStart(status);
            }
            statusListener.onMapStatusChange(status);
        }
    }

    void panFinished() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    void tapAt(float x, float y, float radius) {
        Projection projection = getProjection();
        if (projection == null || markerListener == null) {
            return;
        }
        Marker nearest = null;
        double best = radius;
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                Point p = projection.toScreenLocation(((Marker) overlay).getPosition());
                double d = Math.hypot(p.x - x, p.y - y);
                if (d <= best) {
                    best = d;
                    nearest = (Marker) overlay;
                }
            }
        }
        if (nearest != null) {
            markerListener.onMarkerClick(nearest);
        }
    }
}
