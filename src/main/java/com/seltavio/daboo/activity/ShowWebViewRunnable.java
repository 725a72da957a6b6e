/*
 * Runnable that makes the given WebView visible when it runs. It also keeps the
 * WebActivityPageClient that created it as owner.
 */
package com.seltavio.daboo.activity;

import android.view.View;
import android.webkit.WebView;

class ShowWebViewRunnable implements Runnable {
    final WebActivityPageClient owner;
    private final WebView webView;

    ShowWebViewRunnable(WebActivityPageClient webpageclient2, WebView webview) {
        owner = webpageclient2;
        webView = webview;
    }

    @Override
    public void run() {
        webView.setVisibility(View.VISIBLE);
    }
}
