/*
 * Feeds the welcome flow one full-size image page per resource id in the activity's welcomeImages
 * array.
 */
package com.seltavio.daboo.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class NewWelcomeImageAdapter extends BaseAdapter {

    final NewWelcomeActivity activity;

    NewWelcomeImageAdapter(NewWelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.welcomeImages.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resource id itself, boxed, rather than a view or a drawable.
        return activity.welcomeImages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A new ImageView gets FIT_XY scaling, which stretches the image to fill the page;
        // recycled views keep that scaling and only receive a new image resource.
        if (convertView == null) {
            imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView = imageView;
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setImageResource(activity.welcomeImages[position]);
        return convertView;
    }

}
