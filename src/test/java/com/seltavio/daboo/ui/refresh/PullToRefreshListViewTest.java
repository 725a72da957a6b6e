/*
 * Drives PullToRefreshListView inside a bare Activity. setUp counts pull-down and pull-up
 * callbacks and turns scroll loading on. The tests then call the footer state, the scroll handler
 * and doPullRefreshing directly, advancing the main looper's clock to run posted work and the
 * header animation. The header's LoadingState and position against getScrollY show whether a
 * refresh is running and shown.
 */
package com.seltavio.daboo.ui.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
	private PullToRefreshListView view;
	/**
	 * JUnit builds a new instance for each test, so the counters start at zero every time.
	 */
	private int downCalls;
	private int upCalls;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new PullToRefreshListView(activity);
		activity.setContentView(view);
		view.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				downCalls++;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				upCalls++;
			}
		});
		view.setScrollLoadEnabled(true);
	}

	@Test
	public void scrollLoadingStopsAfterLastPageAndResumesAfterError() {
		ListView list = view.getRefreshableView();
		// With more data off, a scroll that stops at idle must not ask for the next page. With
		// more data on again, the same stop asks once.
		view.updateFooterState(false, 0); // a short page: no more data
		view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(0, upCalls);

		view.updateFooterState(true, 0); // a failed load: scrolling may load again
		view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, upCalls);
		// a second stop while that load runs does not start another
		view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, upCalls);
	}

	@Test
	public void codeStartedRefreshRunsOnceUntilCompleted() {
		// The second call comes while the first refresh is running and starts nothing, so there is
		// one callback.
		view.doPullRefreshing(true, 0L);
		view.doPullRefreshing(true, 0L);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, downCalls);
		assertEquals(LoadingState.REFRESHING, view.getHeaderLoadingLayout().getState());

		view.onPullDownRefreshComplete();
		// 300 ms of looper time lets the completion return the header to RESET. Only after that
		// does a further doPullRefreshing start a second refresh.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(LoadingState.RESET, view.getHeaderLoadingLayout().getState());
		view.doPullRefreshing(false, 0L);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, downCalls);
	}

	@Test
	public void headerShowsOnlyWhileRefreshing() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		LoadingLayout header = view.getHeaderLoadingLayout();
		// The 20 ms idle lets the layout pass run, so the header has a measured height.
		assertTrue(header.getHeight() > 0);
		// at rest the header lies above the visible part of the view
		assertTrue(header.getBottom() <= view.getScrollY());

		view.doPullRefreshing(false, 0L);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		// While refreshing, the header's top is at or below the scroll position, so it is on
		// screen.
		assertTrue(header.getTop() >= view.getScrollY());

		view.onPullDownRefreshComplete();
		// it scrolls back by the wall clock
		for (int i = 0; i < 50 && header.getBottom() > view.getScrollY(); i++) {
			// At most 50 rounds of 20 ms, about one second of real time, with the looper clock
			// advanced alongside.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(header.getBottom() <= view.getScrollY());
	}
}
