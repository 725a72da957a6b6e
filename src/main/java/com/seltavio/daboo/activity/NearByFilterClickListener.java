/*
 * Handles the gender-filter and sort tabs of the nearby list. Each click resets paging, then the
 * view id selects either a gender filter (all, boy, girl) or a sort order (time, distance). A
 * gender choice sets the title and title icon, stores 0/1 flags under "all", "boy" and "girl",
 * restyles the three tabs and sets sexParam. A sort choice does the same with "time" and
 * "distance" flags, the two sort views and sortParam. Nothing here requests new data; it only
 * records the parameters for the next load.
 */
package com.seltavio.daboo.activity;

import android.graphics.Color;
import android.view.View;

import com.seltavio.daboo.R;

class NearByFilterClickListener implements View.OnClickListener {
    final NearByListActivity activity;

    NearByFilterClickListener(NearByListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Set before the switch, so any click, even one whose id matches no case, restarts paging
        // at page 1.
        activity.pageNo = 1;
        switch (v.getId()) {
            case R.id.boyll:
                // Title and icon change even when prefs is null; the stored flags, tab styling and
                // sexParam are updated only when prefs exists.
                activity.titleView.setTitle(activity.getResources().getString(R.string.nearby_person));
                activity.setTitleIcon(R.drawable.icon_topboy);
                // After this commit exactly one of the three gender keys holds 1, so each key can
                // be read on its own later.
                if (activity.prefs != null) {
                    activity.prefsEditor = activity.prefs.edit();
                    activity.prefsEditor.putInt("boy", 1);
                    activity.prefsEditor.putInt("all", 0);
                    activity.prefsEditor.putInt("girl", 0);
                    activity.allText.setTextColor(Color.parseColor("#cccccc"));
                    activity.allIcon.setImageResource(R.drawable.icon_all);
                    // The selected tab gets bg_tab_select, white text and its _down icon; the
                    // other two get bg_tab_no_select, #cccccc text and the plain icon.
                    activity.allLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_no_select));
                    activity.boyLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_select));
                    activity.girlLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_no_select));
                    activity.boyIcon.setImageResource(R.drawable.icon_boy1_down);
                    activity.boyText.setTextColor(Color.parseColor("#ffffff"));
                    activity.girlIcon.setImageResource(R.drawable.icon_gril1);
                    activity.girlText.setTextColor(Color.parseColor("#cccccc"));
                    // sexParam across the three cases: "0" for all, "1" for boy, "2" for girl.
                    activity.sexParam = "1";
                    // A new editor is taken from prefs on each click, and commit writes all of its
                    // puts together, after the views are restyled.
                    activity.prefsEditor.commit();
                }
                break;
            case R.id.girlll:
                activity.titleView.setTitle(activity.getResources().getString(R.string.nearby_person));
                activity.setTitleIcon(R.drawable.icon_topgril);
                if (activity.prefs != null) {
                    activity.prefsEditor = activity.prefs.edit();
                    activity.prefsEditor.putInt("all", 0);
                    activity.prefsEditor.putInt("boy", 0);
                    activity.prefsEditor.putInt("girl", 1);
                    activity.allText.setTextColor(Color.parseColor("#cccccc"));
                    activity.allIcon.setImageResource(R.drawable.icon_all);
                    activity.allLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_no_select));
                    activity.boyLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_no_select));
                    activity.girlLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_select));
                    activity.boyIcon.setImageResource(R.drawable.icon_boy1);
                    activity.boyText.setTextColor(Color.parseColor("#cccccc"));
                    activity.girlIcon.setImageResource(R.drawable.icon_gril1_down);
                    activity.girlText.setTextColor(Color.parseColor("#ffffff"));
                    activity.sexParam = "2";
                    activity.prefsEditor.commit();
                }
                break;
            case R.id.all:
                activity.titleView.setTitle(activity.getResources().getString(R.string.nearby_person));
                activity.setTitleIcon(R.drawable.icon_topall);
                if (activity.prefs != null) {
                    activity.prefsEditor = activity.prefs.edit();
                    activity.prefsEditor.putInt("all", 1);
                    activity.prefsEditor.putInt("boy", 0);
                    activity.prefsEditor.putInt("girl", 0);
                    activity.allText.setTextColor(Color.parseColor("#ffffff"));
                    activity.allLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_select));
                    activity.allIcon.setImageResource(R.drawable.icon_all_down);
                    activity.boyIcon.setImageResource(R.drawable.icon_boy1);
                    activity.girlIcon.setImageResource(R.drawable.icon_gril1);
                    activity.girlText.setTextColor(Color.parseColor("#cccccc"));
                    activity.boyText.setTextColor(Color.parseColor("#cccccc"));
                    activity.boyLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_no_select));
                    activity.girlLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_no_select));
                    activity.sexParam = "0";
                    activity.prefsEditor.commit();
                }
                break;
            // Sort cases leave the title, icon and gender flags untouched and change only the two
            // sort keys, the two sort views and sortParam.
            case R.id.sort_time:
                // With prefs null the sort click changes nothing but pageNo.
                if (activity.prefs != null) {
                    activity.prefsEditor = activity.prefs.edit();
                    activity.prefsEditor.putInt("time", 1);
                    activity.prefsEditor.putInt("distance", 0);
                    activity.sortTimeView.setTextColor(Color.parseColor("#ffffff"));
                    activity.sortDistanceView.setTextColor(Color.parseColor("#cccccc"));
                    activity.sortTimeView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_select));
                    activity.sortDistanceView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_no_select));
                    // sortParam is "1" for time here and "2" for distance below.
                    activity.sortParam = "1";
                    activity.prefsEditor.commit();
                }
                break;
            case R.id.sort_distance:
                if (activity.prefs != null) {
                    activity.prefsEditor = activity.prefs.edit();
                    activity.prefsEditor.putInt("distance", 1);
                    activity.prefsEditor.putInt("time", 0);
                    activity.sortTimeView.setTextColor(Color.parseColor("#cccccc"));
                    activity.sortDistanceView.setTextColor(Color.parseColor("#ffffff"));
                    activity.sortTimeView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_no_select));
                    activity.sortDistanceView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_select));
                    activity.sortParam = "2";
                    activity.prefsEditor.commit();
                }
                break;
        }
    }

}
