/*
 * Drives ScanHeadActivity under Robolectric with an image URL in the HEAD_LOG extra, then inspects
 * the ImageDetailFragment placed in R.id.head_fragment. The start helper builds the activity, runs
 * it through its lifecycle and drains the main looper so the fragment is in place. One test checks
 * that the URL reached the fragment as its "url" argument and that the image view was inflated.
 * The other checks that a file URL that cannot be read ends with the loading indicator gone. The
 * @Before step makes sure the shared ImageLoader is initialised before any activity uses it.
 */
package com.seltavio.daboo.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.seltavio.daboo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanHeadActivityTest {

	@Before
	public void initImageLoader() {
		// The app's GlobalContext does this at start; the test app is not GlobalContext yet.
		if (!ImageLoader.getInstance().isInited()) {
			// The guard skips init when the singleton is already set up, so repeated setups never
			// configure it twice.
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
	}

	private ScanHeadActivity start(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanHeadActivity.class)
				.putExtra(ScanHeadActivity.HEAD_LOG, url);
		ScanHeadActivity activity = Robolectric.buildActivity(ScanHeadActivity.class, intent).setup().get();
		// Draining the main looper runs work the activity posted during setup, such as fragment
		// transactions, before the caller looks at its views.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void showsTheHeadImagePageForTheUrl() {
		ScanHeadActivity activity = start("http://example.invalid/head.png");
		Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.head_fragment);
		assertTrue(page instanceof ImageDetailFragment);
		assertEquals("http://example.invalid/head.png", page.getArguments().getString("url"));
		assertNotNull(page.getView().findViewById(R.id.image));
	}

	@Test
	public void anImageThatCannotLoadHidesTheProgressBar() throws Exception {
		ScanHeadActivity activity = start("file:///no/such/head.png");
		View progress = activity.getSupportFragmentManager().findFragmentById(R.id.head_fragment)
				.getView().findViewById(R.id.loading);
		// The image fails to load off the main thread, so the test polls with real sleeps for up
		// to five seconds. It idles the looper each round to deliver the loader's callback. A
		// timeout is not thrown here; it shows up in the assertion below.
		long end = System.currentTimeMillis() + 5000;
		while (progress.getVisibility() != View.GONE && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.GONE, progress.getVisibility());
	}
}
