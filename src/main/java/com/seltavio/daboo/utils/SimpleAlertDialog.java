/*
 * Custom alert dialog whose setters only record the title, icon, message, custom view, list
 * content and button texts and listeners in fields. onCreate reads those fields once to inflate
 * R.layout.dialog_simple, fill or hide each section, and choose which dividers show, so
 * configuration has to happen before the dialog is first shown. Button and row clicks go through
 * DialogPositiveClickListener, DialogNegativeClickListener and DialogItemClickListener. Those read
 * the package-private listener fields and dismiss the dialog after calling them.
 */
package com.seltavio.daboo.utils;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.daboo.R;

/**
 * 相当于AlertDialog
 */
public class SimpleAlertDialog extends Dialog {

    private CharSequence title;
    private int iconResId;
    private CharSequence message;
    private boolean messageSelectable;
    private int titleAppearance;
    private int messageAppearance;
    private int buttonAppearance;
    private CharSequence positiveText;
    private CharSequence negativeText;
    /**
     * Package-private so the click wrapper classes can call these listeners. The which values
     * default to the platform's BUTTON_POSITIVE and BUTTON_NEGATIVE constants until a setter
     * supplies others.
     */
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;
    int positiveWhich = DialogInterface.BUTTON_POSITIVE;
    int negativeWhich = DialogInterface.BUTTON_NEGATIVE;
    /**
     * Starts true, so any list, including one given through setAdapter, is shown in single-choice
     * mode. Because checkedItem starts at 0, row 0 is then checked unless setSingleChoiceItems
     * supplied another index.
     */
    private boolean singleChoice = true;
    private int checkedItem;
    private View customView;
    private ListAdapter adapter;
    AdapterView.OnItemClickListener itemClickListener;
    /**
     * itemAppearance, checkMarkResId and checkMarkDrawable are read by SingleChoiceAdapter for
     * each row; zero or null leaves the row's default.
     */
    int itemAppearance;
    private int positiveTextColorRes;
    private Drawable headerDrawable;
    private Drawable bodyDrawable;
    private Drawable bodyNoTitleDrawable;
    private Drawable dividerDrawable;
    private Drawable dividerTopDrawable;
    int checkMarkResId;
    Drawable checkMarkDrawable;
    public SimpleAlertDialog(Context context) {
        super(context);
    }

