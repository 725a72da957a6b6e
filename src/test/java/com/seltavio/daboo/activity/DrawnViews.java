/*
 * Drives a view hierarchy in Robolectric tests the way a person would. Every helper first runs the
 * main looper for 20 ms and lays the view's window out at 480x800. It then asserts that the target
 * is visible, has a size and is on the screen before acting. A tap is a real touch sent through
 * the root at the middle of the control's visible part, followed by advancing the main looper's
 * clock until the work the tap scheduled has run. Typing sets an EditText's text directly.
 */
package com.seltavio.daboo.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.shadows.ShadowLooper;

/**
 * A person's hands: lays the view's window out as a 480x800 screen shows it, and taps or types
 * only into views that are shown there with a size and, for controls, a word or a hint. A tap is a
 * touch at the control's middle, so a control that something covers there, or that takes the
 * focus instead of the tap, fails.
 */
public final class DrawnViews {
    private DrawnViews() {
    }

    /**
     * Lays the window holding the view out on a 480x800 screen: a page fills it, a dialog or popup
     * takes its own size, at most the screen's.
     */
    public static void layout(View view) {
        View root = view.getRootView();
        ViewGroup.LayoutParams window = root.getLayoutParams();
        // True for any root whose params are not a WindowManager window, and for an activity's
        // base window. Dialogs and popups have other types, so their height is capped at 800
        // instead of fixed to it.
        boolean page = !(window instanceof WindowManager.LayoutParams)
                || ((WindowManager.LayoutParams) window).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        // Example: a dialog whose window is WRAP_CONTENT in both directions gets AT_MOST 480 by
        // AT_MOST 800. A root with no layout params counts as a page and gets EXACTLY 480 by
        // EXACTLY 800.
        root.measure(spec(window == null ? 0 : window.width, 480, false),
                spec(window == null ? 0 : window.height, 800, !page));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    /**
     * A positive size is taken exactly. Otherwise the screen size is used, as a cap when atMost is
     * set or the size is WRAP_CONTENT, and exactly in every other case, which covers MATCH_PARENT
     * and zero.
     */
    private static int spec(int size, int screen, boolean atMost) {
        return size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(screen, atMost || size == ViewGroup.LayoutParams.WRAP_CONTENT
                        ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY);
    }

    /**
     * Lays out the window holding the view (after a frame, so that what the screen posted has run)
     * and fails unless the view is shown on it with a size; a view below the fold is scrolled to.
     */
    public static <V extends View> V shown(V view) {
        assertNotNull("no such view", view);
        // Advancing 20 ms runs what was posted to the main thread before measuring, so the layout
        // sees the content those tasks set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        layout(view);
        View root = view.getRootView();
        Rect r = onScreen(view);
        // Only a view lying wholly above or below the root's height is scrolled to; a partly
        // visible view is left where it is.
        if (r.bottom <= 0 || r.top >= root.getHeight()) {
            // below or above the fold: a person scrolls to it
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            r = onScreen(view);
        }
        assertTrue(view + " is hidden", view.isShown());
        assertTrue(view + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        // Rect.intersect also trims r to the root, but only its true or false result matters here.
        assertTrue(view + " is off the screen", r.intersect(0, 0, root.getWidth(), root.getHeight()));
        return view;
    }

    /**
     * Uses window coordinates, the same space as the root's bounds, so callers can compare the
     * result with 0 to the root's width and height.
     */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * Taps a shown, enabled control that shows its word or hint (an icon is judged by the eye): the
     * touch goes through its window at the middle of the control's part on the screen.
     */
    public static void tap(View control) {
        shown(control);
        assertTrue(control + " is disabled", control.isEnabled());
        assertTrue(control + " shows no word", control instanceof ImageView || hasWord(control));
        View root = control.getRootView();
        Rect r = onScreen(control);
        // Clipping first puts the touch in the middle of the visible part. A control from y=-100
        // to y=100 on an 800 px root is touched at y=50, not at y=0.
        r.intersect(0, 0, root.getWidth(), root.getHeight());
        // Read before the touch, so the focus check below can tell whether the tap itself moved
        // the focus.
        boolean focused = control.isFocused();
        long now = SystemClock.uptimeMillis();
        // DOWN and UP land at the same point 50 ms apart. Both are dispatched from the root, so
        // hit-testing decides which view receives them.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        // Checked before the main looper runs again, while the view that received the touch still
        // reports pressed. A view lying on top would have taken the touch instead.
        assertTrue(control + " is covered: the touch went to another view", control.isPressed());
        // A clickable view that is focusable in touch mode and not yet focused spends its first
        // tap on taking the focus, so its click listener does not run.
        assertFalse(control + " took the focus, not the tap",
                control.hasOnClickListeners() && !focused && control.isFocused() && control.isFocusableInTouchMode());
        // the clock moves on while the tap's work falls due, as on a device: the click (a list row's
        // once its pressed state has shown), then what it started, such as an animation that keeps
        // asking for frames (a switch's thumb), at most 300 ms
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + 300;
        // The loop runs at least once, so every tap advances the clock by at least 10 ms. It stops
        // after 300 ms, when nothing is scheduled (a zero next time), or when the next task is
        // more than 150 ms ahead.
        do {
            main.idleFor(Duration.ofMillis(10));
        } while (SystemClock.uptimeMillis() < end && main.getNextScheduledTaskTime().toMillis() > 0
                && main.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis() + 150);
    }

    /**
     * True for a shown TextView with text or a non-empty hint, or for a group with any such
     * descendant. Other views and empty groups have no word.
     */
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

    /** Types into a shown, enabled field that says what it takes. */
    public static void type(View field, String text) {
        // The cast throws ClassCastException for any view that is not an EditText.
        EditText edit = (EditText) shown(field);
        assertTrue(field + " is disabled", edit.isEnabled());
        assertTrue(field + " has no hint", edit.getHint() != null && edit.getHint().length() > 0);
        // Replaces the whole text in one step; no key events or input-method calls are made.
        edit.setText(text);
    }

    /** Taps the view showing the given text (title bar views have no id). */
    public static void tapText(Activity a, String text) {
        // Only touchable views are searched. The first TextView whose text matches exactly is
        // tapped, and any later match is ignored.
        for (View v : a.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                tap(v);
                return;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** Row i of a shown list or grid (a list's header rows count), scrolled to and shown. */
    public static View row(AdapterView<?> list, int i) {
        shown(list);
        // i is an adapter position, header rows included. Outside the visible range, setSelection
        // moves the list there and the list is laid out again.
        if (i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition()) {
            list.setSelection(i);
            shown(list);
        }
        // The child index is the position minus the first visible one: with rows 3 to 8 visible,
        // position 5 is child 2. A null child fails in shown as no such view.
        return shown(list.getChildAt(i - list.getFirstVisiblePosition()));
    }

    /** Taps row i of a shown list or grid (a list's header rows count). */
    public static void tapRow(AdapterView<?> list, int i) {
        tap(row(list, i));
    }
}
