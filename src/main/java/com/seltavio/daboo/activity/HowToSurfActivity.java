/*
 * Reuses the points screen's layout and pager id to show a titled, swipeable set of images about
 * getting online. initPager fills the pager before the title is set.
 */
package com.seltavio.daboo.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.seltavio.daboo.R;

public class HowToSurfActivity extends BaseActivity {
    private ViewPager surfPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_get_points_layout);
        surfPager = (ViewPager) findViewById(R.id.how_get_point_viewpager);
        initPager();
        getTitleView().setTitle(getString(R.string.how_to_internet));
        getTitleView().setOnIconClicked(new HowToSurfCloseListener(this));
    }

    BitmapFactory.Options pagerOptions;

    private void initPager() {
        // Decode settings are purgeable bitmaps, sample size 1 (full resolution) and ARGB_8888
        // colour, held in the pagerOptions field.
        pagerOptions = new BitmapFactory.Options();
        pagerOptions.inPurgeable = true;
        pagerOptions.inSampleSize = 1;
        pagerOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        int[] surfImagesResourceIds = new int[3];
        surfImagesResourceIds[0] = R.drawable.pc_surf_1;
        surfImagesResourceIds[1] = R.drawable.pc_surf_2;
        surfPager.setAdapter(new HowToSurfPagerAdapter(this, surfImagesResourceIds));
    }
}
