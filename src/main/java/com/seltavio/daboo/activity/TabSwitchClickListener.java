/*
 * Handles clicks on two filter rows of MainActivity: a gender row with all, boy and girl tabs, and
 * a sort row with time and distance tabs. Each click restyles the tabs in its own row. The clicked
 * tab gets white text, the select background and, for gender tabs, the down icon, while the others
 * turn grey. The choice is then stored in genderValue or sortValue on the activity.
 */
package com.seltavio.daboo.activity;

import android.graphics.Color;
import android.view.View;

import com.seltavio.daboo.R;

class TabSwitchClickListener implements View.OnClickListener {

        final MainActivity activity;

        TabSwitchClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {

            // tabSelection is set to 1 on every click, even for ids that match no case.
            this.activity.tabSelection = 1;

            // #ffffff marks the chosen tab and #cccccc marks the others.
            switch (view.getId()) {
                // Choosing all sets genderValue to "0". Each gender case rewrites all three tabs,
                // so the result does not depend on which tab was chosen before.
                case R.id.all:
                    activity.allText.setTextColor(Color.parseColor("#ffffff"));
                    activity.allLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_select));
                    activity.allIcon.setImageResource(R.drawable.icon_all_down);
                    activity.boyIcon.setImageResource(R.drawable.icon_boy1);
                    activity.girlIcon.setImageResource(R.drawable.icon_gril1);
                    activity.girlText.setTextColor(Color.parseColor("#cccccc"));
                    activity.boyText.setTextColor(Color.parseColor("#cccccc"));
                    activity.boyLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_no_select));
                    activity.girlLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_no_select));
                    activity.genderValue = "0"; // 全部
                    break;

                // Boy sets genderValue to "1" and girl sets "2", with the same restyling of all
                // three tabs.
                case R.id.boyll:
                    activity.allText.setTextColor(Color.parseColor("#cccccc"));
                    activity.allIcon.setImageResource(R.drawable.icon_all);
                    activity.allLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_no_select));
                    activity.boyLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_select));
                    activity.girlLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_no_select));
                    activity.boyIcon.setImageResource(R.drawable.icon_boy1_down);
                    activity.boyText.setTextColor(Color.parseColor("#ffffff"));
                    activity.girlIcon.setImageResource(R.drawable.icon_gril1);
                    activity.girlText.setTextColor(Color.parseColor("#cccccc"));
                    activity.genderValue = "1"; // 只看男
                    break;

                case R.id.girlll:
                    activity.allText.setTextColor(Color.parseColor("#cccccc"));
                    activity.allIcon.setImageResource(R.drawable.icon_all);
                    activity.allLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_no_select));
                    activity.boyLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_no_select));
                    activity.girlLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_select));
                    activity.boyIcon.setImageResource(R.drawable.icon_boy1);
                    activity.boyText.setTextColor(Color.parseColor("#cccccc"));
                    activity.girlIcon.setImageResource(R.drawable.icon_gril1_down);
                    activity.girlText.setTextColor(Color.parseColor("#ffffff"));
                    activity.genderValue = "2"; // 只看女
                    break;

                // The sort cases touch only the two sort texts and leave the gender styling and
                // genderValue as they were; time sets sortValue to "1" and distance sets "2".
                case R.id.sort_time:
                    activity.sortTimeText.setTextColor(Color.parseColor("#ffffff"));
                    activity.sortDistanceText.setTextColor(Color.parseColor("#cccccc"));

                    activity.sortTimeText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_select));
                    activity.sortDistanceText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_no_select));
                    activity.sortValue = "1";
                    break;

                case R.id.sort_distance:
                    activity.sortTimeText.setTextColor(Color.parseColor("#cccccc"));
                    activity.sortDistanceText.setTextColor(Color.parseColor("#ffffff"));

                    activity.sortTimeText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_no_select));
                    activity.sortDistanceText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_select));
                    activity.sortValue = "2";
                    break;

                // Any other view id changes no styling or value; only tabSelection has been set.
                default:

                    break;
            }

        }

    }
