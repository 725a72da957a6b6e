/*
 * Shows short messages that roll into place. Two copies of the same list-item layout are stacked
 * in this RelativeLayout, and each setData call fills whichever copy is idle, plays the in
 * animation on it and plays the out animation on the other. isInShown records which copy is
 * current, so successive calls alternate between them. The first copy starts with its progress bar
 * visible, and the first message hides it; icon URLs are loaded through the shared ImageLoader.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import com.seltavio.daboo.oddjobsgroup.ui.CircleImageView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.TempMessage;
import com.seltavio.daboo.utils.ImageOptions;

public class RollView extends RelativeLayout {

	private CircleImageView inIcon;
	private TextView inMessage;
	private View inItemView;

	private CircleImageView outIcon;
	private TextView outMessage;
	private View outItemView;
	private ProgressBar loadingBar;

	private Animation inAnimation;
	private Animation outAnimation;

	private boolean isInShown = false;
	private ImageLoader imageLoader;

	public RollView(Context context) {
		super(context);
		initViews(context);
		imageLoader = ImageOptions.getImageLoader();
	}

	public RollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		imageLoader = ImageOptions.getImageLoader();
	}

	public RollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
		imageLoader = ImageOptions.getImageLoader();
	}

	private void initViews(Context context) {

		inItemView = LayoutInflater.from(context).inflate(
				R.layout.wifi_shop_msg_list_item, null);
		inIcon = (CircleImageView) inItemView
				.findViewById(R.id.wifi_message_icon);
		inMessage = (TextView) inItemView.findViewById(R.id.wifi_message_tv);
		loadingBar = (ProgressBar) inItemView
				.findViewById(R.id.wifi_shop_msg_pb);
		// The progress bar is looked up only in the in copy and stays visible until the first
		// message arrives.
		loadingBar.setVisibility(View.VISIBLE);

		outItemView = LayoutInflater.from(context).inflate(
				R.layout.wifi_shop_msg_list_item, null);
		outIcon = (CircleImageView) outItemView
				.findViewById(R.id.wifi_message_icon);
		outMessage = (TextView) outItemView.findViewById(R.id.wifi_message_tv);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		inItemView.setLayoutParams(params);
		outItemView.setLayoutParams(params);
		// Both copies get no placement rules in this RelativeLayout, so they are laid out at the
		// same spot and overlap.
		addView(inItemView);
		addView(outItemView);

		outAnimation = AnimationUtils.loadAnimation(context,
				R.anim.rolling_text_out);
		inAnimation = AnimationUtils.loadAnimation(context,
				R.anim.rolling_text_in);
	}

	private void setInViewData(TempMessage msg) {
		loadingBar.setVisibility(View.GONE);
		inIcon.setVisibility(View.VISIBLE);
		imageLoader.displayImage(msg.getIconUrl(), inIcon);
		inMessage.setText(msg.getMsg());
	}

	private void setOutViewData(TempMessage msg) {
		imageLoader.displayImage(msg.getIconUrl(), outIcon);
		outMessage.setText(msg.getMsg());
	}

	public void setData(TempMessage msg) {
		if (msg != null) {
			// One out Animation object is shared, so its listener is replaced on every call with
			// one for the copy that is leaving; it has to be set before startAnimation.
			if (!isInShown) {
				outAnimation.setAnimationListener(new RollViewHideListener(this,
						outItemView));
				// The first call fills the in copy, the next fills the out copy, and so on.
				setInViewData(msg);
				inItemView.setVisibility(View.VISIBLE);
				inItemView.startAnimation(inAnimation);
				outItemView.startAnimation(outAnimation);
				isInShown = true;
			} else {
				outAnimation.setAnimationListener(new RollViewHideListener(this,
						inItemView));
				setOutViewData(msg);
				outItemView.setVisibility(View.VISIBLE);
				outItemView.startAnimation(inAnimation);
				inItemView.startAnimation(outAnimation);
				isInShown = false;
			}
		}
	}

}
