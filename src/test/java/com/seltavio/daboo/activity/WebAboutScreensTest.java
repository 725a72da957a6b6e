/*
 * Robolectric tests of the web page screen, the about screen, the guide and welcome screens, and
 * the WeChat share result screen. For the web screen the tests play the page engine themselves.
 * They call the WebViewClient callbacks by hand, read the last URL the shadow WebView was asked to
 * load, and fetch the script bridge registered under "AndroidFunction". The web tests check that
 * the login token is added to the loaded URL but left out of the shared one. They also check the
 * error page, the offline retry and the points dialog after a share. start builds an activity and
 * idles the main looper, so work posted during creation has run before the checks.
 */
package com.seltavio.daboo.activity;

import static com.seltavio.daboo.activity.ServerSession.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import android.text.Editable;
import android.text.TextWatcher;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.js.LoginOperation;
import com.seltavio.daboo.ui.AccumulatePointsDialog;
import com.seltavio.daboo.ui.ShareDialog;
import com.seltavio.daboo.wxapi.WXEntryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.nio.file.Files;
import com.seltavio.daboo.utils.ServerUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The web page screen with its share, about us and the surfing guide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartCommand.App.class)
public class WebAboutScreensTest {

    /**
     * setup runs create, start and resume, and the idle runs what they posted.
     */
    private static <T extends BaseActivity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void webPageLoadsWithTheTokenAndSharesWithoutIt() throws Exception {
        Session session = ServerSession.login();
        // The page already has its own query x=1, which must survive the token being added.
        String page = ServerUrls.couponUrl + "501?x=1";
        WebActivity web = start(WebActivity.class, new Intent(app(), WebActivity.class).setData(Uri.parse(page)));
        WebView view = (WebView) web.findViewById(R.id.web_view);
        Uri loaded = Uri.parse(shadowOf(view).getLastLoadedUrl());
        // The token goes in twice, as t and as token, next to the page's own parameters.
        assertEquals(session.getToKen(), loaded.getQueryParameter("t"));
        assertEquals(session.getToKen(), loaded.getQueryParameter("token"));
        assertEquals("1", loaded.getQueryParameter("x"));

        // the page engine's part: the page finished loading
        shadowOf(view).getWebViewClient().onPageFinished(view, loaded.toString());
        // the page's script names the page; the engine calls the bridge on a thread of its own,
        // and the title view is changed on the main thread only
        LoginOperation bridge = (LoginOperation) shadowOf(view).getJavascriptInterface("AndroidFunction");
        TextView title = (TextView) web.getTitleView().getTitle();
        // Records the thread of each title change, so the test can check that exactly one change
        // happened and that it ran on the main thread.
        List<Thread> changedOn = new ArrayList<Thread>();
        title.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changedOn.add(Thread.currentThread());
            }
            public void afterTextChanged(Editable s) {
            }
        });
        // Calls the bridge from a separate thread, as the engine would, then joins it. The main
        // looper is idled next so work posted to the main thread runs before the checks.
        Thread script = new Thread(() -> bridge.showTitle("Tea for two"));
        script.start();
        script.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tea for two", title.getText().toString());
        assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), changedOn);
        // The first child of the title bar's custom view opens the share dialog.
        DrawnViews.tap(web.getTitleView().getCustomView().getChildAt(0));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        // The shared URL drops both token parameters and adds share=1, while x=1 stays.
        Uri shared = Uri.parse(GlobalContext.getShareBundle().getString("url"));
        assertNull(shared.getQueryParameter("t"));
        assertNull(shared.getQueryParameter("token"));
        assertEquals("1", shared.getQueryParameter("share"));

        // WeChat: the share stand-in answers "not shared", so no success toast and no points
        GridView platforms = (GridView) share.findViewById(R.id.share_icon_gv);
        // The first platform is WeChat. The dialog closes, and with the share reported as not done
        // no toast appears.
        DrawnViews.tapRow(platforms, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(share.isShowing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aPageThatFailsShowsTheErrorPage() throws Exception {
        String page = "http://127.0.0.1:9/gone";
        WebActivity web = start(WebActivity.class, new Intent(app(), WebActivity.class).setData(Uri.parse(page)));
        WebView view = (WebView) web.findViewById(R.id.web_view);
        WebViewClient engine = shadowOf(view).getWebViewClient();
        engine.onPageStarted(view, page, null);
        // When a load starts, the fresh view is shown.
        DrawnViews.shown(web.findViewById(R.id.fresh));

        // On a connection error the screen loads a local error page file, whose path is taken from
        // the file URI.
        engine.onReceivedError(view, WebViewClient.ERROR_CONNECT, "refused", page);
        String errorPage = shadowOf(view).getLastLoadedUrl();
        File html = new File(Uri.parse(errorPage).getPath());
        // The error page refers to its image by a relative path, so the image must sit beside the
        // file, non-empty.
        assertTrue(new String(Files.readAllBytes(html.toPath()), "UTF-8").contains("src=\"images/error.jpg\""));
        assertTrue(new File(html.getParentFile(), "images/error.jpg").length() > 0);
        // Finishing the error page's load hides the fresh view and shows the web view again.
        engine.onPageStarted(view, errorPage, null);
        engine.onPageFinished(view, errorPage);
        shadowOf(Looper.getMainLooper()).idle();
        // the page is shown again (Robolectric's WebView measures 0 px, so only its visibility counts)
        assertTrue(view.isShown());
        assertFalse(web.findViewById(R.id.fresh).isShown());
    }

    @Test
    public void withoutNetworkTheRetryButtonReloadsThePage() throws Exception {
        String page = "http://127.0.0.1:9/page";
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored before the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        WebActivity web = start(WebActivity.class, new Intent(app(), WebActivity.class).setData(Uri.parse(page)));
        WebView view = (WebView) web.findViewById(R.id.web_view);
        shadowOf(view).getWebViewClient().onPageStarted(view, page, null);
        // With no active network, the load error shows the no-access layout instead of the error
        // page.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(view).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", page);
        DrawnViews.shown(web.findViewById(R.id.no_access_layout));

        shadowOf(cm).setActiveNetworkInfo(online);
        DrawnViews.tap(web.findViewById(R.id.wifi_shop_retry));

        // The reload may add its own query parameters, so the query is cleared before comparing
        // with the original page.
        assertEquals(page, Uri.parse(shadowOf(view).getLastLoadedUrl()).buildUpon().clearQuery().build().toString());
        assertFalse(web.findViewById(R.id.no_access_layout).isShown());
    }

    @Test
    public void aboutUsShowsTheVersionAndFiveTapsTheDeviceInfoToCopy() {
        AboutUsActivity about = start(AboutUsActivity.class, new Intent(app(), AboutUsActivity.class));
        TextView text = (TextView) about.findViewById(R.id.about_us_text);
        // The about text includes the app version.
        assertTrue(text.getText().toString().contains("1.0"));
        // Five taps on the text open the "info" dialog fragment; its positive button copies the
        // device information to the clipboard.
        for (int i = 0; i < 5; i++) {
            DrawnViews.tap(text);
        }
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment info = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("info");
        DrawnViews.tap(info.getDialog().findViewById(R.id.button_positive));

        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("DeviceID"));
    }

    @Test
    public void guidesCloseOnTheirButton() {
        // Both guide screens, with and without a guide_type, must finish when their finish button
        // is tapped.
        Intent[] guides = {
            new Intent(app(), NewGuideActivity.class),
            new Intent(app(), NewGuideActivity.class).putExtra("guide_type", "main_guide_find_1"),
            new Intent(app(), GuideAcitivity.class).putExtra("guide_type", "personal data"),
            new Intent(app(), GuideAcitivity.class).putExtra("guide_type", "subscription_guide_inited") };
        for (Intent intent : guides) {
            Activity guide = Robolectric.buildActivity(guideClass(intent), intent).setup().get();
            DrawnViews.tap(guide.findViewById(R.id.finish_button));
            // The intent string is the failure message, so a failing variant can be told apart.
            assertTrue(intent.toString(), guide.isFinishing());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> guideClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void welcomePagesStartTheApp() {
        // Sets the private needWelcome flag so the welcome pages are shown, and so the test can
        // see the welcome button clear it.
        ReflectionHelpers.setField(app(), "needWelcome", true);
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent(app(), WelcomeActivity.class));
        ViewGroup dots = (ViewGroup) welcome.findViewById(R.id.llayout);
        // The tapped third dot becomes disabled.
        DrawnViews.tap(dots.getChildAt(2));
        assertFalse(dots.getChildAt(2).isEnabled());

        // The welcome button starts the main screen and clears the welcome-needed flag.
        DrawnViews.tap(welcome.findViewById(R.id.welcome_button));

        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertFalse(app().isWelcomeNeeded());
    }

    @Test
    public void aWeChatShareThatEarnsPointsShowsThemUntilOk() throws Exception {
        Session session = ServerSession.login();
        // The points total before the share, compared after the dialog shows.
        int before = session.getUser().getIntegral();
        Bundle share = new Bundle();
        // Marks the pending share as the app's own share, which is the case the points dialog is
        // checked for.
        share.putString("type", "daboo_share");
        GlobalContext.setShareBundle(share);
        // The share result screen is started as WeChat would start it, with error code 0 in its
        // extras.
        WXEntryActivity wechat = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(app(), WXEntryActivity.class).putExtra("wx_resp_errcode", 0)).setup().get();

        // The dialog appears only after the server has answered, so it is awaited; by then the
        // user's points have risen.
        assertTrue(ServerSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AccumulatePointsDialog));
        Dialog points = ShadowDialog.getLatestDialog();
        assertTrue(session.getUser().getIntegral() > before);
        // Tapping the dialog's layout closes it and finishes the WeChat screen.
        DrawnViews.tap(points.findViewById(R.id.accumulate_dialog_layout));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(points.isShowing());
        assertTrue(wechat.isFinishing());
    }

    @Test
    public void surfGuideEndsWithIKnow() {
        HowToSurfActivity guide = start(HowToSurfActivity.class, new Intent(app(), HowToSurfActivity.class));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.how_get_point_viewpager);
        // The guide has three pages; jumping straight to the last one without animation creates
        // it, so its i_know button can be found and tapped to finish.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        DrawnViews.tap(pager.findViewById(R.id.i_know));
        assertTrue(guide.isFinishing());
    }
}
