/*
 * Pages through a fixed array of image resources, one full ImageView per page, for the points
 * guide pager.
 */
package com.seltavio.daboo.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class HowGetPointsPagerAdapter extends PagerAdapter
{
    private int[] imageResIds;
    final HowGetPointsActivity activity;

    public HowGetPointsPagerAdapter(HowGetPointsActivity activity,int[] imageResIds)
    {
    	this.activity = activity;
    	this.imageResIds = imageResIds;
    }

    /**
     * Removes the page view that instantiateItem returned; the container is cast to ViewPager, so
     * it has to be one.
     */
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        ((ViewPager)container).removeView((View)object);
    }

    public int getCount()
    {
        return this.imageResIds.length;
    }

    /**
     * Creates a new ImageView for every page instead of reusing one, adds it to the pager and
     * returns the view itself as the page key.
     */
    public Object instantiateItem(ViewGroup container, int position)
    {
        ImageView imageView = new ImageView(this.activity);
        imageView.setImageResource(this.imageResIds[position]);
        ((ViewPager)container).addView(imageView);
        return imageView;
    }

    /**
     * A plain identity check is enough because instantiateItem returns the view as its key object.
     */
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
