package com.seltavio.daboo.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seltavio.daboo.R;

/**
 * The dialog of the share-a-hotspot screen in one of four states, named by layoutName:
 * "layoutIsTaking" (connecting, with a progress bar and no button), "layoutPreemptSuccess",
 * "layoutPasswordMistake" and "layoutPreemptFailure".
 */
public class WifiShareDialog extends Dialog {
    private final String layoutName;
    private final TextView descriptionView;
    private final Button button;

    public WifiShareDialog(Context context, String layoutName, boolean cancelOnTouchOutside) {
        super(context, R.style.ShareDialog);
        this.layoutName = layoutName;
        setContentView(R.layout.wifi_share_dialog);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        descriptionView = (TextView) findViewById(R.id.share_dialog_description);
        button = (Button) findViewById(R.id.share_dialog_button);
        boolean taking = "layoutIsTaking".equals(layoutName);
        findViewById(R.id.share_dialog_progress).setVisibility(taking ? View.VISIBLE : View.GONE);
        button.setVisibility(taking ? View.GONE : View.VISIBLE);
        if (taking) {
            descriptionView.setText(R.string.share_wifi_taking);
        } else if ("layoutPreemptSuccess".equals(layoutName)) {
            descriptionView.setText(R.string.share_success);
        } else if ("layoutPasswordMistake".equals(layoutName)) {
            descriptionView.setText(R.string.wifi_net_password_incorrect_error);
        } else {
            descriptionView.setText(R.string.share_fail);
        }
    }

    public TextView getDescriptionView() {
        return descriptionView;
    }

    public Button getButton() {
        return button;
    }

    public String getLayoutName() {
        return layoutName;
    }
}
