package com.seltavio.daboo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltavio.daboo.ui.TabLayout;

import hotspot.server.HotspotServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The README's start command (not one of the tests: run it with -Dtest=StartCommand). Starts the
 * app under Robolectric from the manifest's launcher, with the stand-in server of stubs/ running,
 * follows the screens it opens and prints what each shows; on the main screen, each of its tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartCommand.App.class)
public class StartCommand {

    /** The app, with the stand-in server started before anything reads the server addresses. */
    public static class App extends GlobalContext {
        static {
            if (System.getProperty("baidu.location") == null) {
                System.setProperty("baidu.location", "39.9087,116.3975,Beijing,Tiananmen Square");
            }
            try {
                HotspotServer.startShared();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onCreate() {
            // An installed app is signed; this host's package is not (a test signature).
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                    new Signature[] { new Signature("0123456789abcdef") };
            super.onCreate();
        }
    }

    /** Starts the manifest's launcher and returns the screen the start lands on. */
    public static Activity launch() {
        GlobalContext app = (GlobalContext) RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(intent);
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            print(activity);
            activity = start(next);
        }
        return activity;
    }

    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the shown views, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static void print(Activity activity) {
        String state = activity.isFinishing() ? " (finished)" : "";
        System.out.println("== " + activity.getClass().getSimpleName() + state + ": " + visibleTexts(activity));
    }

    @Test
    public void run() throws InterruptedException {
        Activity main = launch();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tab_layout);
        for (int i = 0; tabs != null && i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            // Give the stand-in server's answers time to arrive.
            for (int wait = 0; wait < 10; wait++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.print("[tab " + ((TabLayout.TabMember) tabs.getChildAt(i).getTag()).getText() + "] ");
            print(main);
        }
        if (tabs == null) {
            print(main);
        }
    }
}
