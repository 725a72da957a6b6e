/*
 * Stores a JSON string in JsonCache under a key with the application context and reads it back
 * unchanged. A key never stored returns the default the caller passes, here "none".
 */
package com.seltavio.daboo.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonCacheTest {

	@Test
	public void storedJsonIsReadBackAndMissingKeyGivesDefault() {
		Context context = RuntimeEnvironment.getApplication();
		JsonCache.putCache(context, "categories", "[{\"id\":1}]");
		assertEquals("[{\"id\":1}]", JsonCache.getCache(context, "categories", null));
		assertEquals("none", JsonCache.getCache(context, "cities", "none"));
	}
}
