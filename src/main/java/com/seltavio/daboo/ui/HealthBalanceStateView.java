/*
 * A compact indicator that shows a formatted value plus a rising, falling or flat icon for one
 * measurement. Its value text and colour depend on the type and trend passed to updateState, and
 * it falls back to the flat state when the value is not positive.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltavio.daboo.R;

import java.text.NumberFormat;

public class HealthBalanceStateView extends LinearLayout {
	public static final float[] lowerBounds = {20, 20, 0.5f, 0f};
	public static final float[] upperBounds = {80, 80, 20, 99999f};
	private NumberFormat numberFormat;
	private TextView valueText;
	private ImageView stateIcon;

	public HealthBalanceStateView(Context context) {
		super(context);
		this.init(context);
	}

	public HealthBalanceStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public HealthBalanceStateView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.health_balance_state_layout, this, true);
		this.valueText = (TextView) this.findViewById(R.id.text_view);
		this.stateIcon = (ImageView) this.findViewById(R.id.state_view);
		// Uses the default locale with at most one decimal, so 12.34 shows as "12.3" and 12.0 as
		// "12"; grouping separators follow that locale.
		this.numberFormat = NumberFormat.getInstance();
		this.numberFormat.setMaximumFractionDigits(1);
		this.numberFormat.setMinimumFractionDigits(0);
	}

	/**
	 * Hides only the value text and swaps in the flat icon; the icon's visibility is left as it
	 * was.
	 */
	public void setFlatState() {
		this.valueText.setVisibility(View.GONE);
		this.stateIcon.setImageResource(R.drawable.icon_flat);
	}

	public void updateState(final int type, final double dv, final int trend) {
		if (this.valueText == null || this.stateIcon == null) {
			return;
		}
		// Zero or negative values, and NaN since the comparison fails, take the flat state.
		if (dv > 0) {
			this.valueText.setVisibility(View.VISIBLE);
			// type 3 is shown in kilocalories per day
			if (type == 3) {
				this.valueText.setTextColor(0xff98d900);
				this.valueText
						.setText(this.numberFormat.format(dv)+"KCal/日");
				this.stateIcon.setImageResource(R.drawable.icon_flat);
				this.stateIcon.setVisibility(View.GONE);
			} else {
				// Only the sign of trend matters: positive shows red with the rising icon,
				// negative blue with the falling icon, zero green with the flat icon.
				if (trend > 0) {
					this.valueText.setTextColor(0xffff5635);
					this.stateIcon.setImageResource(R.drawable.icon_rising);
				} else if (trend < 0) {
					this.valueText.setTextColor(0xff86bdff);
					this.stateIcon.setImageResource(R.drawable.icon_falling);
				} else {
					this.valueText.setTextColor(0xff98d900);
					this.stateIcon.setImageResource(R.drawable.icon_flat);
				}
				// type 2 is shown in kilograms, the others as percentages
				if (type == 2) {
					this.valueText.setText(this.numberFormat.format(dv) + "Kg");
				} else {
					this.valueText.setText(this.numberFormat.format(dv) + "%");
				}
			}
		} else {
			this.setFlatState();
		}
	}

}
