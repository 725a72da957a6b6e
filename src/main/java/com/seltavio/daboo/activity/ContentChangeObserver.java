/*
 * Content observer that refreshes MainActivity's message badge whenever the watched content
 * changes; onChange is delivered through the Handler given at construction.
 */
package com.seltavio.daboo.activity;

import android.database.ContentObserver;
import android.os.Handler;

class ContentChangeObserver extends ContentObserver {

        final MainActivity activity;
        ContentChangeObserver(MainActivity activity,Handler handler) {
            super(handler);
            this.activity = activity;
        }

        @Override
        public void onChange(boolean selfChange) {
            this.activity.refreshMessageBadge();
            super.onChange(selfChange);
        }

    }
