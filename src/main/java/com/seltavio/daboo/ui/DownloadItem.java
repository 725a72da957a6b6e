/*
 * A list row that turns a tap in its left strip (as wide as the shared checkmark_area dimension)
 * into a checkbox toggle. It reports the new checked state and its download id to an
 * OnSelectListener. Touches outside that strip go to the normal RelativeLayout handling.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.seltavio.daboo.R;

public class DownloadItem extends RelativeLayout {
	/**
	 * Shared by all instances; -1 means not yet loaded, so the dimension is read from resources by
	 * the first constructed item only.
	 */
	private static float checkmarkAreaWidth = -1.0f;
	private long downloadId;
	private CheckBox checkBox;
	private boolean pressed = false;
	private OnSelectListener selectListener;

	public DownloadItem(Context context) {
		super(context);
		this.initCheckmarkArea();
	}

	public DownloadItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initCheckmarkArea();
	}

	public DownloadItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initCheckmarkArea();
	}

	private void initCheckmarkArea() {
		if (checkmarkAreaWidth == -1.0f) {
			checkmarkAreaWidth = this.getResources().getDimensionPixelSize(
					R.dimen.checkmark_area);
		}
	}

	/**
	 * Needs the checkbox found in onFinishInflate and a listener set before the first tap on the
	 * strip.
	 */
	private void toggleSelection() {
		this.checkBox.toggle();
		this.selectListener.onDownloadSelected(this.downloadId, this.checkBox.isChecked());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.checkBox = (CheckBox) this.findViewById(R.id.download_checkbox);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		boolean handled = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The press is claimed only when it starts inside the checkmark strip, measured from
			// the view's left edge.
			handled = event.getX() < DownloadItem.checkmarkAreaWidth;
			if (handled) {
				this.pressed = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			handled = this.pressed && event.getX() < DownloadItem.checkmarkAreaWidth;
			// Toggles only for a press that both started and ended inside the strip; releasing
			// elsewhere just clears the pressed flag.
			if (this.pressed && event.getX() < DownloadItem.checkmarkAreaWidth) {
				this.toggleSelection();
				handled = true;
			}
			this.pressed = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			this.pressed = false;
			handled = false;
			break;
		}
		// Unclaimed events, including every move event, fall through to RelativeLayout's own
		// handling.
		if (handled) {
			this.postInvalidate();
		} else {
			handled = super.onTouchEvent(event);
		}
		return handled;
	}

	public void setDownloadId(final long id) {
		this.downloadId = id;
	}

	public void setSelectListener(final OnSelectListener listener) {
		this.selectListener = listener;
	}

}
