/*
 * Supplies ViewPager pages for HowToSurfActivity, one per entry in the given resource-id array.
 * Each page is an ImageView showing the decoded bitmap, except position 2. That page is an
 * inflated layout whose button finishes the activity through HowToSurfKnowListener. Pages are
 * added to the container when instantiated and removed when destroyed, and each page view serves
 * as its own key object.
 */
package com.seltavio.daboo.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.seltavio.daboo.R;

class HowToSurfPagerAdapter extends PagerAdapter {

    final HowToSurfActivity activity;

    private ImageView imagePage;

    private View knowPage;

    private int[] imageIds;

    private Bitmap pageBitmap;

    public HowToSurfPagerAdapter(HowToSurfActivity activity, int[] ids) {
        this.activity = activity;
        imageIds = ids;
    }

    @Override
    public int getCount() {
        // The page count is the array length even though position 2 never reads its id. The array
        // therefore needs at least three entries for the button page to appear.
        return imageIds.length;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // the third page holds the "I know" button instead of an image
        if (position == 2) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            knowPage = inflater.inflate(R.layout.how_to_surf, null);
            Button button = (Button) knowPage.findViewById(R.id.i_know);
            button.setOnClickListener(new HowToSurfKnowListener(this));
            ((ViewPager) container).addView(knowPage);
            return knowPage;
        } else {
            imagePage = new ImageView(activity);
            // Decoding uses the activity's pagerOptions. If decoding fails, BitmapFactory returns
            // null and the ImageView stays empty.
            pageBitmap = BitmapFactory.decodeResource(activity.getResources(), imageIds[position], activity.pagerOptions);
            imagePage.setImageBitmap(pageBitmap);
            ((ViewPager) container).addView(imagePage);
            // Only the adapter's own field is cleared here; the ImageView still holds the bitmap.
            if (pageBitmap != null && !pageBitmap.isRecycled()) {
                pageBitmap = null;
            }
            return imagePage;
        }
    }
    
}
