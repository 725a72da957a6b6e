/*
 * Robolectric tests that run custom Android views on the JVM, checking input clamping, which
 * changes reach listeners, and grid rows across repeated layouts.
 */
package com.seltavio.daboo.ui;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelAndScaleTest {

	@Test
	public void wheelClampsToItsRangeAndReportsOnlyRealChanges() {
		Context context = RuntimeEnvironment.getApplication();
		WheelView day = new WheelView(context);
		final List<String> changes = new ArrayList<String>();
		day.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});
		// Items 1 to 28 sit at indices 0 to 27, so index 27 reads "28.".
		WheelNumericAdapter adapter = new WheelNumericAdapter(context, 1, 28, "%s.");
		day.setViewAdapter(adapter);
		// Index 30 passes the last index, 27, so the wheel should stop there and report 0>27.
		day.setCurrentItem(30, true); // day 31 in February
		assertEquals(27, day.getCurrentItem());
		assertEquals("28.", adapter.getItemText(day.getCurrentItem()));
		// Reselecting 27 must fire nothing; -3 clamps to 0, giving 27>0.
		day.setCurrentItem(27);
		day.setCurrentItem(-3);
		assertEquals("[0>27, 27>0]", changes.toString());
	}

	@Test
	public void scaleKeepsTheValueInsideItsRange() {
		ScaleMarkView scale = new ScaleMarkView(RuntimeEnvironment.getApplication());
		final List<String> changes = new ArrayList<String>();
		scale.setMinValue(0);
		scale.setMaxValue(500);
		// Set before the listener exists, so the start at 60 is not recorded.
		scale.setDefaultValue(60F);
		scale.setOnValueChangedListener(new ScaleChangeListener() {
			@Override
			public void onScaleChanged(ScaleMarkView view, BigDecimal oldValue, BigDecimal newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});
		assertEquals(new BigDecimal("60.0"), scale.getCurrentValue());
		scale.setValue(620.5F);
		assertEquals(new BigDecimal("500.0"), scale.getCurrentValue());
		// After 620.5 clamped to 500, this is no change and adds no entry.
		scale.setValue(500F);
		assertEquals("[60.0>500.0]", changes.toString());
	}

	@Test
	public void gridKeepsOneSetOfRowsInItsOwnCoordinates() {
		MyGridView grid = new MyGridView(RuntimeEnvironment.getApplication());
		// placed away from its parent's corner, then laid out again at a new height
		grid.layout(40, 100, 340, 400);
		// Only the height changes; three children afterwards means rows were not added again.
		grid.layout(40, 100, 340, 430);
		assertEquals(3, grid.getChildCount());
		// Zero although the grid sits at 40,100: children use the grid's coordinates.
		assertEquals(0, grid.getChildAt(0).getLeft());
		assertEquals(0, grid.getChildAt(0).getTop());
	}
}
