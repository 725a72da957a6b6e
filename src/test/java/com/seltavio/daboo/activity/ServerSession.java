package com.seltavio.daboo.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;

import hotspot.server.HotspotServer;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Test support: the app with the stand-in server and a location fix, and a logged-in user. */
public final class ServerSession {

    private ServerSession() {
    }

    public static GlobalContext app() {
        return (GlobalContext) RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper (its clock moving 50 ms a step, for delayed posts) until done holds, at
     * most 15 s of real time: the HTTP calls run on threads.
     */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The verification code the stand-in server last sent to the phone (its SMS), or null. */
    public static String smsCode(String phone) throws IOException {
        return HotspotServer.startShared().store().smsCode(phone);
    }

    /**
     * Windows opened from now on are in touch mode, as on a phone that a person taps (outside it a
     * list keeps a selected row in view and may scroll its header away).
     */
    public static void touchMode() {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** What a person can tap is drawn: shown on screen (it and its parents visible), with a size. */
    public static <V extends View> V shown(V view) {
        // a frame, so that a pending layout has placed the view
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        if (view == null || !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("not drawn: " + view);
        }
        return view;
    }

    /** Taps a drawn view. */
    public static void tap(View view) {
        shown(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the drawn row at this position of a list or grid. */
    public static void tapRow(AdapterView<?> list, int position) {
        View row = shown(list).getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(shown(row), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers a new user on the server and logs in through the app's own login request. */
    public static Session login() throws InterruptedException {
        String phone = "139" + (System.nanoTime() % 100000000L);
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("pwd", "secret1");
        AndroidHttpHelp.getDataByPostMethod(ServerUrls.openApiSecureUrl(),
                AndroidHttpHelp.processParamsByJavaInterface(map, "seltavio.user.daboo.register"));
        final Session session = Session.getInstance(app());
        DabooRequests.login(phone, "secret1", new Handler(Looper.getMainLooper()));
        if (!waitFor(() -> session.isLogin() && phone.equals(session.getUser().getMobile()))) {
            throw new IllegalStateException("login failed");
        }
        return session;
    }
}
