/*
 * Shows a paged, filterable list of nearby people. On creation it restores the gender and sort
 * choices from the "selected" preferences into sexParam and sortParam, builds the title bar and
 * the filter popup, then requests page 1. requestNearPeople posts the location, filters and page
 * to the open API, and parseNearList turns the JSON reply into FriendInfo rows. For page 1 those
 * rows replace the adapter's items, otherwise they are appended, and pageNo advances while more
 * pages remain. Pull-down resets pageNo to 1, while scroll loading asks for whatever page
 * parseNearList left in pageNo.
 */
package com.seltavio.daboo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.baidu.location.BDLocation;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.entity.FriendInfo;
import com.seltavio.daboo.ui.TitleView;
import com.seltavio.daboo.ui.refresh.OnRefreshListener;
import com.seltavio.daboo.ui.refresh.PullToRefreshBase;
import com.seltavio.daboo.ui.refresh.PullToRefreshListView;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.ImageOptions;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.seltavio.daboo.utils.http.Response;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近的人，筛选且排序
 */
public class NearByListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, OnRefreshListener<ListView> {
    /**
     * Month-day plus 24-hour time, used only for the pull-to-refresh "last updated" label.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Selection flags, where 1 means selected, loaded from the "selected" preferences in
     * initChooseView; they decide sexParam, sortParam and the title icon.
     */
    private int allFlag;
    private int boyFlag;
    private int girlFlag;
    private int timeFlag;
    private int distanceFlag;
    PullToRefreshListView pullListView;
    private ListView listView;
    NearByListAdapter adapter;
    View progressContainer;
    View listContainer;
    ImageLoader imageLoader;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Sent as the "sex" request field; initChooseView overwrites it from the flags, and the last
     * matching check wins, so girl beats boy and boy beats all.
     */
    String sexParam = "0";// 1：男，2：女,0:不限
    /**
     * Sent as the "time" request field; the distance check runs after the time check, so distance
     * wins when both flags are set.
     */
    String sortParam = "0";// 1 为按时间排序，2 为按位置排序
    private FriendInfo friendInfo;
    TitleView titleView;
    TextView sortTimeView;
    TextView sortDistanceView;
    private TranslateAnimation showAnim;
    TranslateAnimation hideAnim;
    View chooseView;
    NearByPopupWindow choosePopup;
    private TextView chooseButton;
    private TextView okButton;
    /**
     * The next page to request; parseNearList advances it after each reply that reports more
     * pages, and pull-down resets it to 1.
     */
    int pageNo = 1;
    private int pageSize = 10;
    /**
     * Last known coordinates: they keep their previous values when GlobalContext has no location,
     * and 0.0 in either one is treated as having no usable fix.
     */
    private double longitude = 0.0;
    private double latitude = 0.0;
    private NetworkInfo networkInfo;
    private AnimationDrawable loadingAnimation;
    private ImageView freshImage;
    View boyLayout;
    ImageView boyIcon;
    TextView boyText;
    View girlLayout;
    ImageView girlIcon;
    TextView girlText;
    View allLayout;
    ImageView allIcon;
    TextView allText;
    View netEmptyView;
    /**
     * Rebuilt from scratch for every reply, so it holds only the latest page before it goes to the
     * adapter.
     */
    private ArrayList<FriendInfo> friendList;
    private Session session;
    private String userId;
    private String savedUserId;
    View dataEmptyView;
    /**
     * One listener shared by the five filter views in the popup.
     */
    private View.OnClickListener itemClickListener = new NearByFilterClickListener(
            this);
    Handler handler = new NearByHandler(this);


    /**
     * Returns an empty string for 0, so an unset time shows no label.
     */
    private String formatTime(long time) {
        return 0L == time ? "" : dateFormat.format(new Date(time));
    }

