package com.seltavio.daboo.adapter;

import android.view.View;

import com.seltavio.daboo.entity.RecommendedAppBean;

/**
 * Set with RecommendedAppAdapter.setClickListener; it receives clicks on the download bar.
 */
public interface AppClickCallback {
    /**
     * 说明：当App项被点击时的回调方法。
     * @param itemView 被点击的View项。
     * @param appBean  app的数据。
     */
    void onAppClick(View itemView, RecommendedAppBean appBean);
}
