/*
 * Shows a line of text with an icon that can roll over to new content. Two copies of one item
 * layout sit in the same RelativeLayout; setTextString fills the copy not last shown, animates it
 * in and the other out, and an OutAnimationListener hides the outgoing copy when its animation
 * ends. isTextView1Show records which copy was last brought in and steers both setters;
 * setShowTextString changes content in place without animation.
 */
package com.seltavio.daboo.im.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltavio.daboo.R;

public class HorRollingTextView extends RelativeLayout {
	
	private boolean isTextView1Show = false;
	private float mTextSize = 24; 
	private Animation mAnimationout; 
	private Animation mAnimationin; 
	private View View1;
	private TextView mTextView1;
	private ImageView ImageView1;
	
	private View View2;
	private TextView mTextView2;
	private ImageView ImageView2;

	public HorRollingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public HorRollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HorRollingTextView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// Inflated with no parent, so the item root's layout attributes are not applied; addView
		// gives default params, and both copies overlap with View2 drawn on top.
		View1 = inflater.inflate(R.layout.horrolling_item,null);
		View2 = inflater.inflate(R.layout.horrolling_item,null);
		
		mTextView1 = (TextView) View1.findViewById(R.id.tv);
		ImageView1 = (ImageView) View1.findViewById(R.id.icon);
		mTextView2 = (TextView) View2.findViewById(R.id.tv);
		ImageView2 = (ImageView) View2.findViewById(R.id.icon);
		
		addView(View1);
		addView(View2);
		
	    mAnimationout = AnimationUtils.loadAnimation(context, R.anim.hor_rolling_text_out);   
	    mAnimationin = AnimationUtils.loadAnimation(context, R.anim.hor_rolling_text_in);
	}

	public void setTextString(int resid, String str) {
		if (!isTextView1Show) {
			// mAnimationout is shared by both copies, so its listener is replaced on each call to
			// point at the copy now leaving.
			mAnimationout.setAnimationListener(new OutAnimationListener(View2));
			mTextView1.setText(str);
			ImageView1.setImageDrawable(getResources().getDrawable(resid));
			ImageView1.setVisibility(View.VISIBLE);
			View1.setVisibility(View.VISIBLE);
			
			View1.startAnimation(mAnimationin);
			View2.startAnimation(mAnimationout);
			
			isTextView1Show = true;
		}
		else {
			mAnimationout.setAnimationListener(new OutAnimationListener(View1));
			mTextView2.setText(str);
			ImageView2.setImageDrawable(getResources().getDrawable(resid));
			ImageView2.setVisibility(View.VISIBLE);
			View2.setVisibility(View.VISIBLE);
			
			View2.startAnimation(mAnimationin);
			View1.startAnimation(mAnimationout);
			
			isTextView1Show = false;
		}
	}
	
	public void setShowTextString(int icons, String str) {
		
		// Writes to the copy last brought in and blanks the other, e.g. with the flag false,
		// setShowTextString(-1, "Hi") puts "Hi" in View2, hides both icons and empties View1's
		// text.
		if (!isTextView1Show) {
			mTextView2.setText(str);
			// -1 means no icon; any other value must be a drawable resource id.
			if(-1 != icons) {
				ImageView2.setImageDrawable(getResources().getDrawable(icons));
				ImageView2.setVisibility(View.VISIBLE);
			} else {
				ImageView1.setVisibility(View.GONE);
				ImageView2.setVisibility(View.GONE);
			}
			mTextView1.setText("");
		}
		else {
			mTextView1.setText(str);
			if(-1 != icons) {
				ImageView1.setImageDrawable(getResources().getDrawable(icons));
				ImageView1.setVisibility(View.VISIBLE);
			} else {
				ImageView1.setVisibility(View.GONE);
				ImageView2.setVisibility(View.GONE);
			}
			mTextView2.setText("");
		}
	}
	
	/**
	 * Stops a text change that is running, leaving the current copy shown.
	 */
	public void pause() {
		View1.clearAnimation();
		View2.clearAnimation();
	}

	public float getTextSize() {
		return mTextSize;
	}

	public void setTextSize(float colorid) {
		this.mTextSize = colorid;
	}
}
