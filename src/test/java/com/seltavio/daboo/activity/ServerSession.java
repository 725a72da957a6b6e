/*
 * Gives Robolectric tests a shared way to reach the running application, to pump the main looper
 * while HTTP work finishes on other threads, to read the SMS code the local HotspotServer stored,
 * to switch on touch mode, and to register and log in a fresh user. login depends on waitFor,
 * because the login request answers through a main-looper Handler that only runs when the looper
 * is idled. Tests call login before they open screens that need a session.
 */
package com.seltavio.daboo.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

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
        // 300 rounds of a 50 ms sleep cap the real waiting at about 15 s. Each round also advances
        // the looper clock by 50 ms, so delayed posts of up to 15 s of looper time can fire.
        for (int i = 0; i < 300; i++) {
            // idleFor advances the looper clock and runs the posts that are due. This lets Handler
            // callbacks posted by worker threads run before done is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            // The sleep gives worker threads real time. Without it the loop would use up its 300
            // rounds before any response arrives.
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

    /** Registers a new user on the server and logs in through the app's own login request. */
    public static Session login() throws InterruptedException {
        // The phone number is "139" plus nanoTime modulo 10^8, for example nanoTime 123456789012
        // gives 13956789012. A small remainder gives fewer digits, but each call still gets a
        // number unlikely to match an earlier registration.
        String phone = "139" + (System.nanoTime() % 100000000L);
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("pwd", "secret1");
        // Registration runs synchronously on the test thread, so the user exists before the login
        // request is sent.
        AndroidHttpHelp.getDataByPostMethod(ServerUrls.openApiSecureUrl(),
                AndroidHttpHelp.processParamsByJavaInterface(map, "seltavio.user.daboo.register"));
        final Session session = Session.getInstance(app());
        DabooRequests.login(phone, "secret1", new Handler(Looper.getMainLooper()));
        // The wait also requires the session's mobile to match this phone, so a session left from
        // an earlier login does not count as success.
        if (!waitFor(() -> session.isLogin() && phone.equals(session.getUser().getMobile()))) {
            throw new IllegalStateException("login failed");
        }
        return session;
    }
}