    /**
     * Adds a filter button and an OK button to the title bar; the OK button is looked up again by
     * id and set GONE, so it starts hidden. The title icon follows the flags, checked in the order
     * boy, girl, all, so if several are set the last one decides. Must run after initChooseView
     * has loaded the flags.
     */
    private void setupTitle() {
        titleView = getTitleView();

        chooseButton = new TextView(this);
        chooseButton.setId(R.id.btn_nearby_choose);
        chooseButton.setText(R.string.main_filter);
        chooseButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_sx, 0, 0, 0);
        chooseButton.setOnClickListener(new ChooseButtonClickListener(this));
        titleView.addRightView(chooseButton);

        okButton = new TextView(this);
        okButton.setId(R.id.btn_nearby_ok);
        okButton.setText(R.string.ok);
        okButton.setTextSize(0,
                getResources().getDimensionPixelSize(R.dimen.textsize_16));
        okButton.setTextColor(Color.parseColor("#ffffff"));
        okButton.setGravity(Gravity.CENTER);
        okButton.setOnClickListener(new RefreshClickListener(this));
        titleView.addRightView(okButton);
        View v = (View) getTitleView().findViewById(R.id.btn_nearby_ok);
        v.setVisibility(View.GONE);

        titleView.setTitle(getResources().getString(R.string.nearby_person));
        if (boyFlag == 1) {
            setTitleIcon(R.drawable.icon_topboy);
        }
        if (girlFlag == 1) {
            setTitleIcon(R.drawable.icon_topgril);
        }
        if (allFlag == 1) {
            setTitleIcon(R.drawable.icon_topall);
        }

