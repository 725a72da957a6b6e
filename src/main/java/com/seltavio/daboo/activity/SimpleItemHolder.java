/*
 * Holds one simple row's root view, title and subtitle text, and left and right icons; it has no
 * logic of its own.
 */
package com.seltavio.daboo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class SimpleItemHolder {
    View      rootView;
    TextView  titleText;
    TextView  subtitleText;
    ImageView leftIcon;
    ImageView rightIcon;
}
