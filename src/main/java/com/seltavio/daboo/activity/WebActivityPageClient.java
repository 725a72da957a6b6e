/*
 * Drives WebActivity's loading state from the WebView's page events. onPageStarted hides the view
 * and shows loading for any url other than lastUrl. onReceivedError swaps in a cached local error
 * page and records its uri in lastUrl. onPageFinished restores the view, the title and the title
 * action only when the finished page fits the error state. lastUrl on the activity and
 * loadingError here are the shared state that keeps these three callbacks in step.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.utils.AppUtils;

import java.io.File;
import java.io.IOException;

/**
 * Tracks page loads for WebActivity. It hides the view while loading, shows a local error page on
 * failure, and hands geo and tel links to other apps.
 */
class WebActivityPageClient extends WebViewClient {

    /**
     * True while the local error page is loading or showing.
     */
    private boolean loadingError;
    final WebActivity activity;

    WebActivityPageClient(WebActivity webactivity) {
        activity = webactivity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Proceeds only when loadingError equals (url == lastUrl). That is either a normal page
        // whose url differs from lastUrl, or the error page, whose url onReceivedError stored in
        // lastUrl.
        if (!activity.isFinishing() && (!(loadingError ^ TextUtils.equals(activity.lastUrl, url)))) {
            // Example: after an error, lastUrl holds the error file's uri and loadingError is
            // true. A late finish for the failing page has a url different from lastUrl and is
            // skipped. The error page's own finish matches lastUrl and proceeds.
            activity.hideLoading();
            // Undoes the INVISIBLE set in onPageStarted.
            activity.runOnUiThread(new ShowWebViewRunnable(this, view));
            String pageTitle = view.getTitle();
            if (!TextUtils.isEmpty(pageTitle)) {
                activity.setTitle(pageTitle);
            }
            // setTitleActionView receives the finished url, which may be the error page's file
            // uri.
            activity.setTitleActionView(url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (activity.isFinishing()) {
            return;
        }

        // A start for lastUrl itself, such as the error page, leaves visibility and loadingError
        // untouched.
        if (!TextUtils.equals(activity.lastUrl, url)) {
            view.setVisibility(View.INVISIBLE);
            activity.showLoading();

            // A new navigation clears the error state, so its finish is matched as a normal page.
            loadingError = false;
            activity.navigateTo(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        // Errors for lastUrl itself are not handled again, so a failing error page cannot loop.
        if (activity.lastUrl == null || !activity.lastUrl.equalsIgnoreCase(failingUrl)) {
            File cacheDir = AppUtils.getAppCacheDir(activity);
            // The version code in the file name makes a new app version copy a fresh error page.
            File errorHtml = new File(cacheDir, "error" + GlobalContext.getInstance().versionCode+".html");
            File errorImage = new File(cacheDir, "images/error.jpg");
            // Both files are recopied if either is missing. Copy failures are only logged, and the
            // error page is still loaded.
            if(!errorHtml.exists() || !errorImage.exists()){
                try {
                    // Deleting first leaves no stale partial file. delete on a missing file just
                    // returns false.
                    errorHtml.delete();
                    errorImage.delete();
                    AppUtils.saveStreamToFile(activity.getAssets().open("error.html"), errorHtml);
                    // The image keeps its images/ subpath inside the cache dir, the same as under
                    // assets.
                    AppUtils.saveStreamToFile(activity.getAssets().open("images/error.jpg"), errorImage);
                } catch (IOException e) {
                    e.printStackTrace();
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }

            // lastUrl is set before loadUrl so that onPageStarted treats the error page as current
            // and keeps loadingError true.
            activity.lastUrl = Uri.fromFile(errorHtml).toString();
            // The error page load goes through onPageStarted and onPageFinished like any other
            // page. Those callbacks recognize it because its uri equals lastUrl.
            view.loadUrl(activity.lastUrl);
            // loadUrl only queues the load, so setting loadingError afterwards is still seen by
            // the error page's callbacks.
            loadingError = true;
            activity.setTitle(R.string.error_webview);
        }
        // This runs for every error report, including repeated ones for the error page itself.
        activity.updateNoAccessVisibility();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // geo links open an external app. When none can handle them, a toast is shown. The
            // load is consumed either way.
            if ("geo".equalsIgnoreCase(scheme)) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (Exception ex) {
                    if ("geo".equalsIgnoreCase(scheme)) {
                        activity.toast(R.string.not_found_map);
                    }
                    return true;
                }
            } else if ("tel".equalsIgnoreCase(scheme)) {
                // A tel link goes to whatever app views it. If none can, the load is still
                // consumed and no message is shown.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return true;
                }
            }
        }
        // Null URLs and all other schemes load in the WebView.
        return false;
    }
}
