package com.seltavio.daboo.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

/** Test support: a person taps only what is drawn, shown and larger than 0 px. */
public final class DrawnViews {

    private DrawnViews() {
    }

    /** Lays the windows out, then taps the view if it is shown with a size and acts on the tap. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        String name = view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name + " does nothing", view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
