package com.seltavio.daboo.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/** Test support: a person taps only what is drawn, shown and larger than 0 px. */
public final class DrawnViews {

    private DrawnViews() {
    }

    /** Lays the windows out, then taps the view if it is shown with a size and acts on the tap. */
    public static void tap(View view) {
        drawn(view);
        assertTrue(view + " does nothing", view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asserts the view is drawn: shown and larger than 0 px once the windows are laid out. */
    public static View drawn(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        return view;
    }

    /** Types into a field that is drawn and tells what it takes (a hint). */
    public static void type(TextView field, String text) {
        drawn(field);
        assertTrue("no hint", field.getHint() != null && field.getHint().length() > 0);
        field.setText(text);
    }

    /** Taps the drawn row of a list at an adapter position (after the list's header rows). */
    public static void tapRow(ListView list, int position) {
        int at = position + list.getHeaderViewsCount();
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(at - list.getFirstVisiblePosition());
        assertTrue("row " + position + " is not drawn", row != null);
        drawn(row);
        assertTrue(list.performItemClick(row, at, list.getItemIdAtPosition(at)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