    @Override
    public void setTitle(int titleId) {
        // The resource is resolved at once with the dialog's context, then handled like literal
        // text.
        setTitle(getContext().getText(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title is ignored and keeps any earlier one. An empty title is stored, but
        // onCreate then hides the header.
        if (title != null)
            this.title = title;
    }

    private void applyBackgroundById(int id, Drawable drawable) {
        // Both a non-zero id and a drawable are needed; otherwise the view's background is left
        // alone.
        if (id != 0 && drawable != null) {
            applyBackground(findViewById(id), drawable);
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
    void applyBackground(View view, Drawable drawable) {
        if (view != null && drawable != null) {
            // Each view gets a new drawable from the constant state, so views given the same
            // source drawable do not share its bounds or state. setBackground exists from Jelly
            // Bean on, so older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(drawable.getConstantState().newDrawable());
            } else {
                view.setBackgroundDrawable(drawable.getConstantState().newDrawable());
            }
        }
    }

    private int getContentWidth() {
        if (Build.VERSION.SDK_INT <= 7) {
            return LinearLayout.LayoutParams.MATCH_PARENT;
        }
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }

    public View getCustomView() {
        return customView;
    }

    public void setMessage(int messageResId) {
        setMessage(getContext().getText(messageResId));
    }

    public void setCustomView(View view) {
        // Null is ignored, so a provider returning null keeps whatever view was set before.
        if (view != null) {
            this.customView = view;
        }
    }

    public void setAdapter(ListAdapter adapter, AdapterView.OnItemClickListener itemClickListener) {
        // The item listener is stored only together with a non-null adapter; a null adapter leaves
        // both unchanged.
        if (adapter != null) {
            this.adapter = adapter;
            this.itemClickListener = itemClickListener;
        }
    }
    public void setMessage(CharSequence message)
    {
        if(message != null)
            this.message = message;
    }
    public void setPositiveButton(CharSequence positiveText,
                                  DialogInterface.OnClickListener positiveListener)
    {
        setPositiveButton(positiveText,positiveListener, DialogInterface.BUTTON_POSITIVE);
    }
    public void setPositiveButton(CharSequence positiveText,
                                  DialogInterface.OnClickListener positiveListener, int positiveWhich)
    {
        setPositiveButton(positiveText,positiveListener, positiveWhich,true);
    }
    /**
     * When notify is true the text colour is R.color.button_notify_textcolor, otherwise
     * R.color.button_textcolor, and both shorter overloads pass true. Null text ignores the whole
     * call, including the listener and which.
     */
    public void setPositiveButton(CharSequence positiveText,
                                  DialogInterface.OnClickListener positiveListener, int positiveWhich,boolean notify)
    {
        if(positiveText != null) {
            this.positiveText = positiveText;
            this.positiveTextColorRes = notify? R.color.button_notify_textcolor : R.color.button_textcolor;
            this.positiveListener = positiveListener;
            this.positiveWhich = positiveWhich;
        }
    }
    public void setMessageSelectable(boolean selectable) {
        this.messageSelectable = selectable;
    }
    public void setSingleChoiceItems(CharSequence[] items, int checkedItem, AdapterView.OnItemClickListener itemClickListener) {
        // Wraps the items in a SingleChoiceAdapter over the platform single-choice row layout and
        // forces single-choice mode. Null items leave the current adapter and listener unchanged.
        if (items != null) {
            this.adapter = new SingleChoiceAdapter(this,
                    getContext(), android.R.layout.simple_list_item_single_choice, items);
            this.singleChoice = true;
            this.checkedItem = checkedItem;
            this.itemClickListener = itemClickListener;
        }
    }

    public View getPositiveButtonView() {
        return findViewById(R.id.button_positive);
    }
    public void setIcon(int iconResId){
        // Only positive ids are kept, so 0 leaves the icon unset and onCreate hides it.
        if(iconResId > 0){
            this.iconResId = iconResId;
        }
    }
    public void setNegativeButton(CharSequence negativeText,
                                  DialogInterface.OnClickListener negativeListener)
    {
        setNegativeButton(negativeText,negativeListener, DialogInterface.BUTTON_NEGATIVE);
    }
    public void setNegativeButton(CharSequence negativeText,
                                  DialogInterface.OnClickListener negativeListener, int negativeWhich)
    {
        // Same rule as the positive button: null text ignores the listener and which as well.
        if(negativeText != null) {
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;
            this.negativeWhich = negativeWhich;
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's own header replaces the window title, and the transparent window background
        // removes the grey frame around the layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_simple);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//去掉周围灰色
        //设置头部和内容样式的背景
        applyBackgroundById(R.id.header, headerDrawable);
        applyBackgroundById(R.id.body, bodyDrawable);
        //头部
        if(TextUtils.isEmpty(title)){
            // With no title, the header, title and icon are all hidden, and the body may take a
            // separate background for that case.
            findViewById(R.id.header).setVisibility(View.GONE);
            findViewById(R.id.title).setVisibility(View.GONE);
            findViewById(R.id.icon).setVisibility(View.GONE);
            applyBackgroundById(R.id.body, bodyNoTitleDrawable);
        }else{
            ((TextView)findViewById(R.id.title)).setText(title);
            if(titleAppearance != 0)
                ((TextView)findViewById(R.id.title)).setTextAppearance(getContext(),titleAppearance);
            // With an icon, the title's left padding is halved so the text sits closer to it; for
            // example, 16 px becomes 8 px.
            if(iconResId > 0){
                ((ImageView)findViewById(R.id.icon)).setImageResource(iconResId);
                findViewById(R.id.title).setPadding(findViewById(R.id.title).getPaddingLeft()/2,
                        findViewById(R.id.title).getPaddingTop(),
                        findViewById(R.id.title).getPaddingRight(),
                        findViewById(R.id.title).getPaddingBottom());
                findViewById(R.id.icon).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.icon).setVisibility(View.GONE);
            }
        }
        //内容
        if(TextUtils.isEmpty(message)) {
            findViewById(R.id.message).setVisibility(View.GONE);
        }else{
            ((TextView)findViewById(R.id.message)).setText(message);
            if(messageAppearance != 0) {
                ((TextView) findViewById(R.id.message)).setTextAppearance(getContext(), messageAppearance);
            }
            // setTextIsSelectable exists from Honeycomb on; on older versions messageSelectable
            // has no effect.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                ((TextView)findViewById(R.id.message)).setTextIsSelectable(messageSelectable);
            }
        }
        // The custom view is added under R.id.view at full width, with a height that wraps its
        // content; without one, that container is hidden.
        if(customView != null){
            LinearLayout customViewLayout = ((LinearLayout)findViewById(R.id.view));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getContentWidth(),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            customViewLayout.addView(customView, layoutParams);
        }else{
            findViewById(R.id.view).setVisibility(View.GONE);
        }
        if(adapter != null) {
            ListView listView = (ListView) findViewById(R.id.list);
            listView.setAdapter(adapter);
            if (singleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
            // The index must lie in 0..count-1. For example, with 3 rows a checkedItem of 3 or -1
            // checks nothing. setSelectionFromTop scrolls the checked row to the top.
            if (singleChoice && checkedItem >= 0 && checkedItem < adapter.getCount()) {
                listView.setItemChecked(checkedItem, true);
                listView.setSelectionFromTop(checkedItem, 0);
            }
            // The wrapper calls the listener stored in itemClickListener and then dismisses the
            // dialog.
            listView.setOnItemClickListener(new DialogItemClickListener(this));
        }else{
            findViewById(R.id.list).setVisibility(View.GONE);
        }
        //底部
        boolean hasPositive = false;
        boolean hasNegative = false;
        // A button is shown when it has text or a listener, and is hidden when it has neither.
        if (positiveText != null) {
            ((TextView) findViewById(R.id.button_positive_label)).setText(positiveText);
            if(buttonAppearance != 0){
                ((TextView)findViewById(R.id.button_positive_label)).setTextAppearance(getContext(),buttonAppearance);
            }
            hasPositive = true;
        }

        // Only a button with a listener gets a click handler here, so a button that has text but a
        // null listener does not dismiss the dialog from this code.
        if(positiveListener != null){
            findViewById(R.id.button_positive).setOnClickListener(new DialogPositiveClickListener(this));
            hasPositive = true;
        }

        if(hasPositive == false)
            findViewById(R.id.button_positive).setVisibility(View.GONE);

        if (negativeText != null){
            ((TextView) findViewById(R.id.button_negative_label)).setText(negativeText);
            if(buttonAppearance != 0){
                ((TextView) findViewById(R.id.button_negative_label)).setTextAppearance(getContext(), buttonAppearance);
            }
            hasNegative = true;
        }
        if (negativeListener != null){
            findViewById(R.id.button_negative).setOnClickListener(new DialogNegativeClickListener(this));
            hasNegative = true;
        }

        if(hasNegative == false){
            findViewById(R.id.button_negative).setVisibility(View.GONE);
        }

        // With no buttons, both dividers are hidden. With one button, only the divider between the
        // buttons is hidden. With two, both dividers get their backgrounds.
        if (hasPositive == false && hasNegative == false) {
            findViewById(R.id.button_divider_top).setVisibility(View.GONE);
            findViewById(R.id.button_divider).setVisibility(View.GONE);
        } else if (hasPositive == false || hasNegative == false) {
            findViewById(R.id.button_divider).setVisibility(View.GONE);
            applyBackgroundById(R.id.button_divider_top, dividerTopDrawable);
        } else {
            applyBackgroundById(R.id.button_divider_top, dividerTopDrawable);
            applyBackgroundById(R.id.button_divider, dividerDrawable);
        }
    }
}
