/*
 * Shows two paged lists, current and history, in one pull-to-refresh list view by swapping each
 * tab's own adapter in and out. loadData starts a SecuritiesTask tagged with a mode code, and
 * onSecuritiesLoaded reads that code back from result.extraCount to choose the adapter, page
 * counter, status and footer to update. Each tab keeps its own status, page number and last-update
 * label, so switching tabs restores that tab's empty or failed view without reloading. A refresh
 * turns off scroll loading and the load callback turns it back on, so a next-page load cannot
 * start while a refresh is running. Logging out closes the screen.
 */
package com.seltavio.daboo.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.KimsSecuritiesEntity;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.Session.OnLoginToLogOutListener;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.request.ApiResult;
import com.seltavio.daboo.request.SecuritiesCallback;
import com.seltavio.daboo.request.SecuritiesTask;
import com.seltavio.daboo.ui.refresh.OnRefreshListener;
import com.seltavio.daboo.ui.refresh.PullToRefreshBase;
import com.seltavio.daboo.ui.refresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class KimsSecuritiesActivity extends BaseActivity implements View.OnClickListener, SecuritiesCallback, OnLoginToLogOutListener, OnRefreshListener<ListView> {
    
    private View currentButton, historyButton;
    private PullToRefreshListView refreshList;
    private ListView listView;
    private View emptyView, loadFailedView;
    
    private KimsSecuritiesAdapter currentAdapter, historyAdapter;
    
    private String currentUpdateTime, historyUpdateTime;
    /**
     * Per-tab status codes passed to updateStatusViews when the tab is shown again; both tabs
     * start in the normal state.
     */
    private int currentStatus = 61440;
    private int historyStatus = 61440; 
    
    /**
     * Starts false so that the first switchTab(true) from initViews counts as a change, which
     * creates the current adapter and starts its first refresh.
     */
    private boolean showingCurrent = false;
    /**
     * Page counters are set to 1 after a refresh and increased after each next-page load; a
     * pull-up asks for the counter plus one.
     */
    private int currentPage = 0;
    private int historyPage = 0;
    /**
     * Only compared with the number of rows loaded: a load that returns exactly this many rows
     * leaves the footer offering more, while any other count ends it.
     */
    private int pageSize = 20;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private boolean keyEventBlocked = false;
    
    private String formatTime(long time) {
        // A time of 0 gives an empty label rather than the date at the epoch.
        return 0 == time ? "" : dateFormat.format(new Date(time));
    }
    
    private void initViews() {
        setTitle(R.string.vouchers);

        currentButton   = findViewById(R.id.current_but);
        historyButton   = findViewById(R.id.history_but);
        
        currentButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);

        emptyView       = findViewById(R.id.not_data_view);
        emptyView.setOnClickListener(this);
        loadFailedView  = findViewById(R.id.load_failed_view);
        loadFailedView.setOnClickListener(this);
        
        refreshList     = (PullToRefreshListView) findViewById(R.id.recommended_list);
        listView        = refreshList.getRefreshableView();
        listView.setVerticalScrollBarEnabled(true);
        listView.setDividerHeight(0);
        refreshList.setOnRefreshListener(this);
        // Next pages load when the list scrolls to its end, not from a pull-up gesture.
        refreshList.setPullLoadEnabled(false);
        refreshList.setScrollLoadEnabled(true);
        
        switchTab(true);
    }
    
    // 61440: normal, 61441: no data, 61442: load failed
    private void updateStatusViews(int status) {
        
        switch(status) {
        case 61440:
            emptyView.setVisibility(View.GONE);
            loadFailedView.setVisibility(View.GONE);
            break;
        case 61441:
            emptyView.setVisibility(View.VISIBLE);
            loadFailedView.setVisibility(View.GONE);
            break;
        case 61442:
            emptyView.setVisibility(View.GONE);
            loadFailedView.setVisibility(View.VISIBLE);
            break;
        default:
            emptyView.setVisibility(View.GONE);
            loadFailedView.setVisibility(View.GONE);
        }
    }
    
    // mode: 65281/65282 refresh/next page of the current list, 65283/65284 of the history list
    private void loadData(int from, int limit, boolean isCurrent, int mode) {

        // The history flag is sent as "0" for the current list and "1" for the history list.
        String examine = (isCurrent ? "0" : "1");
        Bundle parmas = new Bundle();
        // Zero or negative values leave the parameter out, so a refresh, which passes 0 for both,
        // sends neither pageindex nor pagesize.
        if ( from > 0 )
            parmas.putString("pageindex", String.valueOf(from));
        if ( limit > 0 )
            parmas.putString("pagesize", String.valueOf(limit));
        
        // With no logged-in user no request is sent and the status views stay as they are.
        User user = Session.getInstance(null).getUser();
        if ( null != user )
        {
	        // The mode given here comes back in result.extraCount, which is how onSecuritiesLoaded
	        // tells a refresh from a next page and one tab from the other.
	        new SecuritiesTask(this, this, mode, user.getUserID(), examine).execute(parmas);
	        
	        // Hides both status views while the request runs; the callback shows them again if
	        // needed.
	        emptyView.setVisibility(View.GONE);
	        loadFailedView.setVisibility(View.GONE);
        }
    }
    
    private void switchTab(boolean isCurrent) {
        if ( isCurrent ) {
            currentButton.setSelected(true);
            historyButton.setSelected(false);
        }
        else
        {
            currentButton.setSelected(false);
            historyButton.setSelected(true);
        }
        // Choosing the tab that is already shown only updates the button states; the adapter and
        // status are left alone.
        if ( showingCurrent != isCurrent ) {
            showingCurrent = isCurrent;
            if ( isCurrent ) {
                if ( null == currentAdapter ) {
                    currentAdapter = new KimsSecuritiesAdapter(this, this);
                    listView.setAdapter(currentAdapter);
                    // The first visit to a tab creates its adapter and starts a pull refresh,
                    // which comes back through onPullDownToRefresh.
                    refreshList.doPullRefreshing(true, 0L);
                }
                else
                {
                    listView.setAdapter(currentAdapter);
                    // Compares the adapter's whole row count with pageSize, so 20 rows leaves the
                    // footer offering more, while 40 or 7 rows does not.
                    refreshList.updateFooterState(currentAdapter.getCount() == pageSize, 0);
                    updateStatusViews(currentStatus);
                }   
                if ( null != currentUpdateTime )
                    refreshList.setLastUpdatedLabel(currentUpdateTime);
            }
            else
            {
                if ( null == historyAdapter  ) {
                    historyAdapter = new KimsSecuritiesAdapter(this, this);
                    listView.setAdapter(historyAdapter);
                    refreshList.doPullRefreshing(true, 0L);
                }
                else
                {
                    listView.setAdapter(historyAdapter);
                    refreshList.updateFooterState(historyAdapter.getCount() == pageSize, 0);
                    updateStatusViews(historyStatus);
                }   
                if ( null != historyUpdateTime )
                    refreshList.setLastUpdatedLabel(historyUpdateTime);
            }
        }
    }
    
    private void updateRefreshTime(int mode) {

        String updateTime = formatTime(System.currentTimeMillis());
        // Only the refresh modes call this, so any mode other than 65281 is treated as the history
        // refresh 65283.
        if ( 65281 == mode )
            currentUpdateTime = updateTime;
        else
            historyUpdateTime = updateTime;

        refreshList.setLastUpdatedLabel(updateTime);
    }
    
    @Override
	public void OnGetUser(User user) {
		
	}

	@Override
	public void OnLogin() {
		
	}

	@Override
	public void OnLogout() {

		// A logout ends this screen, since the lists belong to the logged-in user.
		finish();
	}

	@Override
	public void OnUpDate() {
		
	}

	@Override
    public void onSecuritiesLoaded(ApiResult result, ArrayList<KimsSecuritiesEntity> items) {
        
        // Rows are applied only for result code 3841; code 3844 causes no list or status change,
        // and any other code is handled as a failure below.
        if ( 3841 == result.resultCode ) {
            emptyView.setVisibility(View.GONE);
            loadFailedView.setVisibility(View.GONE);

            switch ( result.extraCount ) {
            case 65281:
                currentStatus = 61440;
                updateRefreshTime(result.extraCount);
                // A refresh scrolls back to the top, replaces the rows and resets the page count
                // to 1.
                listView.setSelection(0);
                currentPage = 1;
                currentAdapter.setItems(items);
                break;
            case 65282:
                // A next page adds to the rows already shown and moves the page counter on by one.
                currentAdapter.addItems(items);
                currentPage++;
                break;
            case 65283:
                historyStatus = 61440;
                updateRefreshTime(result.extraCount);
                listView.setSelection(0);
                historyPage = 1;
                historyAdapter.setItems(items);
                break;
            case 65284:
                historyAdapter.addItems(items);
                historyPage++;
                break;
            }
            
            // An empty refresh marks only the tab that is on screen as having no data; a refresh
            // for the hidden tab leaves that tab's status unchanged.
            if ( ( (showingCurrent && result.extraCount == 65281) 
                    || (!showingCurrent && result.extraCount == 65283) ) 
                    && items.size() <= 0) {
                
                if ( showingCurrent ) {
                    currentStatus = 61441;
                }
                else
                {
                    historyStatus = 61441;
                }
                emptyView.setVisibility(View.VISIBLE);
            }
            
            // The footer belongs to the shared list view, so it is only updated for results of the
            // visible tab: 20 rows keep scroll loading offered, 7 rows end it.
            if ( (showingCurrent && (result.extraCount == 65281 || result.extraCount == 65282)) 
                    || (!showingCurrent && (result.extraCount == 65283 || result.extraCount == 65284)) ) {
                refreshList.updateFooterState(items.size() == pageSize, 0);
            }
        }
        else if ( 3844 != result.resultCode )
        {
            // A failed next page only shows a toast and keeps the rows already loaded; a failed
            // refresh of the visible tab switches that tab to the load-failed view.
            if ( ((showingCurrent) && (result.extraCount == 65282)) 
                    || ((!showingCurrent) && (result.extraCount == 65284)) ) {
                toast(R.string.load_failed_please_try_again);
            }
            else if ( (showingCurrent && result.extraCount == 65281) 
                    || (!showingCurrent && result.extraCount == 65283) ) {
                
                if ( showingCurrent ) {
                    currentStatus = 61442;
                }
                else
                {
                    historyStatus = 61442;
                }
                emptyView.setVisibility(View.GONE);
                loadFailedView.setVisibility(View.VISIBLE);
            }
        }
        // Runs for every result, so a pull in either direction always stops its indicator and
        // scroll loading turned off by onPullDownToRefresh comes back on.
        refreshList.onPullDownRefreshComplete();
        refreshList.onPullUpRefreshComplete();
        refreshList.setScrollLoadEnabled(true);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the flag is set every key event, including Back, is consumed here.
        if(keyEventBlocked){
            return true;
        }else{
            return super.dispatchKeyEvent(event);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
        case R.id.current_but:
            switchTab(true);
            break;
        case R.id.history_but:
            switchTab(false);
            break;
        default:
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kims_securities_layout);
        
        initViews();
        // The listener lets OnLogout close this screen; onDestroy removes it again.
        Session.getInstance(this).addLoginToLogOutListener(this);
        Session.getInstance(this).setRegistered(false);
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Session.getInstance(this).removeLoginToLogOutListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A refresh asks for the first page of the visible tab only.
        int mode = showingCurrent ? 65281 : 65283;
        loadData(0, 0, showingCurrent, mode);
        // Stops next-page loads until onSecuritiesLoaded turns scroll loading back on, so a new
        // page cannot land before the refreshed rows.
        refreshList.setScrollLoadEnabled(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        
        int mode;
        int nextPage;
        // For example, with the current tab on page 2 the request asks for pageindex 3.
        if ( showingCurrent ) {
            mode = 65282;
            nextPage = currentPage + 1;
        }
        else
        {
            mode = 65284;
            nextPage = historyPage + 1;
        }
        loadData(nextPage, 0, showingCurrent, mode);
    }

    @Override
    protected void onResume() {
    	
        super.onResume();
        // Every resume, including the first one after onCreate, refreshes the visible tab.
        refreshList.doPullRefreshing(true, 0L);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
