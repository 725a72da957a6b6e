package com.seltavio.daboo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.ui.TextProgressBar;

/**
 * Caches the icon, progress bar, name and description views of one recommended-app row, stored as
 * the row's tag by RecommendedAppAdapter.getView.
 */
class RecommendedAppViewHolder {
    /**
     * App的图标。
     */
    ImageView iconView;
    /**
     * App下载的进度条。
     */
    TextProgressBar downloadBar;
    /**
     * App的名称。
     */
    TextView nameView;
    /**
     * App的简介。
     */
    TextView describeView;
}
