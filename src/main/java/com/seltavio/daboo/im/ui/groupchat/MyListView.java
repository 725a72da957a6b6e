/*
 * Caps a ListView's measured height at a value set from outside, so the list grows with its
 * content up to that limit; callers set the cap with setListViewHeight before layout.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自定义组件
 * 
 * @ClassName: MyListView
 * @Description: 重新定义对话用的listview,主要是高度随内容而改变
 * 
 */
public class MyListView extends ListView {
	private int listViewHeight;

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getListViewHeight() {
		return listViewHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = heightMeasureSpec;
		// Only a negative cap leaves the parent's height spec as it is; any value of zero or more,
		// including the field's initial zero, becomes an AT_MOST limit.
		if (listViewHeight > -1) {
			expandSpec = MeasureSpec.makeMeasureSpec(listViewHeight,
					MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public void setListViewHeight(int listViewHeight) {
		this.listViewHeight = listViewHeight;
	}

}
