/*
 * Turns an arguments bundle into a configured SimpleAlertDialog. Each key present is copied onto
 * the dialog, while content the bundle only switches on (custom view, adapter list, single-choice
 * items) is fetched from the target and the activity through the callback interfaces. Subclasses
 * supply getContext and getTarget, which the click listeners created here call at click time to
 * find whom to notify.
 */
package com.seltavio.daboo.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * dialog创建的工厂类
 */
public abstract  class DialogFactory<T, F, A extends Context> {

    protected DialogFactory(){}

    public abstract A getContext();
    public abstract F getTarget();

    public Dialog createDialog(Bundle args, F target, A activity) {
        // The dialog only stores these values; its onCreate turns them into views when it is first
        // shown.
        SimpleAlertDialog dialog = new SimpleAlertDialog(activity);
        if(args != null && args.containsKey("argTitle"))
            dialog.setTitle(args.getCharSequence("argTitle"));
        else if(args != null && args.containsKey("argTitleResId"))
            dialog.setTitle(args.getInt("argTitleResId"));
        if(args != null && args.containsKey("argIcon"))
            dialog.setIcon(args.getInt("argIcon"));
        if (args != null && args.containsKey("argMessage"))
            dialog.setMessage(args.getCharSequence("argMessage"));
        else if(args != null && args.containsKey("argMessageResId"))
            dialog.setMessage(args.getInt("argMessageResId"));
        if(args != null && args.containsKey("argMessageSelectable"))
            dialog.setMessageSelectable(args.getBoolean("argMessageSelectable"));
        int requestCode = 0;
        if(args != null && args.containsKey("argRequestCode"))
            requestCode = args.getInt("argRequestCode");
        // The target is asked first and the activity second. Because setCustomView replaces the
        // stored view with any non-null one, the activity's view wins when both implement
        // CustomViewProvider, and a null return keeps the earlier view.
        if(args != null && args.containsKey("argUseView") && args.getBoolean("argUseView")) {
            if (target != null && target instanceof CustomViewProvider) {
                dialog.setCustomView(((CustomViewProvider) target).createCustomView(dialog, requestCode));
            }
            if (activity != null && activity instanceof CustomViewProvider) {
                dialog.setCustomView(((CustomViewProvider) activity).createCustomView(dialog,requestCode));
            }
        }
        // Same ordering as the custom view: an activity adapter replaces a target adapter. Each
        // adapter comes with a listener that later notifies only the party that supplied it.
        if(args != null && args.containsKey("argUseAdapter") && args.getBoolean("argUseAdapter")) {
            if (target != null && target instanceof ListDialogCallback) {
                dialog.setAdapter(((ListDialogCallback) target).createAdapter(dialog, requestCode), new FragmentAdapterItemClickListener(this, dialog, requestCode));
            }
            if (activity != null && activity instanceof ListDialogCallback) {
                dialog.setAdapter(((ListDialogCallback) activity).createAdapter(dialog, requestCode), new ContextAdapterItemClickListener(this, dialog, requestCode));
            }
        }

        // Runs after the adapter step, so non-null single-choice items replace any adapter set
        // above, together with its click listener.
        if(args != null && args.containsKey("argSingleChoiceCheckedItem")){
            int selectedIndex = args.getInt("argSingleChoiceCheckedItem");
            if(target != null && target instanceof SingleChoiceCallback) {
                dialog.setSingleChoiceItems(((SingleChoiceCallback) target).getItems(dialog,requestCode),selectedIndex, new FragmentSingleChoiceListener(this, dialog, requestCode));
            }

            if (getContext() != null && getContext() instanceof SingleChoiceCallback) {
                dialog.setSingleChoiceItems(((SingleChoiceCallback) getContext()).getItems(dialog,requestCode),selectedIndex, new ContextSingleChoiceListener(this, dialog, requestCode));
            }
        }
        // Button text comes from literal text or, failing that, a string resource resolved through
        // the activity, and a button is added only when one of them is present. The which values 0
        // and 1 are stored on the dialog and passed back to these listeners, which do not read
        // them. The three-argument setPositiveButton also picks the notify text colour.
        CharSequence s = null;
        if(args != null && args.containsKey("argPositiveButton"))
            s = args.getCharSequence("argPositiveButton");
        else if(args != null && args.containsKey("argPositiveButtonResId"))
            s = activity.getString(args.getInt("argPositiveButtonResId"));
        if(s != null)
            dialog.setPositiveButton(s,new FragmentPositiveClickListener(this, requestCode), 0);
        s = null;
        if(args != null && args.containsKey("argNegativeButton"))
            s = args.getCharSequence("argNegativeButton");
        else if(args != null && args.containsKey("argNegativeButtonResId"))
            s = activity.getString(args.getInt("argNegativeButtonResId"));
        if(s != null)
            dialog.setNegativeButton(s,new FragmentNegativeClickListener(this, requestCode), 1);
        boolean cancelable = true;
        if(args != null && args.containsKey("argCancelable"))
            cancelable = args.getBoolean("argCancelable");
        // The ternary's condition is the whole && chain. So the result is false whenever
        // cancelable is false, and otherwise it is the touch-outside flag if that key is present.
        // Example: cancelable true with touch-outside false gives false, and cancelable false with
        // touch-outside true also gives false.
        cancelable = cancelable && args != null && args.containsKey("argCanceledOnTouchOutside")? args.getBoolean("argCanceledOnTouchOutside") :cancelable;
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }
}
