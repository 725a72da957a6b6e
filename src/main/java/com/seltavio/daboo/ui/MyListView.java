/*
 * ListView that measures its height as tall as all its rows need, up to a very large cap, so it
 * can show in full inside a ScrollView; the width spec passes through unchanged.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自定义的ListView，如果希望其能完整显示在ScrollView中，可以使用该类的实例 否则ListView会显示成奇怪的尺寸。
 *
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 通过MeasureSpec.makeMeasureSpec生成一个MeasureSpec值（Integer型值）。第一个参数是值，第二个参数是类型。
	 * MeasureSpec.AT_MOST表示最大值，使列表按全部内容的高度展开。
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(512 * 1024 * 1024 - 1,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
