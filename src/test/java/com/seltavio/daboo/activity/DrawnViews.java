package com.seltavio.daboo.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A person's hands: lays the view's window out as a 480x800 screen shows it, and taps or types
 * only into views that are shown there with a size and, for controls, a word or a hint.
 */
public final class DrawnViews {
    private DrawnViews() {
    }

    /** Lays out the window holding the view and fails unless the view is shown on it. */
    public static View shown(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (at[1] >= 800 || at[1] + view.getHeight() <= 0) {
            // below or above the fold: a person scrolls to it
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            view.getLocationInWindow(at);
        }
        assertTrue(view + " is hidden", view.isShown());
        assertTrue(view + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(view + " is off the screen", at[0] < 480 && at[1] < 800 && at[0] + view.getWidth() > 0);
        return view;
    }

    /** Taps a shown, enabled control that shows its word or hint (an icon is judged by the eye). */
    public static void tap(View view) {
        shown(view);
        assertTrue(view + " is disabled", view.isEnabled());
        assertTrue(view + " shows no word", view instanceof ImageView || hasWord(view));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean hasWord(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            return view.isShown() && (text.getText().length() > 0 || text.getHint() != null && text.getHint().length() > 0);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasWord(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Types into a shown field that says what it takes. */
    public static void type(View field, String text) {
        TextView edit = (TextView) shown(field);
        assertTrue(field + " has no hint", edit.getHint() != null && edit.getHint().length() > 0);
        edit.setText(text);
    }

    /** Taps row i of a shown list (a list's header rows count). */
    public static void tapRow(AdapterView<?> list, int i) {
        shown(list);
        View row = list.getChildAt(i - list.getFirstVisiblePosition());
        shown(row);
        assertTrue(list.performItemClick(row, i, list.getItemIdAtPosition(i)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
