/*
 * Collects dialog settings through chained setters and flattens them into an arguments Bundle
 * whose keys DialogFactory.createDialog reads back. Subclasses implement create to turn that
 * bundle into the object type T. Each setter returns the builder, so calls can be chained in any
 * order before toBundle or create.
 */
package com.seltavio.daboo.utils;

import android.os.Bundle;

/**
 * 对话框创建的抽象类,(利用builder模式来实现)
 */
@SuppressWarnings("unchecked")
public abstract class DialogArgsBuilder<T, F> {

    private CharSequence title;
    private int titleResId;
    private int iconResId;
    private CharSequence message;
    private int messageResId;
    private CharSequence positiveButton;
    private int positiveButtonResId;
    private CharSequence negativeButton;
    private int negativeButtonResId;
    /**
     * Both cancel flags start true, and createDialog combines them so that touch-outside
     * cancelling can only stay on while cancelable is also true.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    /**
     * -1 means no preselected row, so toBundle leaves the single-choice key out and createDialog
     * builds no single-choice list.
     */
    private int checkedItem = -1;
    private boolean useView;//对话框自定义View显示
    private boolean useAdapter;//对话框自定义Adapter显示
    private int requestCode;//标识
    public DialogArgsBuilder(){}
    public DialogArgsBuilder<T, F>  setTitleResId(int resId)
    {
        titleResId =resId;
        return this;
    }
    public DialogArgsBuilder<T, F> setMessageResId(int resId)
    {
        messageResId =resId;
        return this;
    }
    public DialogArgsBuilder<T, F> setMessage(CharSequence message)
    {
        this.message = message;
        return this;
    }
    public DialogArgsBuilder<T, F> setPositiveButtonResId(int resId)
    {
        positiveButtonResId =resId;
        return this;
    }
    public DialogArgsBuilder<T, F> setNegativeButtonResId(int resId)
    {
        negativeButtonResId =resId;
        return this;
    }
    public DialogArgsBuilder<T, F> setCancelable(boolean cancelable)
    {
        this.cancelable = cancelable;
        return this;
    }
    public DialogArgsBuilder<T, F> setRequestCode(int requestCode)
    {
        this.requestCode = requestCode;
        return this;
    }
    public DialogArgsBuilder<T, F> setIconResId(int resId)
    {
        this.iconResId = resId;
        return this;
    }
    public DialogArgsBuilder<T, F> setCanceledOnTouchOutside(boolean canceledOnTouchOutside)
    {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public Bundle toBundle()
    {
        // For title, message and both buttons, literal text wins over a resource id, and an id is
        // written only when positive, so 0 means unset. Example: setMessageResId(r) with message
        // still null writes argMessageResId, while setMessage("Hi") makes toBundle write
        // argMessage and skip the id.
        Bundle bundle = new Bundle();
        if(title != null)
            bundle.putCharSequence("argTitle", title);
        else if(titleResId > 0)
            bundle.putInt("argTitleResId", titleResId);
        if(iconResId > 0)
            bundle.putInt("argIcon", iconResId);
        if (message != null)
            bundle.putCharSequence("argMessage", message);
        else if(messageResId > 0)
            bundle.putInt("argMessageResId", messageResId);

        if (positiveButton != null)
            bundle.putCharSequence("argPositiveButton", positiveButton);
        else if(positiveButtonResId > 0)
            bundle.putInt("argPositiveButtonResId", positiveButtonResId);
        if (negativeButton != null)
            bundle.putCharSequence("argNegativeButton", negativeButton);
        else if(negativeButtonResId > 0)
            bundle.putInt("argNegativeButtonResId",negativeButtonResId );

        // These keys are written unconditionally, so every bundle from this builder carries both
        // cancel flags, the view and adapter switches and a request code, which is 0 by default.
        bundle.putBoolean("argCancelable", cancelable);
        bundle.putBoolean("argCanceledOnTouchOutside",canceledOnTouchOutside);
        if(checkedItem >= 0)
            bundle.putInt("argSingleChoiceCheckedItem",checkedItem);
        bundle.putBoolean("argUseView", useView);
        bundle.putBoolean("argUseAdapter",useAdapter);
        bundle.putInt("argRequestCode",requestCode);
        return  bundle;
    }
    /**
     * Subclasses decide what T is; FragmentDialogBuilder returns an AlertDialogFragment carrying
     * this bundle.
     */
    public abstract T create();
}
