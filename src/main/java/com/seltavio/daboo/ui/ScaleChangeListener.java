/*
 * Listener given the old and new BigDecimal values when a scale view changes.
 */
package com.seltavio.daboo.ui;

import java.math.BigDecimal;

public interface ScaleChangeListener {
    void onScaleChanged(ScaleMarkView progressView, BigDecimal oldValue,
            BigDecimal newValue);
}
