package com.seltavio.daboo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Test support: a view is used as a person uses it, only once its window, laid out at 480x800 as
 * the screens tool draws it, shows it with a size.
 */
public final class AccountTaps {

    private AccountTaps() {
    }

    /** Lays out the window holding v and fails unless v is shown on it, with a size. */
    public static <T extends View> T drawn(T v) {
        View root = v.getRootView();
        boolean page = root.getLayoutParams() instanceof WindowManager.LayoutParams
                && ((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, page ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.toString();
        for (View p = v; p != root; p = (View) p.getParent()) {
            assertEquals(name + " is hidden", View.VISIBLE, p.getVisibility());
        }
        Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
        assertFalse(name + " is 0 px", r.isEmpty());
        ((ViewGroup) root).offsetDescendantRectToMyCoords(v, r);
        assertTrue(name + " is off the screen", r.intersect(0, 0, root.getWidth(), root.getHeight()));
        return v;
    }

    public static void tap(View v) {
        assertTrue(drawn(v).isEnabled());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(View field, String text) {
        ((EditText) drawn(field)).setText(text);
    }

    /** Taps the view showing the given text (title bar views have no id). */
    public static void tapText(Activity a, String text) {
        for (View v : a.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                tap(v);
                return;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** Scrolls the list to the row at the (flat) position and taps the row as drawn. */
    public static void tapRow(AdapterView<?> list, int position) {
        drawn(list);
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            drawn(list);
        }
        View row = drawn(list.getChildAt(position - list.getFirstVisiblePosition()));
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
