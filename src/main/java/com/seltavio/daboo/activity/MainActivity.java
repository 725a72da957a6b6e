package com.seltavio.daboo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.im.IMNotification;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.request.ConditionsScreening;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.im.message.ConversationListFragment;
import com.seltavio.daboo.nearby.FindFragment;
import com.seltavio.daboo.nearby.NearbyTabsFragment;
import com.seltavio.daboo.nearby.PlaceholderFragment;
import com.seltavio.daboo.nearby.TabFragment;
import com.seltavio.daboo.ui.MenuView;
import com.seltavio.daboo.ui.TabLayout;
import com.seltavio.daboo.ui.TitleView;
import com.seltavio.daboo.utils.MenuPopup;
import com.seltavio.daboo.utils.OnMenuItemClickListener;
import com.umeng.update.UmengUpdateAgent;

/**
 * The main screen: a bottom TabLayout with three tabs, nearby (NearbyTabsFragment), find
 * (FindFragment) and the conversation list, each shown in R.id.main_fragment, and a title bar
 * whose views change with the tab. Extras: "currentTab" (a tab id) selects a tab,
 * "need_change_location" shows the located city once the address is known.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/** Business types of the hot-chat filter: the category ids of NearbyHotChatActivity, "0" is all. */
	private static final int[] SURROUNDING_TYPE_IDS = { 0, 10252, 10254, 10255, 10276, 10253, 10326, 10256, 10275,
			10327, 10277, 10257 };
	private static final int[] SURROUNDING_TYPE_NAMES = { R.string.qb_str, R.string.ms_str, R.string.gw_str,
			R.string.xxyl_str, R.string.shfw_str, R.string.jd_str, R.string.ly_str, R.string.jy_str, R.string.lr_str,
			R.string.jz_str, R.string.dy_str, R.string.qt_str };

	FragmentManager supportFragmentManager;
	TabLayout tabLayout;
	TitleView titleView;
	WindowManager windowManager;
	PopupWindow searchPopup;
	PopupWindow moreMenuPopup;
	MenuPopup surroundingPopup;
	TextView filterText;
	View nearbyChooseView;
	View allLayout, boyLayout, girlLayout;
	ImageView allIcon, boyIcon, girlIcon;
	TextView allText, boyText, girlText, sortTimeText, sortDistanceText;
	String genderValue = "0";
	String sortValue = "1";
	int tabSelection;
	boolean dialogPending;
	String currentCity;
	String savedCity;
	String pendingCity = "";
	int cityDialogAnswer;

	private final SparseArray<TabFragment> fragments = new SparseArray<TabFragment>();
	private final Handler handler = new Handler();
	private TextView messageTab;
	private View mapSearchView;
	private View contactsView;
	private View moreView;
	private boolean needChangeLocation;
	private MainCityReceiver cityReceiver;
	private ContentChangeObserver messageObserver;
	private LoginStateListener loginListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_layout);
		supportFragmentManager = getSupportFragmentManager();
		windowManager = getWindowManager();
		titleView = getTitleView();
		savedCity = getGlobalContext().getPreferences().getString("city", getString(R.string.city_default));
		currentCity = getGlobalContext().getAddress();
		needChangeLocation = getIntent().getBooleanExtra("need_change_location", false);
		// area, category and sort options of the merchant lists
		ConditionsScreening.create(getGlobalContext().getPreferences(), Session.getInstance(this).getToKen(), this);

		initTitleViews();
		initNearbyChooseView();

		tabLayout = (TabLayout) findViewById(R.id.main_tab_layout);
		tabLayout.addTab(new TabLayout.TabMember(R.id.tab_id_nearby, getString(R.string.main_tab_nearby), 0));
		tabLayout.addTab(new TabLayout.TabMember(R.id.tab_id_find, getString(R.string.main_tab_find), 0));
		messageTab = tabLayout.addTab(new TabLayout.TabMember(R.id.tab_id_message,
				getString(R.string.main_tab_message), 0));
		tabLayout.setOnTabChangedListener(new MainTabSelectListener(this));
		handler.post(new TabSelectRunnable(this, requestedTab(getIntent())));

		cityReceiver = new MainCityReceiver(this);
		registerReceiver(cityReceiver, new IntentFilter("intent.action.get.city"));
		messageObserver = new ContentChangeObserver(this, handler);
		getContentResolver().registerContentObserver(DabooMessage.MESSAGE_URI, true, messageObserver);
		loginListener = new LoginStateListener(this);
		Session.getInstance(this).addLoginToLogOutListener(loginListener);
		if (needChangeLocation) {
			getGlobalContext().getLocationService().requestLocation();
		}
		forceOrNormalUpdate();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (intent.hasExtra("currentTab")) {
			handler.post(new TabReselectRunnable(this, requestedTab(intent)));
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(cityReceiver);
		getContentResolver().unregisterContentObserver(messageObserver);
		Session.getInstance(this).removeLoginToLogOutListener(loginListener);
		dismissSearchPopup();
		dismissMorePopup();
		super.onDestroy();
	}

	/**
	 * The tab the intent's "currentTab" names; by default the message tab for the "friend added"
	 * notification's action, else the nearby tab.
	 */
	private TabLayout.TabMember requestedTab(Intent intent) {
		int defaultTab = IMNotification.ACTION_MESSAGES.equals(intent.getAction()) ? R.id.tab_id_message : R.id.tab_id_nearby;
		TabLayout.TabMember member = tabLayout.getTabMember(intent.getIntExtra("currentTab", defaultTab));
		return member != null ? member : tabLayout.getTabMember(R.id.tab_id_nearby);
	}

	private void initTitleViews() {
		filterText = new TextView(this);
		filterText.setId(R.id.btn_nearby_choose);
		filterText.setText(R.string.main_filter);
		filterText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_sx, 0, 0, 0);
		filterText.setOnClickListener(new MainFilterClickListener(this, filterText));

		TextView mapSearch = new TextView(this);
		mapSearch.setId(R.id.btn_id_map_search);
		mapSearch.setText(R.string.search);
		mapSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zb_map, 0, 0, 0);
		mapSearch.setOnClickListener(this);
		mapSearch.setVisibility(View.GONE);
		titleView.addActionView(mapSearch);
		mapSearchView = mapSearch;

		TextView contacts = new TextView(this);
		contacts.setText(R.string.main_contacts);
		contacts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_new_friend, 0, 0, 0);
		contacts.setOnClickListener(new MainChatListClickListener(this));
		contactsView = contacts;
		TextView more = new TextView(this);
		more.setText(R.string.main_more);
		more.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_more_chat, 0, 0, 0);
		more.setOnClickListener(new MainLoginClickListener(this));
		moreView = more;
	}

	/** The gender and sort panel of the nearby-people tab, with its OK button. */
	private void initNearbyChooseView() {
		nearbyChooseView = getLayoutInflater().inflate(R.layout.ta_select_layout, null);
		allLayout = nearbyChooseView.findViewById(R.id.all);
		allIcon = (ImageView) nearbyChooseView.findViewById(R.id.icon_all);
		allText = (TextView) nearbyChooseView.findViewById(R.id.all_text);
		boyLayout = nearbyChooseView.findViewById(R.id.boyll);
		boyIcon = (ImageView) nearbyChooseView.findViewById(R.id.icon_boy);
		boyText = (TextView) nearbyChooseView.findViewById(R.id.boy_text);
		girlLayout = nearbyChooseView.findViewById(R.id.girlll);
		girlIcon = (ImageView) nearbyChooseView.findViewById(R.id.icon_gril);
		girlText = (TextView) nearbyChooseView.findViewById(R.id.gril_text);
		sortTimeText = (TextView) nearbyChooseView.findViewById(R.id.sort_time);
		sortDistanceText = (TextView) nearbyChooseView.findViewById(R.id.sort_distance);
		TabSwitchClickListener switchListener = new TabSwitchClickListener(this);
		allLayout.setOnClickListener(switchListener);
		boyLayout.setOnClickListener(switchListener);
		girlLayout.setOnClickListener(switchListener);
		sortTimeText.setOnClickListener(switchListener);
		sortDistanceText.setOnClickListener(switchListener);

		TextView okButton = new TextView(this);
		okButton.setId(R.id.btn_nearby_ok);
		okButton.setText(R.string.ok);
		okButton.setOnClickListener(new MainCustomViewClickListener(this));
		((ViewGroup) nearbyChooseView).addView(okButton);
		// Taps on the panel itself must not reach the screen below it.
		nearbyChooseView.setOnClickListener(new NoOpClickListener(this));
		nearbyChooseView.setOnKeyListener(new MainMenuKeyListener(this));
	}

	/** The tab's fragment: the one the FragmentManager holds under the tab id, or a new one. */
	TabFragment getFragment(int tabId) {
		TabFragment fragment = fragments.get(tabId);
		if (fragment == null) {
			fragment = (TabFragment) supportFragmentManager.findFragmentByTag(String.valueOf(tabId));
		}
		if (fragment == null) {
			if (tabId == R.id.tab_id_nearby) {
				fragment = new NearbyTabsFragment();
			} else if (tabId == R.id.tab_id_find) {
				fragment = new FindFragment();
			} else {
				fragment = new ConversationListFragment();
			}
		}
		fragments.put(tabId, fragment);
		return fragment;
	}

	/** Sets the title bar for the tab just shown. */
	void switchTab(TabLayout.TabMember member, TabFragment fragment) {
		dismissSearchPopup();
		dismissMorePopup();
		titleView.setTitle(member.getText());
		titleView.setText(1, null);
		titleView.setCustomView(null);
		titleView.getTitle().setOnClickListener(null);
		mapSearchView.setVisibility(View.GONE);
		int tabId = member.getTabId();
		if (tabId == R.id.tab_id_nearby) {
			titleView.setCustomView(filterText);
		} else if (tabId == R.id.tab_id_find) {
			mapSearchView.setVisibility(View.VISIBLE);
			titleView.getTitle().setOnClickListener(new CityPickClickListener(this));
			displayCityTextView(savedCity);
		} else if (tabId == R.id.tab_id_message) {
			titleView.setCustomView(contactsView);
			titleView.addCustomView(moreView);
		}
		refreshMessageBadge();
	}

	/** Title action views go to the current tab's fragment. */
	@Override
	public void onClick(View v) {
		Fragment fragment = getFragment(tabLayout.getCurrentTabMember().getTabId());
		if (fragment instanceof PlaceholderFragment) {
			((PlaceholderFragment) fragment).onClick(v);
		}
	}

	/** Shows the city beside the title while the find tab is current. */
	void displayCityTextView(String city) {
		if (city != null && city.length() > 0 && tabLayout.getCurrentTabMember() != null
				&& tabLayout.getCurrentTabMember().getTabId() == R.id.tab_id_find) {
			titleView.setText(1, city);
		}
	}

	@Override
	public void onAddressChanged(String address) {
		super.onAddressChanged(address);
		currentCity = getGlobalContext().getAddress();
		if (needChangeLocation && currentCity != null) {
			needChangeLocation = false;
			pendingCity = currentCity;
			handler.post(new PendingTextClearRunnable(this));
		}
	}

	/** Shows the gender and sort panel under the title. */
	void testA(View view) {
		dismissSearchPopup();
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		searchPopup = new ActivityPopupWindow(this, view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		searchPopup.setFocusable(true);
		searchPopup.setOutsideTouchable(true);
		searchPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		searchPopup.setOnDismissListener(new MainPopupDismissListener(this));
		searchPopup.showAsDropDown(titleView);
	}

	void dismissSearchPopup() {
		if (searchPopup != null) {
			searchPopup.dismiss();
			searchPopup = null;
		}
	}

	/** The business-type menu of the hot-chat tab; a chosen type reloads the hot chats. */
	void initSurroundingTypes() {
		surroundingPopup = new MenuPopup(this, false);
		for (int i = 0; i < SURROUNDING_TYPE_IDS.length; i++) {
			surroundingPopup.createItem(SURROUNDING_TYPE_IDS[i], 0, getString(SURROUNDING_TYPE_NAMES[i]));
		}
		surroundingPopup.setDismissListener(new OnMenuItemClickListener() {
			@Override
			public void onItemClick(MenuView adapterView, View view, int id) {
				((NearbyTabsFragment) getFragment(R.id.tab_id_nearby)).updateChat(String.valueOf(id));
			}
		});
	}

	/**
	 * The window gets its focus back when a popup closes: the dimming ends and the nearby tab's
	 * filter view comes back.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && getWindow().getAttributes().alpha < 1f) {
			setWindowAlpha(1f);
			if (tabLayout.getCurrentTabMember().getTabId() == R.id.tab_id_nearby) {
				titleView.setCustomView(filterText);
			}
		}
	}

	void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = alpha;
		getWindow().setAttributes(params);
	}

	/** Dims the screen while an update dialog is shown. */
	void onWindowFocusAlpha(boolean hasUpdate) {
		setWindowAlpha(hasUpdate ? 0.5f : 1f);
	}

	/**
	 * A forced update asks Umeng at once and reports every answer; declining it exits the app. A
	 * normal one is the quiet check.
	 */
	void forceOrNormalUpdate() {
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setDialogListener(new UpdateDialogButtonListener(this));
		if (dialogPending) {
			UmengUpdateAgent.setUpdateListener(new UpdateResponseListener(this));
			UmengUpdateAgent.forceUpdate(this);
		} else {
			UmengUpdateAgent.setUpdateListener(new UpdateDialogListener(this));
			UmengUpdateAgent.update(this);
		}
	}

	/** The message tab's more menu: mark all read, delete all. */
	void showConversationSettings() {
		dismissMorePopup();
		LinearLayout menu = new LinearLayout(this);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(Color.WHITE);
		TextView readAll = new TextView(this);
		readAll.setText(R.string.main_read_all);
		readAll.setPadding(24, 24, 24, 24);
		readAll.setOnClickListener(new ActivityReloadClickListener(this));
		menu.addView(readAll);
		TextView deleteAll = new TextView(this);
		deleteAll.setText(R.string.main_delete_all);
		deleteAll.setPadding(24, 24, 24, 24);
		deleteAll.setOnClickListener(new ActivityRefreshClickListener(this));
		menu.addView(deleteAll);
		menu.setFocusableInTouchMode(true);
		menu.setOnKeyListener(new MenuKeyListener(this));
		moreMenuPopup = new ActivityPopupWindow(this, menu, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		moreMenuPopup.setFocusable(true);
		moreMenuPopup.setOutsideTouchable(true);
		moreMenuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		moreMenuPopup.setOnDismissListener(new PopupDismissListener(this));
		moreMenuPopup.showAsDropDown(moreView);
	}

	void dismissMorePopup() {
		if (moreMenuPopup != null) {
			moreMenuPopup.dismiss();
			moreMenuPopup = null;
		}
	}

	void showReadAllDialog() {
		new AlertDialog.Builder(this).setMessage(R.string.main_read_all_confirm)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new DBService().updateAllMessageIsRead();
						getContentResolver().notifyChange(DabooMessage.MESSAGE_URI, null);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	void showDeleteAllDialog() {
		new AlertDialog.Builder(this).setMessage(R.string.main_delete_all_confirm)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new DBService().deleteAllThreadAndReadMessage();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/** The message tab shows the unread count while logged in. */
	void refreshMessageBadge() {
		int unread = 0;
		if (Session.getInstance(this).isLogin()) {
			Cursor cursor = getContentResolver().query(DabooMessage.MESSAGE_URI, new String[] { "_id" }, "read=?",
					new String[] { "0" }, null);
			if (cursor != null) {
				unread = cursor.getCount();
				cursor.close();
			}
		}
		String text = getString(R.string.main_tab_message);
		messageTab.setText(unread > 0 ? text + " (" + unread + ")" : text);
	}

	/** The menu key opens the more menu on the message tab (its key listener closes it again). */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && tabLayout.getCurrentTabMember() != null
				&& tabLayout.getCurrentTabMember().getTabId() == R.id.tab_id_message) {
			moreView.performClick();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
