/*
 * Draws the normal horizontal ProgressBar and then writes a label for the current state centred
 * over it. setState stores the code and redraws, and getStateText maps the code to a string
 * resource or, while running, to the progress percentage.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.seltavio.daboo.R;

/**
 * Horizontal download bar of a recommended app with the download state written over it. States
 * are the download statuses (1 pending, 2 running, 4 paused, 8 done, 16 failed), 0 for no
 * download and -1 for an installed app.
 */
public class TextProgressBar extends ProgressBar {
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect bounds = new Rect();
	private int state;

	public TextProgressBar(Context context) {
		this(context, null);
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint.setColor(Color.BLACK);
		// 13 sp, converted through scaledDensity so that the label follows the user's font scale.
		textPaint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setState(int state) {
		this.state = state;
		// The label is painted in onDraw rather than by the progress drawable, so a state change
		// needs a redraw of its own.
		invalidate();
	}

	String getStateText() {
		// Code 2 shows live progress such as "45%"; 16 and any code not listed fall through to the
		// retry text.
		switch (state) {
		case -1:
			return getContext().getString(R.string.download_state_open);
		case 0:
			return getContext().getString(R.string.download_state_download);
		case 1:
			return getContext().getString(R.string.download_state_waiting);
		case 2:
			return getProgress() + "%";
		case 4:
			return getContext().getString(R.string.download_state_paused);
		case 8:
			return getContext().getString(R.string.download_state_install);
		default:
			return getContext().getString(R.string.download_state_retry);
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String text = getStateText();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		// Centres the text by its measured bounds: width 200 and text width 40 put x at 80, and
		// height 30 with text height 10 puts the baseline at 20.
		canvas.drawText(text, (getWidth() - bounds.width()) / 2f, (getHeight() + bounds.height()) / 2f, textPaint);
	}
}
