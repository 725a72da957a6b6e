/*
 * Click handler that puts filterText back as the title bar's custom view. When
 * NearbyTabsFragment.userTabSelected is set, or no custom view is present, it first closes the
 * search popup. It then reloads nearby users with the activity's current gender and sort values.
 */
package com.seltavio.daboo.activity;

import android.view.View;

import com.seltavio.daboo.R;
import com.seltavio.daboo.nearby.NearbyTabsFragment;

class MainCustomViewClickListener implements View.OnClickListener {
    
    final MainActivity activity;
    
    MainCustomViewClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (NearbyTabsFragment.userTabSelected || activity.titleView.getCustomView() == null) {
            activity.dismissSearchPopup();

            activity.titleView.setCustomView(activity.filterText);

            // The fragment for tab_id_nearby must be a NearbyTabsFragment, or this cast throws.
            NearbyTabsFragment fragment = (NearbyTabsFragment) activity.getFragment(R.id.tab_id_nearby);
            fragment.updateUser(activity.genderValue, activity.sortValue);

            return;
        }
        activity.titleView.setCustomView(activity.filterText);
    }
}
