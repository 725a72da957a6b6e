// Stand-in for the Baidu Map SDK's MapView (com.baidu.mapapi.map): no tiles are drawn. It is a
// plain view group holding its BaiduMap (status, overlays, markers, my-location data); each marker
// shows as a plain red dot at its place and my location as a blue one. A drag
// pans the map centre (status change callbacks as with the real map), a tap picks the nearest
// marker within 24dp and passes it to the marker click listener, and a shown InfoWindow made
// from a View appears as a child view, whose click goes to the window's listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private float lastX, lastY;
    private boolean dragging;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        if (projection == null) {
            return;
        }
        float radius = 8 * getResources().getDisplayMetrics().density;
        paint.setColor(0xFFE53935);
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Marker) {
                Point p = projection.toScreenLocation(((Marker) overlay).getPosition());
                canvas.drawCircle(p.x, p.y - radius, radius, paint);
            }
        }
        MyLocationData me = map.myLocationData;
        if (me != null) {
            Point p = projection.toScreenLocation(new LatLng(me.latitude, me.longitude));
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(p.x, p.y, radius, paint);
        }
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Ignored here; the SDK's shows or hides zoom buttons.
     */
    public void showZoomControls(boolean show) {
    }

    /**
     * Empty here; the SDK's pauses map rendering.
     */
    public void onPause() {
    }

    /**
     * Empty here; the SDK's resumes rendering.
     */
    public void onResume() {
    }

    /**
     * Only clears overlays here; the SDK's also frees the map's resources.
     */
    public void onDestroy() {
        map.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastX = event.getX();
            lastY = event.getY();
            dragging = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            float dx = event.getX() - lastX, dy = event.getY() - lastY;
            if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                return true;
            }
            if (map.getUiSettings().gesturesEnabled) {
                map.panBy(dx, dy, !dragging);
                dragging = true;
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        case MotionEvent.ACTION_UP:
            if (dragging) {
                map.panFinished();
            } else {
                map.tapAt(event.getX(), event.getY(), 24 * getResources().getDisplayMetrics().density);
            }
            return true;
        default:
            return true;
        }
    }
}
