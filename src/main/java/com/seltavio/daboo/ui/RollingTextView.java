/*
 * Swaps a short text with a roll effect. Two white, centred TextViews 56 dp wide share the same
 * spot, and rollText writes the new text into whichever one is idle, plays the in animation on it
 * and plays the out animation on the other. showingFirst flips on each call, so the two alternate.
 * The shared out animation's listener is replaced each time with a RollingTextHideListener for the
 * outgoing view.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltavio.daboo.R;

/**
 * 自定义TextView，用来显示滚动切换的字符
 * 
 */
public class RollingTextView extends RelativeLayout {

	private TextView firstText;// 与secondText交替显示内容，用来显示过渡效果
	private TextView secondText;// 与firstText交替显示内容，用来显示过渡效果
	private Animation outAnimation;

	private Animation inAnimation;
	private boolean showingFirst = false; // 判断当前是第一个TextView还是第二个TextView显示的动画

	/**
	 * Default size in sp, since TextView.setTextSize(float) takes scaled pixels.
	 */
	private float textSize = 24;// 设置字体大小

	public RollingTextView(Context context) {
		super(context);
		initViews(context);
	}

	public RollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public RollingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * 初始化字段的值和控件
	 * 
	 * @param context
	 */
	private void initViews(Context context) {
		// 控件宽度56dp
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				56, context.getResources().getDisplayMetrics());
		LayoutParams params = new LayoutParams(width, LayoutParams.MATCH_PARENT);
		firstText = new TextView(context);
		secondText = new TextView(context);
		firstText.setTextSize(textSize);
		secondText.setTextSize(textSize);
		firstText.setTextColor(Color.WHITE);
		secondText.setTextColor(Color.WHITE);
		firstText.setGravity(Gravity.CENTER);
		secondText.setGravity(Gravity.CENTER);
		firstText.setLayoutParams(params);
		secondText.setLayoutParams(params);
		addView(firstText);
		addView(secondText);
		outAnimation = AnimationUtils.loadAnimation(context,
				R.anim.rolling_text_out);
		inAnimation = AnimationUtils.loadAnimation(context,
				R.anim.rolling_text_in);
	}

	public void rollText(String text, float textSize) {
		this.textSize = textSize;
		// The size goes only to the view about to receive the text; the outgoing one keeps its old
		// size while it leaves.
		if (!showingFirst) {
			firstText.setTextSize(this.textSize);
		} else {
			secondText.setTextSize(this.textSize);
		}
		// The same flag picks the target here as above, so size and text always land on the same
		// view.
		if (!showingFirst) {
			outAnimation
					.setAnimationListener(new RollingTextHideListener(this,
							secondText));
			firstText.setText(text);
			firstText.setVisibility(View.VISIBLE);
			firstText.startAnimation(inAnimation);
			secondText.startAnimation(outAnimation);
			showingFirst = true;
		} else {
			outAnimation.setAnimationListener(new RollingTextHideListener(this,
					firstText));
			secondText.setText(text);
			secondText.setVisibility(View.VISIBLE);
			secondText.startAnimation(inAnimation);
			firstText.startAnimation(outAnimation);
			showingFirst = false;
		}
	}

	public float getTextSize() {
		return textSize;
	}

	/**
	 * Only stores the value; rollText overwrites it with its own argument before applying it to a
	 * view.
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

}
