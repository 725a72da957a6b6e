package com.seltavio.daboo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The holder for a view.
 */
class KimsSecuritiesViewHolder {

    /** The title text. */
    TextView titleText;

	/**
	 * Its background icon is set from the validity type in getView.
	 */
	TextView rightIconText;
	
	TextView shopNameText;

    /** The validity period text. */
    TextView timeText;

    /** The view layout. */
    View rowLayout;

    /** The logo image. */
    ImageView photo;

    /**
     * Filled once per inflated row in createRowView and kept as the row's tag.
     */
    final KimsSecuritiesActivity activity;

    KimsSecuritiesViewHolder(final KimsSecuritiesActivity activity) {
        this.activity = activity;
    }
        
}
