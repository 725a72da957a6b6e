/*
 * Checks AppUtils.getAgeFromBirthday with "yyyy-MM-dd" dates built relative to today, so the
 * expected ages hold whatever day the test runs. An empty birthday and a future one both give 0.
 */
package com.seltavio.daboo.utils;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsAgeTest {
	private static String daysFromNow(int years, int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, years);
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	@Test
	public void ageCountsOnlyBirthdaysAlreadyReached() {
		assertEquals(30, AppUtils.getAgeFromBirthday(daysFromNow(-30, 0)));
		// Thirty years back plus one day puts the birthday tomorrow, so only 29 birthdays have
		// passed.
		assertEquals(29, AppUtils.getAgeFromBirthday(daysFromNow(-30, 1)));
		assertEquals(0, AppUtils.getAgeFromBirthday(""));
	}

	@Test
	public void birthdayInTheFutureGivesZero() {
		assertEquals(0, AppUtils.getAgeFromBirthday(daysFromNow(1, 0)));
	}
}
