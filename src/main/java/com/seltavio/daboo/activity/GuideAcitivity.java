/*
 * Shows a transparent, title-less overlay guide chosen by the "guide_type" extra, and closes it
 * when the user taps inside a highlighted region or presses the finish button. onCreate picks the
 * layout and sets highlightRect as fractions of the guide view's size. onTouch scales those
 * fractions by the view's actual width and height and records the down point only when it lands in
 * that region. It closes the guide on an up event that stays within the touch slop of that point.
 * getResources is overridden so resource lookups keep the current locale.
 */
package com.seltavio.daboo.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import com.seltavio.daboo.R;

public class GuideAcitivity extends Activity implements View.OnClickListener, View.OnTouchListener {

    private String guideType;
    private float downX;
    private float downY;
    /**
     * Edges are stored as fractions of the view size, not pixels; the field is set only when one
     * of the two guide layouts is chosen.
     */
    private RectF highlightRect;
    private int touchSlop;

    /**
     * Tests whether (x, y) lies in a square of side 2*touchSlop centred on the start point. With
     * slop 8 and start (100, 200), the square spans 92..108 by 192..208, so an up at (105, 210)
     * misses and does not count as a tap.
     */
    private boolean isPointNear(float x, float y, float startX, float startY, float touchSlop) {
        RectF rect = new RectF(startX - touchSlop, startY - touchSlop, startX + touchSlop, startY + touchSlop);
        return rect.contains(x, y);
    }

    /**
     * Scales the fractional highlight by the view's current size and widens it by the slop on
     * every side; with width 1080 and a left fraction of 0.5, the left edge is 540 - slop.
     */
    private boolean isInsideGuideArea(View view, float x, float y, float touchSlop) {
        float width = view.getWidth();
        float height = view.getHeight();
        RectF rect = new RectF(width * highlightRect.left - touchSlop, height * highlightRect.top - touchSlop, width * highlightRect.right + touchSlop, height * highlightRect.bottom + touchSlop);
        return rect.contains(x, y);
    }

    private void closeWithFade() {
        // Requests the fade animations for the exit, then finishes.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        closeGuide();
    }

    private void closeGuide() {
        finish();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // A fresh default Configuration resets other settings such as font scale and keeps only
        // the locale copied below; this runs on every call.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        // keeps the language chosen through BaseActivity.changeAppLanguage
        configuration.locale = resources.getConfiguration().locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.finish_button:
            closeWithFade();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, and the no-title feature before any
        // setContentView, for them to take effect.
        setTheme(R.style.Theme_Transparent);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        guideType = getIntent().getStringExtra("guide_type");
        // A missing extra falls back to "guide_inited", which matches neither branch below, so no
        // layout or listeners are set for it.
        if (guideType == null) {
            guideType = "guide_inited";
        }

        if (!"subscription_guide_inited".equals(guideType)) {
            if ("personal data".equals(guideType)) {
                setContentView(R.layout.personal_guide_layout);
                findViewById(R.id.personal_guide_view).setOnTouchListener(this);
                findViewById(R.id.finish_button).setOnClickListener(this);
                highlightRect = new RectF(0.8796f, 0.0479f, 0.9907f, 0.4623f);
                return;
            }
        } else {
            setContentView(R.layout.activity_guide_layout);
            findViewById(R.id.subscription_guide_view).setOnTouchListener(this);
            findViewById(R.id.finish_button).setOnClickListener(this);
            highlightRect = new RectF(0.7407f, 0.0303f, 0.8611f, 0.4091f);
            return;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        default:
            return false;

        case MotionEvent.ACTION_DOWN:
           // Only a press inside the widened highlight is claimed; returning false lets the rest
           // of the gesture pass through.
           if (isInsideGuideArea(v, x, y, (float) touchSlop)) {
               downX = x;
               downY = y;
               return true;
           }
           return false;

        case MotionEvent.ACTION_UP:
            // An up near the recorded down point counts as a tap, and the view id decides how the
            // guide closes.
            if (isPointNear(x, y, downX, downY, (float) touchSlop)) {
                // 0 is the click sound effect constant.
                v.playSoundEffect(0);
                switch (v.getId()) {
                default:
                    break;

                case R.id.main_guide_view:
                    closeWithFade();
                    // falls through
                case R.id.subscription_guide_view:
                    onSubscriptionGuideTouched();
                    closeGuide();
                    break;

                case R.id.personal_guide_view:
                    closeGuide();
                    break;
                }
                return true;
            }
            // A release outside the slop reaches the final return false.
            break;

        case MotionEvent.ACTION_MOVE:
            // consume the move only once it leaves the touch slop
            return !isPointNear(x, y, downX, downY, (float) touchSlop);

        case MotionEvent.ACTION_CANCEL:
            return false;
        }
        return false;
    }

    private void onSubscriptionGuideTouched() {
    }

}
