/*
 * Pull-to-refresh container around an inflated ListView that decides pull readiness from the
 * list's scroll position and can also load more automatically when scrolling stops at the bottom.
 * createListView registers this object as the list's scroll listener, and scroll callbacks are
 * then passed on to an optional outer listener. Enabling scroll loading adds a single footer view
 * to the list; startLoadingMore, reset and updateFooterState set its state, and canLoadMore blocks
 * further auto-loads while it shows NO_MORE_DATA or ONE_PAGE_DATA.
 */
package com.seltavio.daboo.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.ListView;

import com.seltavio.daboo.R;

public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener{
	/**
	 * Set by createListView; isAtTop and isAtBottom read it directly.
	 */
	private ListView listView;
	/**
	 * Scroll-load footer added to the list by setScrollLoadEnabled(true) and null until then; it
	 * is separate from the footer reached through the base class, so code here checks it for null
	 * before use.
	 */
	private LoadingLayout footerLayout;
	/**
	 * Outer listener that receives every scroll callback after this class has handled it.
	 */
	private AbsListView.OnScrollListener scrollListener;
	
	
	public PullToRefreshListView(Context context) {
		this(context, null);
	  }

	  public PullToRefreshListView(Context context, AttributeSet attrs) {
	      super(context, attrs);
	      // Pull-up loading starts disabled; the one-argument constructor gets this through this
	      // one.
	      setPullLoadEnabled(false);
	  }

	  public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
	      super(context, attrs, defStyle);
	      setPullLoadEnabled(false);
	  }
	  
	  /**
	   * Loading is allowed when no footer exists yet, or when its state marks neither the last
	   * page nor a single page.
	   */
	  private boolean canLoadMore() {
	      return footerLayout == null || (footerLayout.getState() != LoadingState.NO_MORE_DATA
	              && footerLayout.getState() != LoadingState.ONE_PAGE_DATA);
	  }
	  
		/**
		 * A null or empty adapter counts as the top, as does the first item when its top edge is
		 * not above the list.
		 */
		private boolean isAtTop() {
	        Adapter adapter = listView.getAdapter();
	        int firstChildTop = listView.getChildCount() > 0 ?
	        		listView.getChildAt(0).getTop() : 0;
	        return adapter == null || adapter.isEmpty() ||
	                (listView.getFirstVisiblePosition() == 0 && firstChildTop >= 0);
	    }

		/**
		 * Bottom is reached only when the last visible position is within one of the last adapter
		 * row and the last visible child is the scroll-load footer, lying no more than one footer
		 * height below the list's bottom edge.
		 */
		private boolean isAtBottom() {
	        Adapter adapter = listView.getAdapter();
	        if (adapter == null || adapter.isEmpty())
	            return true;
	        int lastItemPosition = adapter.getCount() - 1;
	        int lastVisiblePosition = listView.getLastVisiblePosition();
	        // With 21 adapter rows the last row is 20, so a last visible position of 19 or 20
	        // passes the first check.
	        final int edgeTop = 1;
	        if (lastVisiblePosition >= lastItemPosition - edgeTop) {
	            // Child index is the visible position minus the first visible one, capped at the
	            // last child in case the two counts disagree.
	            final int lastVisibleChild =
	                    Math.min(lastVisiblePosition - listView.getFirstVisiblePosition(), listView.getChildCount()-1);
	            View lastVisibleChildView = listView.getChildAt(lastVisibleChild);
	            // Without a footer (scroll loading never enabled) this test fails, so a non-empty
	            // list never counts as at the bottom.
	            if (lastVisibleChildView != null && lastVisibleChildView == footerLayout) {
	                int childBottom = lastVisibleChildView.getBottom();
	                int listBottom = listView.getBottom();
	                // the footer still counts while it lies at most one footer height below the list
	                int allowance = lastVisibleChildView.getHeight();
	                if (childBottom <= listBottom + allowance)
	                    return true;
	            }
	        }
	        return false;
	    }

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return createListView(context, attrs);
	}
	
	/**
	 * A load error resets the footer; otherwise pageSize is compared with this container's own
	 * child count, giving NO_MORE_DATA when larger and ONE_PAGE_DATA otherwise, e.g. pageSize 20
	 * with 2 children gives NO_MORE_DATA.
	 */
	public void updateFooterState(boolean loadError, int pageSize) {
		LoadingState state = loadError ? LoadingState.RESET 
				: ((pageSize > getChildCount()) ? LoadingState.NO_MORE_DATA : LoadingState.ONE_PAGE_DATA);
	    if (footerLayout != null) {
	    	footerLayout.setState(state);
        }
		// When scroll loading is on this returns the same footer, which is then set twice;
		// otherwise it is the base footer.
		LoadingLayout loadingLayout = getFooterLoadingLayout();
		if (loadingLayout != null) {
			loadingLayout.setState(state);
		}
	}
	
	@Override
	protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
		// The base footer is a rotating loading layout.
		return new RotateLoadingLayout(context);
	}
	
	protected ListView createListView(Context context, AttributeSet attrs) {
		// Inflated without a parent; registering this object as scroll listener is what lets
		// scroll state drive auto-loading.
		listView = (ListView)LayoutInflater.from(context).inflate(R.layout.list_view, null);
		listView.setOnScrollListener(this);
		return listView;
	}
	
    @Override
	public void reset() {
    	// The base resets first, then the scroll-load footer is returned to RESET as well.
    	super.reset();
    	if (footerLayout != null) {
    		footerLayout.setState(LoadingState.RESET);
    	}
	}

	@Override
	protected boolean isReadyForPullDown() {
		return isAtTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
        return isAtBottom();
	}
	
	@Override
	public LoadingLayout getFooterLoadingLayout() {
		// The scroll-load footer stands in for the base footer only while scroll loading is
		// enabled.
		return isScrollLoadEnabled() ? footerLayout : super.getFooterLoadingLayout();
	}
	
	@Override
	protected void startLoadingMore() {
		// After the base starts loading, the footer shows REFRESHING, which keeps canLoadMore
		// true.
		super.startLoadingMore();
		if (footerLayout != null) {
			footerLayout.setState(LoadingState.REFRESHING);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
        	scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Auto-load starts when scrolling goes idle or begins a fling while at the bottom, only
		// with scroll loading on and data not marked finished; the outer listener is told
		// afterwards in every case.
		if (isScrollLoadEnabled() && canLoadMore()) {
			if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE
					|| scrollState == OnScrollListener.SCROLL_STATE_FLING) && isReadyForPullUp()) {
				startLoadingMore();
			}
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}
	
	public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}
	
	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		// Acts only on a real change; the footer is created and added to the list once, later
		// toggles just show or hide it, and creating it needs listView to exist.
		if (isScrollLoadEnabled() != scrollLoadEnabled) {
			super.setScrollLoadEnabled(scrollLoadEnabled);
			if (scrollLoadEnabled) {
				if (footerLayout == null) {
					footerLayout = new FooterLoadingLayout(getContext());
				    // Added as a non-selectable footer with no data object.
				    listView.addFooterView(footerLayout, null, false);
				}
				footerLayout.show(true);
			} else {
				if (footerLayout != null) {
					footerLayout.show(false);
				}
			}
		}
	}

	
}
