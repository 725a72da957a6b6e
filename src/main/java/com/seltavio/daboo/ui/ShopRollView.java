/*
 * Shows shop messages one at a time, rolling each new message in while the previous one rolls out.
 * Two identical item views are inflated from the same layout and stacked in this RelativeLayout.
 * setData alternates which of them gets the new icon and text, using the firstInView flag to know
 * which one is showing. One shared pair of in and out animations is replayed on every call. The
 * image loader must be set before setData runs, and every constructor sets it right after building
 * the views.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.TempMessage;
import com.seltavio.daboo.utils.ImageOptions;

/**
 * 商家消息控件,可以循环滚动播放
 */
public class ShopRollView extends RelativeLayout {

    private View firstView;
    private View secondView;

    private Animation inAnimation;
    private Animation outAnimation;

    private CircleImageView firstIcon;
    private CircleImageView secondIcon;
    private TextView firstText;
    private TextView secondText;

    /**
     * False means secondView is showing, or no message has arrived yet, so the next message goes
     * into firstView.
     */
    private boolean firstInView = false;

    private ImageLoader imageLoader;

    public ShopRollView(Context context) {
        super(context);
        initViews(context);
        imageLoader = ImageOptions.getImageLoader();
    }

    public ShopRollView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        // 得到图片下载的单例
        imageLoader = ImageOptions.getImageLoader();
    }

    public ShopRollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        imageLoader = ImageOptions.getImageLoader();
    }

    private void initViews(Context context) {
        // Inflated with a null parent and then given explicit wrap-content params; with no
        // RelativeLayout rules, both children sit at the same top-left spot, one over the other.
        firstView = LayoutInflater.from(context).inflate(R.layout.wifi_shop_msg_item, null);
        firstIcon = (CircleImageView) firstView.findViewById(R.id.wifi_message_icon);
        firstText = (TextView) firstView.findViewById(R.id.wifi_message_tv);
        secondView = LayoutInflater.from(context).inflate(R.layout.wifi_shop_msg_item, null);
        secondIcon = (CircleImageView) secondView.findViewById(R.id.wifi_message_icon);
        secondText = (TextView) secondView.findViewById(R.id.wifi_message_tv);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        firstView.setLayoutParams(params);
        secondView.setLayoutParams(params);
        addView(firstView);
        addView(secondView);

        // Loaded once and reused for every message; because this one Animation object is shared,
        // its listener has to be replaced on each setData call.
        outAnimation = AnimationUtils.loadAnimation(context, R.anim.rolling_text_out);
        inAnimation = AnimationUtils.loadAnimation(context, R.anim.rolling_text_in);
    }

    /**
     * Fills the first view; its icon is made visible in case the layout starts with it hidden.
     */
    private void setInViewData(TempMessage message) {
        firstIcon.setVisibility(View.VISIBLE);
        imageLoader.displayImage(message.getIconUrl(), firstIcon);
        firstText.setText(message.getMsg());
    }


    private void setOutViewData(TempMessage message) {
        imageLoader.displayImage(message.getIconUrl(), secondIcon);
        secondText.setText(message.getMsg());
    }

    /**
     * Only visibility changes here; firstInView is kept, so the next setData still alternates from
     * where it left off.
     */
    public void hideViews() {
        firstView.setVisibility(View.GONE);
        secondView.setVisibility(View.GONE);
    }

    /**
     * 滚动显示一条新消息
     *
     */
    public void setData(TempMessage message) {
        // A null message is ignored and leaves both views and the flag untouched.
        if (message != null) {
            if (!firstInView) {
                //默认先和firstView在界面上
                outAnimation.setAnimationListener(new AnimationEndHider(this, secondView));
                setInViewData(message);
                firstView.setVisibility(View.VISIBLE);
                firstView.startAnimation(inAnimation);
                secondView.startAnimation(outAnimation);
                firstInView = true;
            } else {
                // Mirror of the branch above: the second view gets the message and rolls in, the
                // first rolls out, and the flag flips back, so calls alternate first, second,
                // first.
                outAnimation.setAnimationListener(new AnimationEndHider(this, firstView));
                setOutViewData(message);
                secondView.setVisibility(View.VISIBLE);
                secondView.startAnimation(inAnimation);
                firstView.startAnimation(outAnimation);
                firstInView = false;
            }
        }
    }

}
