/*
 * A vertical LinearLayout that shows or hides one child view when another child is clicked, and
 * reports each change to an optional listener. The constructor reads the two child ids from the
 * layout attributes, and onFinishInflate looks them up, hides the content and wires the click. The
 * open state is simply the content's visibility. setOpen is the only place that changes that state
 * and fires the listener, whether the handle or outside code calls it.
 */
package com.seltavio.daboo.im.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.seltavio.daboo.StyleableResourceIds;

/**
 * A drawer with a handle: tapping the handle shows or hides the content. The handle and content
 * views are children named by the attributes handle and content.
 */
public class Panel extends LinearLayout {

	public interface OnPanelListener {
		void onPanelClosed(Panel panel);

		void onPanelOpened(Panel panel);
	}

	private final int handleId;
	private final int contentId;
	private View handle;
	private View content;
	private OnPanelListener listener;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableResourceIds.Panel);
		handleId = a.getResourceId(StyleableResourceIds.Panel_handle, 0);
		contentId = a.getResourceId(StyleableResourceIds.Panel_content, 0);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		if (content != null) {
			// Hiding the content here means every panel starts closed, so isOpen is false right
			// after inflation.
			content.setVisibility(GONE);
		}
		if (handle != null) {
			handle.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					setOpen(!isOpen(), true);
				}
			});
		}
	}

	public void setOnPanelListener(OnPanelListener listener) {
		this.listener = listener;
	}

	public boolean isOpen() {
		// A panel without a content view always reports closed, and setOpen then refuses every
		// change.
		return content != null && content.getVisibility() == VISIBLE;
	}

	/** Returns false when the panel is already in the asked state. */
	public boolean setOpen(boolean open, boolean animate) {
		if (content == null || isOpen() == open) {
			return false;
		}
		content.setVisibility(open ? VISIBLE : GONE);
		if (listener != null) {
			if (open) {
				listener.onPanelOpened(this);
			} else {
				listener.onPanelClosed(this);
			}
		}
		return true;
	}
}
