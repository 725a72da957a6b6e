/*
 * Supplies one HotChatFragment page for each entry in the activity's typeNames, and titles each
 * page with that name. Each fragment receives the matching type id and the activity's city.
 */
package com.seltavio.daboo.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.seltavio.daboo.nearby.HotChatFragment;

public class NearbyHotPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {


    final NearbyHotChatActivity activity;

    public NearbyHotPagerAdapter(NearbyHotChatActivity activity,
                                 FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // When typeIds is empty, every page gets an empty type id; otherwise typeIds needs an
        // entry at every position that typeNames has.
        return activity.typeIds.size() > 0 ? HotChatFragment.newInstance(activity.typeIds
                        .get(position)
                        .toString(),
                activity.city) : HotChatFragment.newInstance("",
                activity.city);
    }

    @Override
    public int getCount() {
        return activity.typeNames.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.typeNames.get(position);
    }
}