        titleView.setOnIconClicked(new CloseClickListener(this));
    }

    /**
     * Bounds are set explicitly because setCompoundDrawables, unlike the intrinsic-bounds variant,
     * draws nothing for a drawable that has no bounds.
     */
    void setTitleIcon(int imageId) {
        Drawable rightDrawable = getResources().getDrawable(imageId);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                rightDrawable.getMinimumHeight());
        TextView nameTxt = (TextView) titleView.getTitle();
        nameTxt.setCompoundDrawables(null, null, rightDrawable, null);
    }

    /**
     * Creates the popup once and reuses it. Every call sets a transparent background and the
     * dismiss listener again, drops the popup below the title bar, slides the anchor in with
     * showAnim and attaches a back-key listener. showAnim is loaded in initChooseView, so that
     * must have run first.
     */
    void showChoosePopup(View anchor) {
        if (choosePopup == null) {
            choosePopup = new NearByPopupWindow(this, anchor,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        choosePopup.setBackgroundDrawable(new ColorDrawable(0));
        choosePopup.setOnDismissListener(new NearByListPopupDismissListener(this));
        choosePopup.update();
        choosePopup.showAsDropDown(titleView, 0, 0);
        anchor.startAnimation(showAnim);
        anchor.setOnKeyListener(new BackKeyListener(this));
    }

    /**
     * Reads page.totalPage and each nearList entry into a FriendInfo. A missing key or bad JSON
     * throws a JSONException, which is only printed. Rows parsed before the error are kept, and
     * totalPage stays 0, so scroll loading turns off. In every case the loading view is hidden
     * afterwards and the list is shown.
     */
    void parseNearList(Response response) {
        friendList = new ArrayList<>();
        int totalPage = 0;
        try {
            JSONObject returnObject = new JSONObject(
                    response.getResponseString());
            if (returnObject != null) {
                // 获取总页数
                JSONObject pageObject = returnObject.getJSONObject("page");
                String tl = pageObject.getString("totalPage");

                totalPage = Integer.parseInt(tl);

                JSONArray distributorListObject = returnObject
                        .getJSONArray("nearList");
                for (int i = 0; i < distributorListObject.length(); i++) {
                    friendInfo = new FriendInfo();
                    JSONObject distributorObject = distributorListObject
                            .getJSONObject(i);
                    friendInfo.setLogo(distributorObject.getString("logo"));
                    friendInfo.setNickName(distributorObject
                            .getString("nickName"));
                    friendInfo.setAge(distributorObject.getString("age"));
                    friendInfo.setGender(distributorObject.getString("gender"));
                    friendInfo
                            .setDistance(distributorObject.getString("distance"));
                    friendInfo.setSignature(distributorObject
                            .getString("introduction"));
                    friendInfo.setRemark(distributorObject.getString("remark"));
                    friendInfo.setUserId(distributorObject.getString("userId"));
                    friendList.add(friendInfo);
                    // When logged in, a row matching the user's own id stores that id under
                    // "userId" in prefs. When logged out, a row matching the stored id is removed,
                    // so the last saved account is left out of the list.
                    if(Session.getInstance(null).isLogin()){
                        if (userId.equals(distributorObject.getString("userId"))) {
                            if (prefs != null) {
                                prefsEditor = prefs.edit();
                                prefsEditor.putString("userId", userId);
                                prefsEditor.commit();
                            }
                        }
                    }else {
                        if (prefs != null) {
                            savedUserId = prefs.getString("userId","");
                            if(savedUserId.equals(distributorObject.getString("userId")))
                            {
                                friendList.remove(friendInfo);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hideLoading();
        progressContainer.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);

        // Page 1 replaces the adapter's content and scrolls to the top; later pages are appended.
        if (pageNo == 1) {
            updateRefreshTime();
            listView.setSelection(0);
            adapter.setItems(friendList);
        } else {
            adapter.addItems(friendList);
        }
        pullListView.onPullDownRefreshComplete();
        pullListView.reset();
        // Scroll loading stays on only while pages remain. For example, with totalPage 3 the
        // replies for pages 1 and 2 enable it and move pageNo to 2 and then 3. The reply for page
        // 3 disables it and leaves pageNo at 3.
        if (totalPage <= pageNo) {
            pullListView.setScrollLoadEnabled(false);
        } else {
            pullListView.setScrollLoadEnabled(true);
        }
        if (totalPage > pageNo) {
            pageNo += 1;
        }
    }

    /**
     * Inflates the filter panel, loads the show and hide slide animations and binds the five
     * filter views to the shared listener. It then restores the flags and paints each view as
     * selected or not. The checks run in the order all, time, distance, boy, girl, so a later
     * selected flag overwrites sexParam or sortParam set by an earlier one.
     */
    private void initChooseView() {
        chooseView = getLayoutInflater().inflate(
                R.layout.activity_nearby_choose, null);
        showAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this,
                R.anim.popshow_surrounding_anim);
        hideAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this,
                R.anim.pophidden_surrounding_anim);

        boyLayout = (View) chooseView.findViewById(R.id.boyll);
        boyIcon = (ImageView) chooseView.findViewById(R.id.icon_boy);
        boyText = (TextView) chooseView.findViewById(R.id.boy_text);

        girlLayout = (View) chooseView.findViewById(R.id.girlll);
        girlIcon = (ImageView) chooseView.findViewById(R.id.icon_gril);
        girlText = (TextView) chooseView.findViewById(R.id.gril_text);

        allLayout = (View) chooseView.findViewById(R.id.all);
        allIcon = (ImageView) chooseView.findViewById(R.id.icon_all);
        allText = (TextView) chooseView.findViewById(R.id.all_text);

        sortTimeView = (TextView) chooseView.findViewById(R.id.sort_time);
        sortDistanceView = (TextView) chooseView
                .findViewById(R.id.sort_distance);

        boyLayout.setOnClickListener(itemClickListener);
        girlLayout.setOnClickListener(itemClickListener);
        allLayout.setOnClickListener(itemClickListener);
        sortDistanceView.setOnClickListener(itemClickListener);
        sortTimeView.setOnClickListener(itemClickListener);

        // On first run the defaults give sex "0" and sort "2". If prefs is null, the flags stay 0
        // and both params keep their field values.
        if (prefs != null) {
            allFlag = prefs.getInt("all", 1);// 默认为1，表示选中
            boyFlag = prefs.getInt("boy", 0);
            girlFlag = prefs.getInt("girl", 0);
            timeFlag = prefs.getInt("time", 0);
            distanceFlag = prefs.getInt("distance", 1);// 默认为按位置排序
        }

        if (allFlag == 1) {
            allText.setTextColor(Color.parseColor("#ffffff"));
            allIcon.setImageResource(R.drawable.icon_all_down);
            allLayout.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bg_tab_select));
            sexParam = "0";
        } else {
            allText.setTextColor(Color.parseColor("#cccccc"));
            allIcon.setImageResource(R.drawable.icon_all);
            allLayout.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bg_tab_no_select));
        }

        if (timeFlag == 1) {
            sortTimeView.setTextColor(Color.parseColor("#ffffff"));
            sortTimeView.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bg_tab_select));
            sortParam = "1";
        } else {
            sortTimeView.setTextColor(Color.parseColor("#cccccc"));
            sortTimeView.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bg_tab_no_select));
        }

        if (distanceFlag == 1) {
            sortDistanceView.setTextColor(Color.parseColor("#ffffff"));
            sortDistanceView.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bg_tab_select));
            sortParam = "2";
        } else {
            sortDistanceView.setTextColor(Color.parseColor("#cccccc"));
            sortDistanceView.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bg_tab_no_select));
        }

        if (boyFlag == 1) {
            boyText.setTextColor(Color.parseColor("#ffffff"));
            boyIcon.setImageResource(R.drawable.icon_boy1_down);
            boyLayout.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bg_tab_select));
            sexParam = "1";
        } else {
            boyText.setTextColor(Color.parseColor("#cccccc"));
            boyIcon.setImageResource(R.drawable.icon_boy1);
            boyLayout.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bg_tab_no_select));
        }

        if (girlFlag == 1) {
            girlIcon.setImageResource(R.drawable.icon_gril1_down);
            girlText.setTextColor(Color.parseColor("#ffffff"));
            girlLayout.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bg_tab_select));
            sexParam = "2";
        } else {
            girlIcon.setImageResource(R.drawable.icon_gril1);
            girlText.setTextColor(Color.parseColor("#cccccc"));
            girlLayout.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bg_tab_no_select));
        }

    }

    final void dismissPopup() {
        if (choosePopup != null) {
            choosePopup.dismiss();
        }
    }

    /**
     * Wires the pull-to-refresh list: pull-up loading is off, scroll-to-bottom loading is on, and
     * rows come from NearByListAdapter. The loading animation starts before the first request for
     * pageNo. This relies on session and the restored sexParam and sortParam, which onCreate sets
     * up first.
     */
    private void initListView() {
        progressContainer = (ViewGroup) findViewById(R.id.progressContainer);
        freshImage = (ImageView) findViewById(R.id.fresh);
        listContainer = (View) findViewById(R.id.listContainer);
        dataEmptyView = findViewById(R.id.not_data_view);
        netEmptyView = findViewById(R.id.not_net_view);
        pullListView = (PullToRefreshListView) findViewById(R.id.nearby_list);
        pullListView.setOnRefreshListener(this);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        listView = pullListView.getRefreshableView();
        adapter = new NearByListAdapter(this);
        listView.setAdapter(adapter);
        freshImage.setScaleType(ScaleType.CENTER);
        freshImage.setBackgroundResource(R.drawable.loading_animation);
        // The image's background is the frame animation itself, so showLoading and hideLoading can
        // start and stop it directly.
        loadingAnimation = (AnimationDrawable) freshImage.getBackground();
        showLoading();
        listView.setOnItemClickListener(this);
        requestNearPeople(sexParam, sortParam, pageNo);
    }

    private void updateRefreshTime() {
        String label = formatTime(System.currentTimeMillis());
        pullListView.setLastUpdatedLabel(label);

    }

    /**
     * Stops the spinner and rewinds it to its first frame; does nothing if it is not running.
     */
    final void hideLoading() {
        if (loadingAnimation.isRunning()) {
            loadingAnimation.selectDrawable(0);
            loadingAnimation.stop();
        }
    }

    /**
     * Stops and rewinds a running animation first, so it always restarts from frame 0.
     */
    final void showLoading() {
        if (loadingAnimation.isRunning()) {
            loadingAnimation.selectDrawable(0);
            loadingAnimation.stop();
        }
        loadingAnimation.start();
    }

    /**
     * Checks for an active network, then for a non-zero location, before posting. With no network
     * it only sends message 100 to handler. With no location it ends the loading and refresh state
     * and shows a toast. The time argument carries the sort choice, because the callers pass
     * sortParam.
     */
    protected void requestNearPeople(String sex, String time, int page) {
        Log.d("ttt", "sex: " + sex + " ,time: " + time);
        networkInfo = ((ConnectivityManager) GlobalContext.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        Message msg = new Message();
        if (this.networkInfo != null && this.networkInfo.isAvailable()) {
            netEmptyView.setVisibility(View.GONE);
            dataEmptyView.setVisibility(View.GONE);
            BDLocation location = GlobalContext.getInstance().getLocation();
            if (location != null) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
            }
            if (longitude != 0.0 && latitude != 0.0) {
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                // A null token sends an empty userId, so the request carries no user when the
                // session has no token.
                if(session.getToKen() == null){
                    paramsMap.put("userId", "");
                }else{
                    paramsMap.put("userId", session.getUserId());
                }

                paramsMap.put("longitude", String.valueOf(longitude));
                paramsMap.put("latitude", String.valueOf(latitude));
                paramsMap.put("pageNo", String.valueOf(page));
                paramsMap.put("pageSize", String.valueOf(pageSize));
                paramsMap.put("sex", sex);
                paramsMap.put("time", time);
                RequestParams postParams = new RequestParams();
                // If building the parameters fails, an empty RequestParams is posted instead of
                // stopping the request.
                try {
                    postParams = AsyncHttpHelp.buildRequestParams(paramsMap,
                            "seltavio.db.near.people", postParams);
                } catch (UnsupportedEncodingException e) {
                    postParams = new RequestParams();
                } catch (FileNotFoundException e) {
                    postParams = new RequestParams();
                }
                // The reply goes to NearByResponseCallback, which receives this activity.
                AsyncHttpHelp.post(false, ServerUrls.openApiUrl(), postParams, new NearByResponseCallback(this));
            } else {
                hideLoading();
                progressContainer.setVisibility(View.GONE);
                pullListView.onPullDownRefreshComplete();
                toast(getResources().getString(R.string.no_location_data));
            }
        } else {
            msg.what = 100;
            handler.sendMessage(msg);
        }
    }

    /**
     * The order matters: prefs must exist before initChooseView reads the flags, and
     * initChooseView must come before setupTitle and initListView. The first request, sent from
     * initListView, uses session, sexParam and sortParam.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_list);
        prefs = getSharedPreferences("selected", Activity.MODE_PRIVATE);
        imageLoader = ImageOptions.getImageLoader();
        session = Session.getInstance(this);
        userId = session.getUserId();
        initChooseView();
        setupTitle();
        initListView();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Uses the parent's adapter rather than the field, so the position is resolved by the
        // adapter the list view actually holds.
        Adapter adapter = parent.getAdapter();
        FriendInfo friend = (FriendInfo) adapter.getItem(position);
        Intent intent = new Intent(this, InformationDetailActivity.class);
        intent.putExtra("contact", friend);
        intent.putExtra("friendsource", "3");
        startActivity(intent);
    }

    /**
     * Back without key repeat is always consumed: while choosePopup is non-null it is dismissed,
     * otherwise the activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (choosePopup != null) {
                choosePopup.dismiss();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Restarts from page 1 and turns scroll loading off until parseNearList decides again from
     * totalPage.
     */
    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        pageNo = 1;
        requestNearPeople(sexParam, sortParam, pageNo);
        pullListView.setScrollLoadEnabled(false);
    }

    /**
     * Requests pageNo as parseNearList last left it, which is the page after the one shown when
     * more pages remain.
     */
    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        requestNearPeople(sexParam, sortParam, pageNo);
    }
}
