/*
 * One click handler is shared in role by every filled grid cell. It keeps no per-cell state and
 * takes everything from the clicked view's tag.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.view.View;

import com.seltavio.daboo.entity.SurroundingTypeBean;

/**
 * Opens SurroundingListActivity for the bean tagged on the clicked cell, passing it as extra
 * "target".
 */
class NearbyBusinessesTypeClickListener implements View.OnClickListener {

    final NearbyBusinessesActivity activity;


    NearbyBusinessesTypeClickListener(NearbyBusinessesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        // A view whose tag is missing or is not a SurroundingTypeBean is ignored.
        if (object instanceof SurroundingTypeBean) {
            SurroundingTypeBean typeBean = (SurroundingTypeBean) object;
            Intent intent = new Intent(activity,
                    SurroundingListActivity.class);
            // putExtra accepts the bean only as a Serializable or Parcelable, so
            // SurroundingTypeBean must be one of them.
            intent.putExtra("target", typeBean);
            activity.startActivity(intent);
        }
    }
}
