/*
 * Share handler for a shop page in WebActivity, which uses the activity's shareBundle field as its
 * state: a null bundle marks the first tap. Both branches rewrite the url the same way. They
 * differ only in whether shop info is requested or the dialog is shown.
 */
package com.seltavio.daboo.activity;

import android.os.Bundle;
import android.view.View;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.ui.ShareDialog;

class WebStoreShareClickListener implements View.OnClickListener {

    final WebActivity activity;
    private final String url;

    WebStoreShareClickListener(WebActivity webactivity, String s) {
        activity = webactivity;
        url = s;
    }

    @Override
    public void onClick(View v) {
        String url1 = url;
        // The first tap only builds the bundle and may start loading shop info. The share dialog
        // opens from the second tap on.
        if (activity.shareBundle == null) {
            activity.shareBundle = new Bundle();
            // Cuts the url at the first "&t=" and appends "&share=1", so "a?x=1&t=9" becomes
            // "a?x=1&share=1". A trailing "&t=" is kept, because split drops the empty last part.
            if (url1.split("&t=").length > 1)
                activity.shareBundle.putString("url", url1.split("&t=")[0] + "&share=1");
            else
                activity.shareBundle.putString("url", url1 + "&share=1");
            // On the first tap, a logged-out user or a session with no user object gets no
            // shop-info request. The bundle exists by then anyway, so the next tap still opens the
            // dialog.
            if (activity.session.isLogin() && activity.session.getUser() != null) {
                activity.loadShopInfo(activity.session.getUser().getBid());
            }

        } else {
            // The url is rebuilt from the same stored url on every tap and overwrites the previous
            // value, so "&share=1" never appears twice.
            if (url1.split("&t=").length > 1)
                activity.shareBundle.putString("url", url1.split("&t=")[0] + "&share=1");
            else
                activity.shareBundle.putString("url", url1 + "&share=1");
            // The bundle is published globally before the dialog is built.
            GlobalContext.setShareBundle(activity.shareBundle);
            // The dialog receives the same bundle object that was just published.
            ShareDialog shareDialog = new ShareDialog(activity, R.style.ShareDialog, activity.shareBundle);
            shareDialog.show();
        }
    }
}
