/*
 * Builds a list row by inflating account_list_item into itself, then reads PreferenceView
 * attributes to fill the title, summary and icon, inflate an optional widget layout into
 * widget_frame, and pick a state background. After inflation it finds the SwitchButton and
 * installs AccountItemClickListener on the whole row. The public setters change texts and the
 * switch afterwards; those touching the switch, remark or right text check for null, while the
 * title and summary setters expect the layout to provide them.
 */
package com.seltavio.daboo.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.StyleableResourceIds;
import com.seltavio.daboo.utils.BaseStateDrawableFactory;
import com.seltavio.daboo.utils.ButtonStateDrawableFactory;
import com.seltavio.daboo.utils.DividerDrawableFactory;

public class AccountItemView extends LinearLayout {

    /**
     * Looked up after any widget layout is inflated, so a checkbox inside that widget is found
     * too; null when neither layout has one.
     */
    SwitchButton checkBox;

    private BaseStateDrawableFactory backgroundHelper;

    private ImageView icon;

    private TextView remarkView;

    /**
     * Set only when attribute 7 inflates a layout containing R.id.right_text; otherwise null, and
     * getRightText returns null while setRightText does nothing.
     */
    private TextView rightTextView;

    private TextView summaryView = null;

    private TextView titleView = null;

    private ViewGroup widgetFrame;

    public AccountItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public AccountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @TargetApi(16)
    private void initView(Context context, AttributeSet attrs) {
        View.inflate(getContext(), R.layout.account_list_item, this);

        titleView = (TextView) findViewById(android.R.id.title);

        summaryView = (TextView) findViewById(android.R.id.summary);

        remarkView = (TextView) findViewById(R.id.new_remark);

        icon = (ImageView) findViewById(android.R.id.icon);

        widgetFrame = (ViewGroup) findViewById(android.R.id.widget_frame);
        boolean hintCentered = false;
        // Defaults mean no custom background, and type 2, which selects the divider factory below.
        int backgroundResId = 0, backgroundDrawableType = 2;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableResourceIds.PreferenceView);
            int n = a.getIndexCount();
            // Case 1 calls setRightText, which has no effect unless case 7 has already set
            // rightTextView, so the result depends on which of the two this loop reaches first.
            for (int i = n - 1; i >= 0; i--) {
                int attr = a.getIndex(i);
                // attr is an index into the PreferenceView styleable
                switch (attr) {
                    case 0:
                        icon.setImageDrawable(a.getDrawable(attr));
                        // Only a supplied drawable makes the icon visible; the centring check
                        // below needs it GONE.
                        icon.setVisibility(View.VISIBLE);
                        break;

                    case 7:
                        View.inflate(getContext(), a.getResourceId(attr, 0), widgetFrame);
                        rightTextView = (TextView) findViewById(R.id.right_text);
                        break;

                    case 5:
                        titleView.setText(a.getText(attr));
                        break;

                    case 6:
                        summaryView.setText(a.getText(attr));
                        // The summary is made visible only when text for it is given.
                        summaryView.setVisibility(View.VISIBLE);
                        break;

                    case 2:
                        hintCentered = a.getBoolean(2, false);
                        break;

                    case 3:
                        // Read as an integer; any value above 0 turns on the custom background
                        // below.
                        backgroundResId = a.getInteger(attr, 0);
                        break;

                    case 4:
                        backgroundDrawableType = a.getInteger(attr, 2);
                        break;

                    case 1:
                        setRightText(a.getText(attr).toString());
                        break;

                    default:
                        break;
                }
            }
            // Recycled only after the loop, since every case reads from the array.
            a.recycle();
        }

        if (backgroundResId > 0) {
            // Type 1 selects the button-state factory; any other value, including the default 2,
            // selects the divider factory.
            if (backgroundDrawableType == 1) {
                backgroundHelper = new ButtonStateDrawableFactory(context);
            } else {
                backgroundHelper = new DividerDrawableFactory(context);
            }
            // setBackground exists from API 16, hence the @TargetApi; older versions use
            // setBackgroundDrawable with the same drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(backgroundHelper.createBackground(backgroundResId));
            } else {
                setBackgroundDrawable(backgroundHelper.createBackground(backgroundResId));
            }
        }

        // Centring applies only when requested and the row has neither a visible icon nor an
        // inflated widget, such as a title-only row.
        if (hintCentered && icon.getVisibility() == View.GONE
                && widgetFrame.getChildCount() == 0) {
            titleView.setGravity(Gravity.CENTER);
            summaryView.setGravity(Gravity.CENTER);
        }

        checkBox = (SwitchButton) findViewById(android.R.id.checkbox);
        // The listener is handed this row so a click can act on it.
        setOnClickListener(new AccountItemClickListener(this));
    }

    public String getRightText() {
        return rightTextView != null ? rightTextView.getText().toString() : null;
    }

    public CharSequence getSummary() {
        return summaryView.getText();
    }

    public void setChecked(boolean b) {
        if (checkBox != null) {
            checkBox.setChecked(b);
        }
    }

    public void setEnableCheckBox(boolean b) {
        if (checkBox != null) {
            checkBox.setEnabled(b);
        }
    }

    public void setEnableSummary(boolean b) {
        summaryView.setEnabled(b);
    }

    public void setOnCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        if (checkBox != null)
            checkBox.setOnCheckedChangeListener(listener);
    }

    public void setRemarkVisible(int visible) {
        if (remarkView != null)
            remarkView.setVisibility(visible);
    }

    public void setRightText(String str) {
        if (rightTextView != null) {
            rightTextView.setText(str);
        }
    }

    public void setSummary(int resid) {
        // Resolving through getText keeps any styling in the string resource.
        summaryView.setText(getContext().getText(resid));
    }

    public void setSummary(CharSequence text) {
        summaryView.setText(text);
    }

    public void setSummaryVisible(boolean b) {
        summaryView.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public void setTitle(int resid) {
        titleView.setText(getContext().getText(resid));
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }
}
