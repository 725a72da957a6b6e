/*
 * Handles a tap on a share target: the adapter builds the share Intent for the tapped position,
 * MainActivity starts it, and the dialog that holds the list is dismissed.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.seltavio.daboo.adapter.ShareAppAdapter;
import com.seltavio.daboo.utils.SimpleAlertDialog;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
        private final ShareAppAdapter adapter;
        private final SimpleAlertDialog dialog;

        final MainActivity activity;
        ShareItemClickListener(MainActivity activity,ShareAppAdapter adapter, SimpleAlertDialog dialog) {
            this.activity = activity;
            this.adapter = adapter;
            this.dialog = dialog;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int index, long id) {
            Intent intent = this.adapter.createShareIntent(index);
            this.activity.startActivity(intent);

            // Dismissal comes after startActivity, so if starting throws, the dialog stays open.
            this.dialog.dismiss();
        }

    }
