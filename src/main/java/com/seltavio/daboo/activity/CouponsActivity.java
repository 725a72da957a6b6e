/*
 * Lists nearby coupons under two tabs, Recommended and Beside, which share one adapter whose type
 * is set to "0" or "1". Coupons come from a CouponLoader run under loader id 1001 with the offline
 * flag. The loader is restarted on each onStart, on some tab switches, and whenever CouponStore
 * notifies this activity as its observer. populateCoupons hands the result to the adapter and
 * refreshes the per-type badge counts. Swiping an item removes it and starts a CouponCancelThread,
 * and tapping opens its details. While the screen is resumed, push notifications are muted through
 * PushReceiver and pending coupon notifications are cancelled.
 */
package com.seltavio.daboo.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.adapter.CouponAdapter;
import com.seltavio.daboo.database.CouponStore;
import com.seltavio.daboo.entity.CouponBean;
import com.seltavio.daboo.im.IMNotification;
import com.seltavio.daboo.loader.CouponLoader;
import com.seltavio.daboo.loader.LoadResult;
import com.seltavio.daboo.receiver.PushReceiver;
import com.seltavio.daboo.ui.OnPositionSelectedListener;
import com.seltavio.daboo.ui.SlideCutListView;
import com.seltavio.daboo.ui.TitleView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CouponsActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<LoadResult<List<CouponBean>>>, View.OnClickListener, AdapterView.OnItemClickListener,
        OnPositionSelectedListener,
        Observer {

    private SlideCutListView listView;

    private CouponAdapter adapter;

    private View emptyView;

    private ProgressBar loadingBar;

    private TitleView titleView;

    /**
     * Starts false, so the switchTab(true) call in initViews counts as a change and builds the
     * adapter.
     */
    private boolean isRecommendedTab = false;

    /**
     * Allows one extra load on the first tab change after the adapter exists; later changes only
     * retag the adapter.
     */
    private boolean firstLoad = true;

    private View recommendedButton;

    private View besideButton;

    private View number1View;

    private View number2View;

    private TextView newNumberText1;

    private TextView newNumberText2;

    /**
     * Registered as an observer in initViews and removed in onDestroy; its change notifications
     * restart the loader through update.
     */
    private CouponStore couponManager;

    private SharedPreferences preferences;

    NotificationManager notificationManager;

    private void initViews() {
        listView = (SlideCutListView)findViewById(R.id.messages_list);

        emptyView = findViewById(R.id.empty);

        emptyView.setOnClickListener(this);
        loadingBar = (ProgressBar)findViewById(R.id.loading_progressbar);
        recommendedButton = findViewById(R.id.recommended_but);
        besideButton = findViewById(R.id.beside_but);
        recommendedButton.setOnClickListener(this);
        besideButton.setOnClickListener(this);

        number1View = findViewById(R.id.number_view_1);
        number2View = findViewById(R.id.number_view_2);
        newNumberText1 = (TextView)findViewById(R.id.new_number_text_1);
        newNumberText2 = (TextView)findViewById(R.id.new_number_text_2);

        loadingBar.setVisibility(View.VISIBLE);

        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        couponManager = CouponStore.getInstance();

        // Registered before the first load, so store changes made while loading also trigger a
        // reload.
        couponManager.addObserver(this);

        listView.setOnItemClickListener(this);

        listView.setOnDismissCallback(this);

        // Creates the adapter and starts the first load, so it must run after the list view and
        // tab buttons are found.
        switchTab(true);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Hides the badge for a zero or negative count, shows the number up to 99, and shows "99+"
     * from 100 on. For example, 42 shows "42" and 150 shows "99+".
     */
    private void updateBadge(TextView numberText, View numberView, long count) {
        if (numberText != null) {
            if (count <= 0) {
                numberView.setVisibility(View.GONE);
            }
            else {
                numberView.setVisibility(View.VISIBLE);
                if (count >= 100) {
                    numberText.setText("99+");
                }
                else {
                    numberText.setText(String.valueOf(count));
                }
            }
        }
    }

    /**
     * Looks up the two action views by the ids given to them in onCreate and skips either one if
     * it is not found. Going by onClick and onResume, they are shown on the Beside tab and hidden
     * on the Recommended tab.
     */
    private void updateTitleButtons(boolean isRecommended) {

        View subscriptionView = getTitleView().findViewById(R.id.btn_id_subscription);

        View mapSearch = getTitleView().findViewById(R.id.btn_id_map_search);

        if (subscriptionView != null) {

            subscriptionView.setVisibility(isRecommended ? View.VISIBLE : View.GONE);
        }
        if (mapSearch != null) {
            mapSearch.setVisibility(isRecommended ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Switch tabs.<br/>
     * The two tabs are: Recommended and Beside.
     * 
     * @param isRecommended true if switch to Recommended,<br/>
     *            false if switch to Beside
     */
    private void switchTab(boolean isRecommended) {
        // Button selection is updated on every call, but the rest runs only when the tab actually
        // changes.
        if (isRecommended) {
            recommendedButton.setSelected(true);
            besideButton.setSelected(false);
        }
        else {
            recommendedButton.setSelected(false);
            besideButton.setSelected(true);
        }

        if (isRecommendedTab != isRecommended) {
            isRecommendedTab = isRecommended;

            // Trace: initViews calls switchTab(true) with the adapter null, so the adapter is
            // built and loaded here while firstLoad stays true. The first switch to Beside takes
            // the else branch, loads once and clears firstLoad. Later switches only change the
            // adapter type.
            if (adapter == null) {
                adapter = new CouponAdapter(this);
                listView.setAdapter(adapter);

                loadCoupons(isRecommended);
            }
            else {
                if (firstLoad) {
                    loadCoupons(isRecommended);

                    firstLoad = false;
                }
            }

            if (isRecommended) {
                adapter.setType("0");
            }
            else {
                adapter.setType("1");
            }

            // The empty view follows the adapter's count after its type changes.
            boolean hasElements = (adapter.getCount() <= 0) ? false : true;
            emptyView.setVisibility(hasElements ? View.GONE : View.VISIBLE);

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPositionSelected(int position) {
        CouponBean bean = (CouponBean)adapter.getItem(position);
        if (bean != null) {
            // The coupon leaves the list at once, and the cancellation runs on its own thread with
            // the same bean.
            adapter.removeItem(bean);

            new CouponCancelThread(this, bean).start();
        }
    }

    /**
     * @param loader the Loader object which generated the results
     * @param coupons the result of loading operation.
     */
    public void populateCoupons(Loader<LoadResult<List<CouponBean>>> loader,
            LoadResult<List<CouponBean>> coupons) {
        // Only results from loader 1001 are applied to the adapter. The badges are recounted from
        // the store by type, not from the loaded list.
        loadingBar.setVisibility(View.GONE);

        if (loader.getId() == 1001) {
            emptyView.setVisibility(View.GONE);
            adapter.setData(coupons.data);

            updateBadge(newNumberText1, number1View, couponManager.countByType("0"));
            updateBadge(newNumberText2, number2View, couponManager.countByType("1"));
        }

        boolean hasElements = adapter.getCount() > 0 ? true : false;
        emptyView.setVisibility(hasElements ? View.GONE : View.VISIBLE);
    }

    /**
     * Starts the coupon loader with the offline flag set; the argument is not used.
     */
    public void loadCoupons(boolean isOffline) {
        final Bundle bundle = new Bundle();

        bundle.putBoolean("is_offline", true);

        // restartLoader discards a running load with the same id and starts over with these
        // arguments, so repeated calls do not pile up loaders.
        getSupportLoaderManager().restartLoader(1001, bundle, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.recommended_but:
            // Passing false hides the subscription and map actions on the Recommended tab; the
            // Beside button passes true to show them.
            updateTitleButtons(false);
            switchTab(true);
            break;
        case R.id.beside_but:
            updateTitleButtons(true);
            switchTab(false);
            break;
        case R.id.btn_id_subscription:
            startActivity(new Intent(this, MySubscribe.class));
            break;
        case R.id.btn_id_map_search:

            Intent findIntent = new Intent(this, MapActivity.class);
            // The extra type 1 goes to MapActivity with this search.
            findIntent.putExtra("type", 1);
            startActivity(findIntent);
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_messages_layout);

        titleView = getTitleView();
        titleView.setTitle(getString(R.string.nearby_preferential));
        titleView.setUp(true);

        ImageView dingyueBtn = new ImageView(this);
        dingyueBtn.setId(R.id.btn_id_subscription);
        dingyueBtn.setImageResource(R.drawable.icon_dingyue);
        dingyueBtn.setOnClickListener(this);
        dingyueBtn.setVisibility(View.GONE);
        // Both action views start hidden until updateTitleButtons shows them. onClick and
        // updateTitleButtons both match them by these ids.
        titleView.addActionView(dingyueBtn);

        ImageView mapSearch = new ImageView(this);
        mapSearch.setId(R.id.btn_id_map_search);
        mapSearch.setImageResource(R.drawable.icon_zb_map);
        mapSearch.setOnClickListener(this);
        mapSearch.setVisibility(View.GONE);
        titleView.addActionView(mapSearch);

        initViews();
    }

    @Override
    public Loader<LoadResult<List<CouponBean>>> onCreateLoader(
            int loaderId, Bundle args) {
        // The arguments carry the offline flag set by loadCoupons and update.
        return new CouponLoader(this, args);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the store would keep calling update on a destroyed activity.
        couponManager.deleteObserver(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CouponBean bean = (CouponBean)adapter.getItem(position);
        if (bean != null) {
            final Intent intent = new Intent(this, MessageDetailsActivity.class);
            intent.putExtra("coupon_base_id", bean.getBaseId());
            startActivity(intent);
        }

    }

    @Override
    public void onLoadFinished(Loader<LoadResult<List<CouponBean>>> loader,
            LoadResult<List<CouponBean>> data) {
        populateCoupons(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<LoadResult<List<CouponBean>>> loader) {
        // Do nothing
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unmutes push notifications once this screen is no longer in front.
        PushReceiver.setMuted(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Muted while this list is visible, and coupon notifications already posted are cleared.
        PushReceiver.setMuted(true);

        IMNotification.getInstance().cancelCouponMessages();

        // The adapter exists by now, because onCreate builds it through initViews and
        // switchTab(true).
        adapter.notifyDataSetChanged();

        if (isRecommendedTab) {

            updateTitleButtons(false);
        }
        else {

            updateTitleButtons(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads each time the activity becomes visible; the tab flag does not change the
        // request.
        loadCoupons(isRecommendedTab);
    }

    @Override
    public void update(Observable observable, Object data) {

        // Reacts only to the coupon store and restarts the same loader as loadCoupons.
        if (couponManager == observable) {

            final Bundle bundle = new Bundle();

            bundle.putBoolean("is_offline", true);

            getSupportLoaderManager().restartLoader(1001, bundle, this);
        }
    }

}
