/*
 * Array adapter for single-choice dialogs that lets the platform build each row, then restyles the
 * row's CheckedTextView with the owning dialog's check mark resource, item text appearance and row
 * background. SimpleAlertDialog.setSingleChoiceItems creates it with
 * android.R.layout.simple_list_item_single_choice, whose text1 view is a CheckedTextView, as the
 * cast requires.
 */
package com.seltavio.daboo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

class SingleChoiceAdapter extends ArrayAdapter<CharSequence> {

    final SimpleAlertDialog dialog;

    SingleChoiceAdapter(SimpleAlertDialog dialog, Context context, int resource, CharSequence[] objects) {
        super(context, resource, objects);
        this.dialog = dialog;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        if (view != null) {
            final CheckedTextView tv = (CheckedTextView) view.findViewById(android.R.id.text1);


            if (dialog.checkMarkResId != 0)
                tv.setCheckMarkDrawable(dialog.checkMarkResId);
            if (dialog.itemAppearance != 0) {
                tv.setTextAppearance(getContext(), dialog.itemAppearance);
            }
            // A null checkMarkDrawable leaves the row background unchanged, because
            // applyBackground skips nulls.
            dialog.applyBackground(tv, dialog.checkMarkDrawable);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

            } else {
                // Before Honeycomb the row gets explicit horizontal padding, 16 on the left and 12
                // on the right, passed through DisplayUtils.dipToPx.
                Resources r = getContext().getResources();
                tv.setPadding(DisplayUtils.dipToPx(r, 16.0F), 0, DisplayUtils.dipToPx(r, 12.0F), 0);
            }
        }
        return view;
    }
}
