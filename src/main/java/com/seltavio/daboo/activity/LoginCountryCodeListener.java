/*
 * Handles a pick in the country list dialog. It shows the chosen label from activity.areaCodes in
 * countryView and stores the matching prefix in countryCode.
 */
package com.seltavio.daboo.activity;

import android.content.DialogInterface;

class LoginCountryCodeListener implements DialogInterface.OnClickListener {
    
    final LoginActicity activity;
    
    LoginCountryCodeListener(LoginActicity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Indexes 0, 1 and 2 map to "+86", "+82" and "+852" with labels areaCodes[0] to [2]. Any
        // other index changes nothing.
        switch (which) {
        case 0:
            activity.countryView.setText(activity.areaCodes[0]);
            activity.countryCode = "+" + 86;
            break;
        case 1:
            activity.countryView.setText(activity.areaCodes[1]);
            activity.countryCode = "+" + 82;
            break;
        case 2:
            activity.countryView.setText(activity.areaCodes[2]);
            activity.countryCode = "+" + 852;
            break;
        }
    }
    
}
