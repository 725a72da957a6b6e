/*
 * Handles taps on the main screen's title filter. It sets this listener's TextView as the title's
 * custom view. Then it either shows the surrounding-type popup for filterText, building the popup
 * on first use, or passes nearbyChooseView to testA. The choice depends on the shared
 * userTabSelected flag and on whether the title already holds a custom view.
 */
package com.seltavio.daboo.activity;

import android.view.View;
import android.widget.TextView;

import com.seltavio.daboo.nearby.NearbyTabsFragment;

//从附件点的切换的onclick监听
class  MainFilterClickListener implements View.OnClickListener {

        /**
         * The view put into the title bar on each click. Inside onClick the parameter of the same
         * name shadows it, so the code reaches it as this.view.
         */
        private final TextView view;
        final MainActivity activity;

        MainFilterClickListener(MainActivity activity,TextView textView) {
            this.activity =activity;
            this.view = textView;

        }

        /**
         * Opens the surrounding-type popup and dims the window, unless the user tab is selected or
         * the title has no custom view.
         */
        @Override
        public void onClick(View view) {


            //NearbyTabsFragment.userTabSelected是否点击用户Tab
            if (!NearbyTabsFragment.userTabSelected && activity.titleView.getCustomView() != null) {

                activity.titleView.setCustomView(this.view);
                // The popup is built on first use only.
                if (activity.surroundingPopup == null) {
                    activity.initSurroundingTypes();
                }
                activity.surroundingPopup.show(activity.filterText);
                // The custom view is cleared again once the popup is shown.
                activity.titleView.setCustomView(null);

                activity.setWindowAlpha(0.5f);

            } else {

                activity.titleView.setCustomView(this.view);
                // In the user-tab or no-custom-view case, the custom view is left set and nothing
                // is dimmed.
                activity.testA(activity.nearbyChooseView);

            }

        }

    }
