/*
 * Mirrors the scale's value into the dialog's label while it moves, formatted like the stored
 * weight with up to two decimals and a kg suffix.
 */
package com.seltavio.daboo.nearby;

import android.widget.TextView;

import com.seltavio.daboo.ui.ScaleChangeListener;
import com.seltavio.daboo.ui.ScaleMarkView;

import java.math.BigDecimal;

class TargetValueListener implements ScaleChangeListener {
    private final TextView valueLabel;

	TargetValueListener(HealthSettingsFragment healthSettingsFragment, TextView valueLabel) {
		this.fragment = healthSettingsFragment;
		this.valueLabel = valueLabel;
	}

	@Override
	public void onScaleChanged(ScaleMarkView scaleMarkView, BigDecimal oldValue, BigDecimal newValue) {
		valueLabel.setText(fragment.formatWeight(newValue));
	}

	final HealthSettingsFragment fragment;
}
