/*
 * Shows a paged list of users tied to the business id from the launching intent, filtered by sex
 * and a time option, near the device's current location. A pull-down refresh resets to page 1 and
 * calls loadPage, which posts the filters and coordinates to the open API. handleResponse parses
 * each page and either replaces or extends the adapter. handleResponse also enables or disables
 * load-on-scroll and advances pageNo, so pageNo always names the next page to fetch. Filter
 * choices come from a popup built once in initViews and shown under the title bar by showPopup.
 */
package com.seltavio.daboo.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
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
import com.seltavio.daboo.utils.ImageOptions;
import com.seltavio.daboo.utils.ServerUrls;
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
 * The date format is built without a locale, which is why the lint warning is suppressed.
 */
@SuppressLint("SimpleDateFormat")
public class TaListActivity extends BaseActivity implements
		OnRefreshListener<ListView> {
	PullToRefreshListView refreshListView;
	private ListView listView;
	private FriendListAdapter adapter;
	private ArrayList<FriendInfo> friends;
	/**
	 * The pattern gives month-day and 24-hour time. It is used only for the pull-refresh "last
	 * updated" label.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private String formatTime(long timeMillis) {
		// A zero timestamp means no time and yields an empty label rather than a formatted epoch
		// value.
		if (0 == timeMillis) {
			return "";
		}
		return dateFormat.format(new Date(timeMillis));
	}

	TitleView titleView;
	private TextView chooseButton;
	private TextView okButton;
	/**
	 * Both buttons are added to the right side of the title bar. The OK button starts hidden, so
	 * only the filter button shows at first.
	 */
	private void initTitle() {
		titleView = getTitleView();
		chooseButton = new TextView(this);
		chooseButton.setId(R.id.btn_nearby_choose);
		chooseButton.setText(R.string.main_filter);
		chooseButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_sx, 0, 0, 0);
		chooseButton.setOnClickListener(new NearbyChooseClickListener(this));
		titleView.addRightView(chooseButton);

		okButton = new TextView(this);
		okButton.setId(R.id.btn_nearby_ok);
		okButton.setText(R.string.ok);
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(R.dimen.textsize_16));
		okButton.setTextColor(Color.parseColor("#ffffff"));
		okButton.setGravity(Gravity.CENTER);
		okButton.setOnClickListener(new SearchClickListener(this));
		titleView.addRightView(okButton);
		// The OK button is looked up by the id set above and hidden. Other code must make it
		// visible to use it.
		getTitleView().findViewById(R.id.btn_nearby_ok).setVisibility(View.GONE);

		titleView.setTitle(getResources().getString(R.string.ta_come));
		setTitleIcon(R.drawable.icon_topall);
		titleView.setOnIconClicked(new TaListCloseClickListener(this));
	}

	/**
	 * setCompoundDrawables draws using the drawable's own bounds. Without setBounds the icon would
	 * have empty bounds and not appear. The icon goes to the right of the title text.
	 */
	void setTitleIcon(int id) {
		Drawable drawable = getResources().getDrawable(id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		((TextView) titleView.getTitle()).setCompoundDrawables(null, null, drawable, null);
	}

	AnimatedPopupWindow popupWindow;
	View popupView;

	ImageLoader imageLoader;
	private float textSize;
	/**
	 * The popup window is created on the first call from that call's anchorView and reused
	 * afterwards. On later calls anchorView is only animated and given the key listener.
	 */
	void showPopup(final View anchorView) {
		if (popupWindow == null) {
			popupWindow = new AnimatedPopupWindow(this, anchorView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color
				.TRANSPARENT));

		popupWindow.setOnDismissListener(new TaListPopupDismissListener(this));

		popupWindow.update();

		// The popup always drops from the title bar, whatever anchorView was passed.
		popupWindow.showAsDropDown(titleView, 0, 0);

		anchorView.startAnimation(showAnimation);

		anchorView.setOnKeyListener(new TaListMenuKeyListener(this));
	}

	/**
	 * Safe to call before any popup exists; it does nothing then.
	 */
	final void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 请求回来后处理函数
	 * @param response
	 */
	void handleResponse(Response response) {
		// 请求回来后，刷新完成
		friends = new ArrayList<FriendInfo>();
		// Stays 0 if parsing fails, so the check at the end turns load-on-scroll off instead of
		// asking for more pages.
		int totalPage = 0;
		try {
			JSONObject object = new JSONObject(response.getResponseString());
			if (null == object) {
			} else {
				JSONArray jsonArray = object.getJSONArray("returnList");
				JSONObject pageObject = object.getJSONObject("page");
				totalPage = pageObject.getInt("totalPage");

				// getString throws when a key is missing. That ends the loop early, and the items
				// parsed before it are still used.
				for (int i = 0; i < jsonArray.length(); i++) {
					FriendInfo info = new FriendInfo();
					JSONObject friendObject = jsonArray.getJSONObject(i);
					info.setLogo(friendObject.getString("logo"));
					info.setNickName(friendObject.getString("nickName"));
					info.setGender(friendObject.getString("gender"));
					info.setDistance(friendObject.getString("distance"));
					info.setDisUpdateTime(friendObject.getString("vistiTime"));
					info.setRemark(friendObject.getString("remark"));
					info.setUserId(friendObject.getString("userId"));
					friends.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Page 1 replaces the list, jumps to the top and stamps the refresh time. Later pages are
		// appended.
		if (pageNo == 1) {
			updateRefreshTime();
			listView.setSelection(0);
			adapter.setFriends(friends);
		} else {
			adapter.appendFriends(friends);
		}
		// Both refresh indicators are cleared on every response, including a failed parse.
		refreshListView.onPullDownRefreshComplete();
		refreshListView.reset();
		// With totalPage 3: after page 1, scrolling is enabled and pageNo becomes 2. After page 3,
		// 3 <= 3 disables scrolling and pageNo stays 3.
		if (totalPage <= pageNo) {
			refreshListView.setScrollLoadEnabled(false);
		} else {
			refreshListView.setScrollLoadEnabled(true);
			pageNo++;
		}
	}

	/**
	 * Comes from the intent's "id" extra and is sent unchanged with every page request.
	 */
	private String businessId;
	/** 访问列表 */
	private static final String REQUEST_METHOD = "seltavio.daboo.visit.log";
	/**
	 * Current filter state. The empty sex sends no sex value, and type is sent as the "time"
	 * parameter.
	 */
	String sex = "";
	String type = "1";
	/**
	 * Next page to request. Reset to 1 by a pull-down refresh and advanced only by handleResponse.
	 */
	int pageNo = 1;
	private int pageSize = 18;
	/**
	 * Kept between calls, so a null location from GlobalContext reuses the last known coordinates.
	 */
	private double longitude = 0.0d;
	private double latitude = 0.0d;

	/**
	 * 分页加载
	 */
	private void loadPage(String sex, String type, int pageNo) {
		Log.d("ttt", "sex: " + sex + " ,type: " + type);
		BDLocation location = GlobalContext.getInstance().getLocation();
		if (location != null) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
		}
		// A coordinate of exactly 0.0 counts as no location fix.
		if (longitude != 0.0d && latitude != 0.0d) {
			HashMap<String, String> paramsArgs = new HashMap<String, String>();
			paramsArgs.put("longitude", String.valueOf(longitude));
			paramsArgs.put("latitude", String.valueOf(latitude));
			paramsArgs.put("pageNo", String.valueOf(pageNo));
			paramsArgs.put("pageSize", String.valueOf(pageSize));
			paramsArgs.put("businessId", businessId);
			paramsArgs.put("sex", sex);
			paramsArgs.put("time", type);

			RequestParams params = new RequestParams();
			// If building the parameters fails, an empty parameter set is posted instead.
			try {
				params = AsyncHttpHelp.buildRequestParams(paramsArgs, REQUEST_METHOD, params);
			} catch (UnsupportedEncodingException e) {
				params = new RequestParams();
			} catch (FileNotFoundException e) {
				params = new RequestParams();
			}
			AsyncHttpHelp.post(false, ServerUrls.openApiUrl(), params, new TaListResponseCallback(this));
		} else {
			toast(getResources().getString(R.string.no_location_data));
			refreshListView.onPullDownRefreshComplete();
			refreshListView.reset();
		}
	}

	/**
	 * Pull-up loading is off; further pages load when the list scrolls to its end. The closing
	 * call starts a refresh, passing 500 ms, so the first page loads without a user gesture.
	 */
	private void initListView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.ta_list);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		listView = refreshListView.getRefreshableView();
		listView.setDivider(null);
		adapter = new FriendListAdapter(this);
		listView.setAdapter(adapter);
		refreshListView.doPullRefreshing(true, 500L);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ta_list_layout);

		imageLoader = ImageOptions.getImageLoader();

		// 16sp converted to pixels for this display. At a scaled density of 2 it gives 32.
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,  
		        getResources().getDisplayMetrics());  
		session = Session.getInstance(this);
		businessId = getIntent().getStringExtra("id");

		// Order matters. The popup views and animations must exist before the title is set up, and
		// initListView runs last because it starts a load that needs refreshListView and the
		// adapter.
		initViews();
		initTitle();
		initListView();
	}

	private Session session;
	/**
	 * Shared by all five filter views in the popup.
	 */
	private View.OnClickListener filterClickListener = new TabClickListener(this);
	private TranslateAnimation showAnimation;
	TranslateAnimation hideAnimation;

	View boyLayout;
	ImageView boyIcon;
	TextView boyText;
	View girlLayout;
	ImageView girlIcon;
	TextView girlText;
	View allLayout;
	ImageView allIcon;
	TextView allText;
	TextView sortTimeText;
	TextView sortDistanceText;

	/**
	 * The popup layout is inflated with no parent. Its views are found through popupView, not the
	 * activity.
	 */
	private void initViews() {
		popupView = getLayoutInflater().inflate(R.layout.ta_select_layout, null);
		showAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(
				this, R.anim.popshow_surrounding_anim);
		hideAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this,
				R.anim.pophidden_surrounding_anim);

		boyLayout = popupView.findViewById(R.id.boyll);
		boyIcon = (ImageView) popupView.findViewById(R.id.icon_boy);
		boyText = (TextView) popupView.findViewById(R.id.boy_text);
		girlLayout = popupView.findViewById(R.id.girlll);
		girlIcon = (ImageView) popupView.findViewById(R.id.icon_gril);
		girlText = (TextView) popupView.findViewById(R.id.gril_text);
		allLayout = popupView.findViewById(R.id.all);
		allIcon = (ImageView) popupView.findViewById(R.id.icon_all);
		allText = (TextView) popupView.findViewById(R.id.all_text);
		sortTimeText = (TextView) popupView.findViewById(R.id.sort_time);
		sortDistanceText = (TextView) popupView.findViewById(R.id.sort_distance);

		boyLayout.setOnClickListener(filterClickListener);
		girlLayout.setOnClickListener(filterClickListener);
		allLayout.setOnClickListener(filterClickListener);
		sortDistanceText.setOnClickListener(filterClickListener);
		sortTimeText.setOnClickListener(filterClickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 handles a held back key only once. The key is consumed either way.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Load-on-scroll stays off while page 1 is in flight; handleResponse turns it back on if
		// more pages remain.
		pageNo = 1;
		loadPage(sex, type, pageNo);
		refreshListView.setScrollLoadEnabled(false);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageNo has already been advanced by the previous handleResponse.
		loadPage(sex, type, pageNo);
	}

	private void updateRefreshTime() {
		String time = formatTime(System.currentTimeMillis());
		refreshListView.setLastUpdatedLabel(time);
	}
}
