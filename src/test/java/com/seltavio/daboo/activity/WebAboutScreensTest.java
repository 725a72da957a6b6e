package com.seltavio.daboo.activity;

import static com.seltavio.daboo.activity.ServerSession.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.ui.ShareDialog;
import com.seltavio.daboo.utils.ServerUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The web page screen with its share, about us and the surfing guide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartCommand.App.class)
public class WebAboutScreensTest {

    private static <T extends BaseActivity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void webPageLoadsWithTheTokenAndSharesWithoutIt() throws Exception {
        Session session = ServerSession.login();
        String page = ServerUrls.couponUrl + "501?x=1";
        WebActivity web = start(WebActivity.class, new Intent(app(), WebActivity.class).setData(Uri.parse(page)));
        WebView view = (WebView) web.findViewById(R.id.web_view);
        Uri loaded = Uri.parse(shadowOf(view).getLastLoadedUrl());
        assertEquals(session.getToKen(), loaded.getQueryParameter("t"));
        assertEquals(session.getToKen(), loaded.getQueryParameter("token"));
        assertEquals("1", loaded.getQueryParameter("x"));

        // the page engine's part: the page finished loading
        shadowOf(view).getWebViewClient().onPageFinished(view, loaded.toString());
        web.getTitleView().getCustomView().getChildAt(0).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        Uri shared = Uri.parse(GlobalContext.getShareBundle().getString("url"));
        assertNull(shared.getQueryParameter("t"));
        assertNull(shared.getQueryParameter("token"));
        assertEquals("1", shared.getQueryParameter("share"));

        // WeChat: the share stand-in answers "not shared", so no success toast and no points
        GridView platforms = (GridView) share.findViewById(R.id.share_icon_gv);
        shadowOf(platforms).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(share.isShowing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aboutUsShowsTheVersionAndFiveTapsTheDeviceInfo() {
        AboutUsActivity about = start(AboutUsActivity.class, new Intent(app(), AboutUsActivity.class));
        TextView text = (TextView) about.findViewById(R.id.about_us_text);
        assertTrue(text.getText().toString().contains("1.0"));
        for (int i = 0; i < 5; i++) {
            text.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(about.getSupportFragmentManager().findFragmentByTag("info"));
    }

    @Test
    public void surfGuideEndsWithIKnow() {
        HowToSurfActivity guide = start(HowToSurfActivity.class, new Intent(app(), HowToSurfActivity.class));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.how_get_point_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View iKnow = pager.findViewById(R.id.i_know);
        iKnow.performClick();
        assertTrue(guide.isFinishing());
    }
}
