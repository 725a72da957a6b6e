/*
 * Click handler that opens CurrentCityActivity from MainActivity and passes the activity's
 * currentCity as the "city" extra.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.view.View;

class CityPickClickListener implements View.OnClickListener {

        private final MainActivity activity;

        CityPickClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, CurrentCityActivity.class);
            // currentCity is read at click time, so the latest value is sent.
            intent.putExtra("city", activity.currentCity);
            activity.startActivity(intent);

        }
    }
