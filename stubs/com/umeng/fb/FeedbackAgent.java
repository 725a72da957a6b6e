// Stand-in for Umeng Feedback's FeedbackAgent (com.umeng.fb): the feedback screen and service
// belonged to Umeng (discontinued); here opening it does nothing.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
    public FeedbackAgent(Context context) {
    }

    public void startFeedbackActivity() {
    }
}
