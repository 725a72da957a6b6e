/*
 * Confirms the target weight dialog; it stores the scale's value rounded to one decimal and
 * uploads only when the value changed.
 */
package com.seltavio.daboo.nearby;

import android.app.Dialog;
import android.view.View;

import com.seltavio.daboo.ui.ScaleMarkView;

import java.math.BigDecimal;

class TargetConfirmClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final ScaleMarkView scaleMark;

	TargetConfirmClickListener(HealthSettingsFragment healthSettingsFragment, Dialog dialog, ScaleMarkView scaleMark) {
		this.fragment = healthSettingsFragment;
		this.dialog = dialog;
		this.scaleMark = scaleMark;
	}

	@Override
	public void onClick(View v) {
		if (dialog.isShowing()) {
			scaleMark.stopScrolling();
			// HALF_UP at scale 1 turns 65.45 into 65.5 and 65.44 into 65.4.
			float targetValue = scaleMark.getCurrentValue().setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			// The Float is unboxed here, so the test compares values, not objects.
			if (fragment.targetWeight == null || fragment.targetWeight != targetValue) {
				fragment.targetWeight = targetValue;
				fragment.refreshLabels();
				fragment.uploadHealth();
			}
			dialog.dismiss();
		}
	}

	final HealthSettingsFragment fragment;
}
