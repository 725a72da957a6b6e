/*
 * Shows a titled, swipeable pager of six fixed images about how points are earned. The title icon
 * gets a HowGetPointsCloseClickListener that holds this activity.
 */
package com.seltavio.daboo.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.seltavio.daboo.R;

/**
 * 如何获取积分
 */
public class HowGetPointsActivity extends BaseActivity {
    private ViewPager pointsPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_get_points_layout);
        pointsPager = (ViewPager) findViewById(R.id.how_get_point_viewpager);
        initPager();
        getTitleView().setTitle(getString(R.string.how_to_get_point));
        getTitleView().setOnIconClicked(new HowGetPointsCloseClickListener(this));
    }

    private void initPager() {
        // The six drawable ids go to the pager adapter in the order the pages are shown.
        int[] pointImagesResourceIds = new int[6];
        pointImagesResourceIds[0] = R.drawable.points_pic_one;
        pointImagesResourceIds[1] = R.drawable.points_pic_two;
        pointImagesResourceIds[2] = R.drawable.points_pic_three;
        pointImagesResourceIds[3] = R.drawable.points_pic_four;
        pointImagesResourceIds[4] = R.drawable.points_pic_five;
        pointImagesResourceIds[5] = R.drawable.points_pic_six;
        pointsPager.setAdapter(new HowGetPointsPagerAdapter(this, pointImagesResourceIds));
    }
}
