/*
 * Applies the choice made in the sex dialog: male stores 1 and female 0, and the value is
 * refreshed and uploaded only when it was unset or differs.
 */
package com.seltavio.daboo.nearby;

import android.app.Dialog;
import android.view.View;

class SexOptionClickListener implements View.OnClickListener {
    private final Dialog sexDialog;
    private final View chooseSexMale;
    private final View chooseSexFemale;

	SexOptionClickListener(HealthSettingsFragment healthSettingsFragment, Dialog sexDialog, View chooseSexMale, View chooseSexFemale) {
		this.fragment = healthSettingsFragment;
		this.sexDialog = sexDialog;
		this.chooseSexMale = chooseSexMale;
		this.chooseSexFemale = chooseSexFemale;
	}

	@Override
	public void onClick(View v) {
		if (sexDialog.isShowing()) {
			// The XOR is true when the tapped option disagrees with the stored value, for example
			// when male is tapped while sex is 0.
			if (fragment.sex == null || (v==chooseSexMale) ^ (fragment.sex!=0)) {
				fragment.sex = v==chooseSexMale?1:0;
				fragment.refreshLabels();
				fragment.uploadHealth();
			}
			chooseSexMale.setSelected(fragment.sex!=0);
			chooseSexFemale.setSelected(fragment.sex==0);
			sexDialog.dismiss();
		}
	}

	final HealthSettingsFragment fragment;
}
