package com.seltavio.daboo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View references for one type cell. They are filled in by NearbyBusinessesTypeAdapter.createRowView.
 */
public class SurroundingTypeHolder {
    View container;

    TextView nameText;
    TextView moreText;
    ImageView imageView;
    ImageView newImage;
}
