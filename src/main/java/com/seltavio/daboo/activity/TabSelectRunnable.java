/*
 * Runnable that, when run, selects the tab member it was built with in MainActivity's tabLayout,
 * which is read at run time.
 */
package com.seltavio.daboo.activity;

import com.seltavio.daboo.ui.TabLayout;

class TabSelectRunnable implements Runnable {

        private final TabLayout.TabMember tabMember;
        final MainActivity activity;

        TabSelectRunnable(MainActivity activity,TabLayout.TabMember tabMember) {
            this.activity = activity;
            this.tabMember = tabMember;
        }

        @Override
        public void run() {
            this.activity.tabLayout.selectTab(this.tabMember);
        }

    }
