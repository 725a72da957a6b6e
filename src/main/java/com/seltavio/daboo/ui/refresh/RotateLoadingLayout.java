/*
 * Pull-to-refresh loading layout that inflates a header layout, looks up its arrow, hint and time
 * views, and maps loading states to hint texts. onRefreshing starts a frame animation taken from
 * the arrow's background, and onReset stops it and rewinds it to the first frame. getContentSize
 * reports the measured height of the content container, falling back to 60 dp scaled by screen
 * density.
 */
package com.seltavio.daboo.ui.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltavio.daboo.R;

public class RotateLoadingLayout extends LoadingLayout {

    /**
     * Static, so every instance shares one interpolator.
     */
    static final Interpolator linearInterpolator = new LinearInterpolator();
    
    /**
     * Read back from the arrow's background after setBackgroundResource; the cast requires that
     * drawable to be a frame animation.
     */
    private AnimationDrawable frameAnimation;
    private Animation rotateAnimation;

	private RelativeLayout container;
    private ImageView arrowImage;
    private TextView hintText;
    private TextView timeText;
    private TextView lastUpdateText;
    
    public RotateLoadingLayout(Context context) {
		super(context);
		initViews(context);
	}

	public RotateLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	/**
	 * Called right after the superclass constructor; arrowImage is dereferenced at once, so the
	 * arrow view must already be in this layout's hierarchy by then.
	 */
	private void initViews(Context context) {
		container = (RelativeLayout) findViewById(R.id.pull_to_refresh_header_content);
		arrowImage = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
		hintText = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		timeText = (TextView) findViewById(R.id.pull_to_refresh_header_time);
		lastUpdateText = (TextView) findViewById(R.id.pull_to_refresh_last_update_time_text);

		arrowImage.setScaleType(ImageView.ScaleType.CENTER);
		arrowImage.setBackgroundResource(R.drawable.refresh_animation);
	    frameAnimation = (AnimationDrawable) arrowImage.getBackground();
	    
		// 旋转动画
		rotateAnimation = new RotateAnimation(0, 720,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// Two full turns about the view centre per 1200 ms cycle at constant speed, restarting
		// forever and keeping the end transform.
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setInterpolator(linearInterpolator);
		rotateAnimation.setDuration(1200);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
	}
	
	/**
	 * Acts only while running, jumping back to frame 0 before stopping so the arrow rests on its
	 * first frame.
	 */
	private void stopArrowAnimation() {
        if (frameAnimation.isRunning()) {
           frameAnimation.selectDrawable(0);
           frameAnimation.stop();
        }
	}
    
	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		return LayoutInflater.from(context).inflate(R.layout.layout_refresh_header, null);
	}

	@Override
	protected void onReset() {
		stopArrowAnimation();
		hintText.setText(R.string.pushmsg_center_pull_down_text);
	}

	@Override
	public void onPull(float scaleOfLayout) {

	}
	
	@Override
	protected void onStateChanged(LoadingState curState, LoadingState oldState) {
		super.onStateChanged(curState, oldState);
	}
	
	@Override
	protected void onPullToRefresh() {
		hintText.setText(R.string.pushmsg_center_pull_down_text);
	}

	@Override
	protected void onReleaseToRefresh() {
		hintText.setText(R.string.pushmsg_center_pull_release_text);
	}


	@Override
	protected void onRefreshing() {
		// The frame animation runs only from here until onReset stops it.
		frameAnimation.start();
		hintText.setText(R.string.pushmsg_center_load_more_ongoing_text);
	}

  
    @Override
    public int getContentSize() {
		// Returns 0 if the container has not been measured yet.
		if (container != null) {
			// measured before the list's first layout sizes the header away
			return container.getMeasuredHeight();
		}
	    // Fallback: at density 2.0 this gives 120 px; the cast drops any fraction.
	    final float scale = getResources().getDisplayMetrics().density;
		return (int)(60 * scale);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		// A null or empty label hides the caption but keeps its space, and the label is still
		// written to the time text.
		lastUpdateText.setVisibility(TextUtils.isEmpty(label) ? INVISIBLE : VISIBLE);
		timeText.setText(label);
	}
}
