/*
 * Starts CouponsVerifyActivity from the web screen when its view is tapped, gated on who is signed
 * in.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;

class WebCouponVerifyClickListener implements View.OnClickListener {
    final WebActivity activity;

    WebCouponVerifyClickListener(WebActivity webactivity) {
        activity = webactivity;
    }

    @Override
    public void onClick(View v) {
        // The session is read on every click, so a login or logout after the listener was set is
        // honoured.
        Session session1 = Session.getInstance(activity);

        // A logged-in user with a bid but no group id gets a message instead of the verify screen.
        // Logged-out users and all others go straight through.
        if (session1.isLogin() && session1.getUser() != null
                && !TextUtils.isEmpty(session1.getUser().getBid())
                && TextUtils.isEmpty(session1.getUser().getGroudId())) {
            activity.toast(R.string.message_no_pass);
            return;
        }
        // The activity itself is the context, so the verify screen opens on top of the web screen.
        activity.startActivity(new Intent(activity, CouponsVerifyActivity.class));
    }
}
