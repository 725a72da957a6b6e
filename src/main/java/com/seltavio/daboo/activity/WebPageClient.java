/*
 * WebViewClient that hides the WebView and shows a loading dialog while a page loads, then shows
 * the page again and sets the title. If the activity's main url fails, it loads a bundled error
 * page copied into the cache dir. The hasError and currentUrl fields carry that state between the
 * callbacks. Geo, tel and application-type links are handed to external apps.
 */
package com.seltavio.daboo.activity;

import android.app.Dialog;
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
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;

class WebPageClient extends WebViewClient {

    private final Dialog loadingDialog;
    final MessageDetailsActivity activity;
    private boolean hasError;
    private String currentUrl;

    WebPageClient(MessageDetailsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.loadingDialog = dialog;
    }

    public void onPageFinished(WebView view, String hashcode) {
        super.onPageFinished(view, hashcode);

        // ! binds before ^, and ^ before &&, so this reads: not finishing and (no error XOR url
        // equals currentUrl). A normal page gives true^false, and the error page after a failure
        // gives false^true; both are true.
        if (!this.activity.isFinishing() && !this.hasError ^ TextUtils.equals(this.currentUrl, hashcode)) {
            if (this.loadingDialog.isShowing()) {
                this.loadingDialog.cancel();
            }

            // After an error, the page title is not used, so the error title set in
            // onReceivedError stays.
            if (!this.hasError) {
                String s = view.getTitle();
                if (!TextUtils.isEmpty(s)) {
                    this.activity.setTitle(s);
                }
            }

            view.setVisibility(View.VISIBLE);
            view.postDelayed(new WebPageRefreshRunnable(this), 100L);
        }

    }

    public void onPageStarted(WebView view, String hashcode, Bitmap bitmap) {
        super.onPageStarted(view, hashcode, bitmap);
        // Starting to load currentUrl, the error page, keeps hasError set and shows no dialog.
        if (!this.activity.isFinishing() && !TextUtils.equals(this.currentUrl, hashcode)) {
            view.setVisibility(View.INVISIBLE);
            this.loadingDialog.show();
            this.hasError = false;
        }

    }

    public void onReceivedError(WebView view, int i, String s, String hashcode) {
        // Only a failure of the activity's main url, compared without case, switches to the error
        // page.
        if (this.activity.url != null && this.activity.url.equalsIgnoreCase(hashcode)) {
            File file = AppUtils.getAppCacheDir(this.activity);
            // The name carries the version code, for example error12.html, so after a version
            // change the files are copied fresh and the cleanup thread deletes older ones.
            String s1 = "error" + GlobalContext.getInstance().versionCode + ".html";
            File hashcodeFile = new File(file, s1);
            File imageFile = new File(file, "images/error.jpg");
            // If either file is missing, both are deleted and copied again from assets; exceptions
            // are only logged, and the error page is still loaded.
            if (!hashcodeFile.exists() || !imageFile.exists()) {
                (new ErrorPageCleanupThread(this, file, s1)).start();

                try {
                    hashcodeFile.delete();
                    imageFile.delete();
                    AppUtils.saveStreamToFile(this.activity.getAssets().open("error.html"), hashcodeFile);
                    AppUtils.saveStreamToFile(this.activity.getAssets().open("images/error.jpg"), imageFile);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            this.currentUrl = Uri.fromFile(hashcodeFile).toString();
            view.loadUrl(this.currentUrl);
            this.hasError = true;
            this.activity.setTitle(R.string.error_webview);
        }

    }

    public boolean shouldOverrideUrlLoading(WebView view, String hashcode) {
        if (hashcode != null) {
            Uri uri;
            try {
                // Plus signs become %2B before decoding so they stay plus signs rather than
                // turning into spaces; if decoding fails, the raw string is parsed.
                uri = Uri.parse(URLDecoder.decode(hashcode.replace("+", "%2B"), "utf-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                uri = Uri.parse(hashcode);
            }
            String scheme = uri.getScheme();
            String contentType = URLConnection.guessContentTypeFromName(hashcode);
            // 地图、电话和文件链接交给外部应用打开
            if ("geo".equalsIgnoreCase(scheme) || "tel".equalsIgnoreCase(scheme)
                    || contentType != null && contentType.startsWith("application/")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                try {
                    this.activity.startActivity(intent);
                } catch (Exception e) {
                    if ("geo".equalsIgnoreCase(scheme)) {
                        this.activity.toast(R.string.not_found_map);
                    }
                }
                // true keeps the WebView from loading the link itself, even when no app could open
                // it.
                return true;
            }
        }
        return false;
    }
}
