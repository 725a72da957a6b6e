/*
 * Updates TaListActivity's filter state when one of the three gender tabs or two sort tabs is
 * tapped. A gender tab sets the title, sets the title icon for that tab, and highlights its own
 * tab with white text, the selected background and the down icon. It then dims the other two tabs
 * and stores sex as "" for all, "1" for male or "0" for female. A sort tab swaps the highlight
 * between the two sort texts and stores type as "1" for time or "0" for distance. Only fields and
 * views change here; no data is requested.
 */
package com.seltavio.daboo.activity;

import android.graphics.Color;
import android.view.View;

import com.seltavio.daboo.R;

class TabClickListener implements View.OnClickListener {
    final TaListActivity activity;

    TabClickListener(TaListActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch, so any tap, even one with an unrecognized id, sends paging back
        // to the first page.
        activity.pageNo = 1;
        switch (v.getId()){
        case R.id.all: //全部
            activity.titleView.setTitle(activity.getResources().getString(R.string.ta_come));
            activity.setTitleIcon(R.drawable.icon_topall);
            activity.allText.setTextColor(Color.parseColor("#ffffff"));
            activity.allLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_select));
            activity.allIcon.setImageResource(R.drawable.icon_all_down);
            activity.boyIcon.setImageResource(R.drawable.icon_boy1);
            activity.girlIcon.setImageResource(R.drawable.icon_gril1);
            activity.girlText.setTextColor(Color.parseColor("#cccccc"));
            activity.boyText.setTextColor(Color.parseColor("#cccccc"));
            activity.boyLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_no_select));
            activity.girlLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_no_select));
            // Cleared to an empty string, unlike the numeric codes used by the other two gender
            // tabs.
            activity.sex = "";
            break;
        case R.id.boyll: //男
            activity.titleView.setTitle(activity.getResources().getString(R.string.ta_come));
            activity.setTitleIcon(R.drawable.icon_topboy);
            activity.allText.setTextColor(Color.parseColor("#cccccc"));
            activity.allIcon.setImageResource(R.drawable.icon_all);
            activity.allLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_no_select));
            activity.boyLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_select));
            activity.girlLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_no_select));
            activity.boyIcon.setImageResource(R.drawable.icon_boy1_down);
            activity.boyText.setTextColor(Color.parseColor("#ffffff"));
            activity.girlIcon.setImageResource(R.drawable.icon_gril1);
            activity.girlText.setTextColor(Color.parseColor("#cccccc"));
            // FriendListAdapter shows the female icon only for "0", which matches the codes set by
            // these tabs.
            activity.sex = "1";
            break;
        case R.id.girlll: //女
            activity.titleView.setTitle(activity.getResources().getString(R.string.ta_come));
            activity.setTitleIcon(R.drawable.icon_topgril);
            activity.allText.setTextColor(Color.parseColor("#cccccc"));
            activity.allIcon.setImageResource(R.drawable.icon_all);
            activity.allLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_no_select));
            activity.boyLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_no_select));
            activity.girlLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_select));
            activity.boyIcon.setImageResource(R.drawable.icon_boy1);
            activity.boyText.setTextColor(Color.parseColor("#cccccc"));
            activity.girlIcon.setImageResource(R.drawable.icon_gril1_down);
            activity.girlText.setTextColor(Color.parseColor("#ffffff"));
            activity.sex = "0";
            break;
        // The sort tabs change only the sort texts and type; the gender tabs and the title stay as
        // they are.
        case R.id.sort_time:
            activity.sortTimeText.setTextColor(Color.parseColor("#ffffff"));
            activity.sortDistanceText.setTextColor(Color.parseColor("#cccccc"));
            activity.sortTimeText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_select));
            activity.sortDistanceText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_no_select));
            activity.type = "1";
            break;
        case R.id.sort_distance:
            activity.sortTimeText.setTextColor(Color.parseColor("#cccccc"));
            activity.sortDistanceText.setTextColor(Color.parseColor("#ffffff"));
            activity.sortTimeText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_no_select));
            activity.sortDistanceText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_select));
            activity.type = "0";
            break;
        // Any other id changes nothing beyond the pageNo reset.
        default:
        }
    }
}
