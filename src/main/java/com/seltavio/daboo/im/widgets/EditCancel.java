/*
 * Keeps a clear icon in the right compound-drawable slot of an EditText, shown only while the
 * field has focus and holds text; releasing a touch over that icon empties the field. The widget
 * listens to its own focus and text changes, toggles the icon through setClearIconVisible, then
 * calls empty hooks that subclasses may override. It also offers a static shake animation.
 */
package com.seltavio.daboo.im.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.seltavio.daboo.R;

public class EditCancel extends EditText implements TextWatcher, View.OnFocusChangeListener {
    private Drawable mClearDrawable;
    private boolean onFocus = false;

    public EditCancel(Context context) {
        this(context, null);
    }

    public EditCancel(Context context, AttributeSet attrs) {

        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditCancel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A right drawable set in the layout is reused as the icon; otherwise the bundled delete
        // image is loaded.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.edit_cancel_button_delete);
        }

        // setCompoundDrawables draws a drawable within its own bounds, so they are set once here
        // to its intrinsic size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);

        setOnFocusChangeListener(this);

        addTextChangedListener(this);
    }

    /**
     * Shifts up to 10 px either way on X, cycling counts times in 1000 ms; counts 5 gives one
     * cycle every 200 ms.
     */
    public static Animation shakeAnimation(int counts) {
        Animation transApp = new TranslateAnimation(0, 10, 0, 0);
        transApp.setInterpolator(new CycleInterpolator(counts));
        transApp.setDuration(1000);
        return transApp;
    }

    public void setShakeAnimation() {
        this.setAnimation(EditCancel.shakeAnimation(5));
    }

    public void afterTextChanged(Editable arg0) {
        textChangedUpdate();
    }

    public void textChangedUpdate() {

    }

    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

    }

    public void focusChangedUpdate(boolean hasFocus) {

    }

    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            onFocus = true;
            setClearIconVisible(getText().length() > 0);
        } else {
            onFocus = false;
            setClearIconVisible(false);
        }

        focusChangedUpdate(hasFocus);
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text set while the field is unfocused leaves the icon hidden.
        if (this.onFocus)
            setClearIconVisible(s.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right slot is filled only while the icon is shown, so a hidden icon cannot be
        // tapped.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Touch released over the clear icon at the right edge
                boolean touchable = event.getX() > (getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                // E.g. width 400, right padding 10, icon 40: a release at x between 350 and 390
                // clears the text, which through onTextChanged also hides the icon.
                if (touchable) {
                    this.setText("");
                }
            }
        }

        // Passing the event on keeps normal cursor and focus handling.
        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
}
