package com.seltavio.daboo.activity;

import android.view.View;
import android.webkit.WebView;

/**
 * Makes the WebView visible again once a page has finished loading.
 */
class ShowWebViewRunnable implements Runnable {
    final WebPageClient2 owner;
    private final WebView webView;

    ShowWebViewRunnable(WebPageClient2 webpageclient2, WebView webview) {
        owner = webpageclient2;
        webView = webview;
    }

    @Override
    public void run() {
        webView.setVisibility(View.VISIBLE);
    }
}
