/*
 * Handles a pick in the country list dialog. For positions 0 to 2 it shows the matching area name
 * and sets the fragment's areaCode, which selects the phone-number pattern and is sent as areaNo
 * with code requests. Any other position changes nothing.
 */
package com.seltavio.daboo.nearby;

import android.content.DialogInterface;

class CountryPickListener implements DialogInterface.OnClickListener{
		final RegisterStep1Fragment fragment;
		CountryPickListener(RegisterStep1Fragment f){
			fragment = f;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				fragment.countryText.setText(fragment.areaNames[0]);
				fragment.areaCode = "+86";
				break;
			case 1:
				fragment.countryText.setText(fragment.areaNames[1]);
				fragment.areaCode = "+82";
				break;
			case 2:
				fragment.countryText.setText(fragment.areaNames[2]);
				fragment.areaCode = "+852";
				break;
			default:
				break;
			}
		}
	}
