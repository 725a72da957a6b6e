/*
 * Handles clicks on the POI detail info window by showing a short toast over the controller's
 * activity, which is the only owner field it reads.
 */
package com.seltavio.daboo.map;

import android.widget.Toast;

import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.seltavio.daboo.R;

class InfoWindowToastListener implements OnInfoWindowClickListener {
    final MapController owner;

    InfoWindowToastListener(MapController owner) {
        this.owner = owner;
    }

    @Override
    public void onInfoWindowClick() {
        Toast.makeText(owner.activity, R.string.click_me_message, Toast.LENGTH_SHORT).show();
    }
}
