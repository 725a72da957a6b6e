/*
 * Switches the main screen's fragments on a tab change within one transaction. The previous tab's
 * fragment is hidden and the current one is shown, or added to main_fragment the first time it is
 * used. MainActivity.switchTab then updates the rest of the screen.
 */
package com.seltavio.daboo.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.seltavio.daboo.R;
import com.seltavio.daboo.nearby.TabFragment;
import com.seltavio.daboo.ui.OnTabChangedListener;
import com.seltavio.daboo.ui.TabLayout;

class MainTabSelectListener implements OnTabChangedListener {

    final MainActivity activity;

    MainTabSelectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(View view, TabLayout.TabMember previous, TabLayout.TabMember current) {
        FragmentTransaction transaction = activity.supportFragmentManager.beginTransaction();
        // Reselecting the same tab skips the hide, so a fragment is never hidden and shown in the
        // same transaction.
        if (previous != null && !previous.equals(current)) {
            TabFragment previousFragment = activity.getFragment(previous.getTabId());
            previousFragment.setUserVisibleHint(false);
            transaction.hide(previousFragment);
        }
        TabFragment currentFragment = activity.getFragment(current.getTabId());
        currentFragment.setUserVisibleHint(true);
        // isAdded tells a fragment shown before from one seen for the first time, which must be
        // added.
        if (currentFragment.isAdded()) {
            transaction.show(currentFragment);
        } else {
            // The tab id as text becomes the fragment's tag.
            transaction.add(R.id.main_fragment, currentFragment, String.valueOf(current.getTabId()));
        }
        // commit schedules the transaction rather than running it at once, so switchTab may run
        // before the fragment is attached.
        transaction.commit();
        activity.switchTab(current, currentFragment);
    }
}
