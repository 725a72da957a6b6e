/*
 * Lists the members of one group conversation in a pull-to-refresh list, loaded page by page from
 * server requests that include the device location, and lets a manager remove members. initView
 * reads the group id and search flag from the intent, builds the adapter and title, and starts a
 * pull refresh. refreshMemebers sends a request that replies to operaHandler: what 1 hands a page
 * to refreshList, and what 2 shows an error. Removal runs from a row's remove button through
 * interKitcher to showClearDialog, then to onDialogPositiveButtonClicked and kitcher, with operaId
 * carrying the member id between the dialog and the click.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.baidu.location.BDLocation;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.BaseActivity;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.ContactEntity;
import com.seltavio.daboo.im.entity.GroupMembers;
import com.seltavio.daboo.im.server.CacheService;
import com.seltavio.daboo.im.server.IM;
import com.seltavio.daboo.im.server.MsgAgent;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.ui.TitleView;
import com.seltavio.daboo.ui.refresh.PullToRefreshBase;
import com.seltavio.daboo.ui.refresh.PullToRefreshListView;
import com.seltavio.daboo.ui.refresh.OnRefreshListener;
import com.seltavio.daboo.utils.AlertDialogFragment;
import com.seltavio.daboo.utils.DialogButtonCallback;
import com.seltavio.daboo.utils.FragmentDialogBuilder;
import com.seltavio.daboo.utils.SimpleAlertDialog;
import com.seltavio.daboo.utils.http.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 群成员列表
 */

public class GroupMemberActivity extends BaseActivity implements
		OnRefreshListener<ListView>, DialogButtonCallback {
	private static final String TAG = "GroupMemberActivity";
	public static final String EXTRAS_GROUPID = "groupId";
	public static final String EXTRAS_IS_SEARCH_MODE = "isSearch";
	/**
	 * Ties the remove confirmation dialog to the kitcher call in onDialogPositiveButtonClicked.
	 */
	private static final int REQUEST_CODE_REMOVE_MEMBER = 0x01;

	private AVIMClient client = null;
	PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private LayoutInflater mInflater;

	/**
	 * Read once from MsgAgent in initView; it gates the search button, the remove dialog and
	 * kitcher.
	 */
	private boolean isManager = false;// 是否是管理员

	private boolean isSearchMode = false;// 是否是搜索界面
	private String searchString = "";
	/**
	 * Maps user id to display name, only for contacts whose remark is non-empty; stays null if the
	 * database returns no list.
	 */
	private HashMap<String, String> remarkContacts = null;

	private TitleView titleView;
	private ImageView searchMap;
	private View searchView;
	private View searchText;
	EditText editView;

	GroupMemberAdapter myAdapter;
	View loadingContainer;
	String groupId;
	AVIMConversation conv;
	private MsgAgent msgAgent;

	/**
	 * Member id picked in showClearDialog and read when the positive button is clicked; only the
	 * most recent dialog's member is kept.
	 */
	private String operaId;
	private AlertDialogFragment dialog;

	/**
	 * The adapter calls this when a row's remove button is tapped.
	 */
	KitcherMemberListener interKitcher = new KitcherMemberListener() {

		@Override
		public void onKitcher(String memberId, String memberName) {
			showClearDialog(memberId, memberName);
		}
	};

	/**
	 * A null or empty group id starts nothing.
	 */
	public static void goChatActivity(Context context, String groupId) {
		if (!TextUtils.isEmpty(groupId)) {
			Intent intent = new Intent(context, GroupMemberActivity.class);
			intent.putExtra(EXTRAS_GROUPID, groupId);
			context.startActivity(intent);
		}
	}

	/**
	 * Every reply first hides the loading view and clears isRefreshing, whatever its what value,
	 * so a failure also ends the in-flight state.
	 */
	Handler operaHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (loadingContainer != null)
				loadingContainer.setVisibility(View.GONE);
			isRefreshing = false;

			switch (msg.what) {
			case 1:
				// arg1 is the page the request was made for; refreshList ignores the data if
				// pageIndex has moved on since.
				int pageIndex = msg.arg1;
				List<GroupMembers> datas = (List<GroupMembers>) msg.obj;
				refreshList(pageIndex, datas);
				break;
			case 2:
				String message = (String) msg.obj;
				if (TextUtils.isEmpty(message))
					toast(R.string.query_fail_udpate_memberList);
				else
					toast(message);
				if (pullToRefreshListView != null) {
					pullToRefreshListView.onPullDownRefreshComplete();
					pullToRefreshListView.reset();
					// Scroll loading is turned off after an error, so scrolling does not keep
					// retrying the failed page.
					pullToRefreshListView.setScrollLoadEnabled(false);
				}
				if (myAdapter != null)
					myAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};

	};

	private SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"MM-dd HH:mm");

	/**
	 * A zero time gives an empty label instead of a 1970 date.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			String keyWord = null;
			if (editView.getText() == null)
				keyWord = null;
			else
				keyWord = editView.getText().toString().trim();
			// Only a non-empty keyword triggers a reload, which goes through onPullDownToRefresh
			// and restarts at page 1; clearing the box leaves the current list.
			if (keyWord != null && !"".equals(keyWord)) {
				pullToRefreshListView
						.doPullRefreshing(true, 500);
			}
		}
	};

	/**
	 * Rebuilt on each call, including from onResume, so remarks changed on other screens show when
	 * the user returns. The value stored is getDisplayName, not the remark itself.
	 */
	private void initRemarkContacts() {
		DBService db = new DBService();
		ArrayList<ContactEntity> list = db.getContacts();
		if (list != null) {
			remarkContacts = new HashMap<String, String>();
			for (int i = 0; i < list.size(); i++) {
				if (TextUtils.isEmpty(list.get(i).getRemark())) {

				} else {
					remarkContacts.put(list.get(i).getUserId(), list.get(i)
							.getDisplayName());
				}
			}
			// The database list is emptied once its entries are copied into the map.
			list.clear();
		}
	}

	/**
	 * Search-mode title: asks for the soft keyboard and puts the search box in the title's centre.
	 */
	private void initTitle() {
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		searchView = LinearLayout.inflate(this, R.layout.search_hotchat_view,
				null);
		editView = (EditText) searchView.findViewById(R.id.search_edit);
		editView.setHint(R.string.hint_groupmember_search);

		searchText = searchView.findViewById(R.id.search_text);
		// The search_text view acts as cancel: it hides the keyboard, then closes this screen.
		searchText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
				}
				finish();
				return;
			}

		});

		editView.addTextChangedListener(textWatcher);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		searchView.setLayoutParams(params);
		getTitleView().addCenterView(searchView);
	}

	/**
	 * Builds the normal title with a back icon. A manager in search mode gets the search box
	 * instead; a manager otherwise gets a search icon. Non-managers get neither.
	 */
	private void initTittle() {
		titleView = getTitleView();
		titleView.setUp(true);
		titleView.setCustomView(null);
		titleView.setTitle(getResources().getString(
				R.string.group_members_tittle));
		titleView.setOnIconClicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (isSearchMode && isManager) {
			initTitle();
		} else {
			if (isManager) {
				searchMap = new ImageView(this);
				searchMap.setId(R.id.btn_id_map_search);
				searchMap.setImageResource(R.drawable.icon_zb_search1);
				searchMap.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens a second instance of this activity for the same group, in search
						// mode.
						Intent intent = new Intent(GroupMemberActivity.this, GroupMemberActivity.class);
						intent.putExtra(EXTRAS_GROUPID, groupId);
						intent.putExtra(EXTRAS_IS_SEARCH_MODE, true);
						GroupMemberActivity.this.startActivity(intent);
					}

				});
				titleView.addActionView(searchMap);
			}
		}
	}

	/**
	 * Runs from onCreate before anything else, because later calls use conv, msgAgent and the
	 * adapter set up here.
	 */
	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.group_member_list);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(true);
		listView = pullToRefreshListView.getRefreshableView();
		listView.setCacheColorHint(0x0);
		loadingContainer = findViewById(R.id.progressContainer);
		groupId = getIntent().getExtras() == null ? ""
				: getIntent().getExtras().getString(EXTRAS_GROUPID);
		isSearchMode = getIntent().getBooleanExtra(EXTRAS_IS_SEARCH_MODE, false);
		// finish() does not return, so the rest of this method still runs with the empty id.
		if (TextUtils.isEmpty(groupId))
			finish();
		conv = CacheService.findConvByConvId(groupId);
		msgAgent = new MsgAgent(conv);
		isManager = msgAgent.isManager();
		initRemarkContacts();
		myAdapter = new GroupMemberAdapter(this,
				new ArrayList<GroupMembers>(), msgAgent.isManager(), conv,
				interKitcher, remarkContacts);

		listView.setAdapter(myAdapter);
		client = IM.getInstance().getImClient();
		initTittle();
		// Search mode waits for a keyword instead of loading at once.
		if(!isSearchMode)
		pullToRefreshListView.doPullRefreshing(true, 500);
	}

	/**
	 * Removal takes two steps. First the server property is sent with "3","1". If the server
	 * accepts it, the member is kicked from the conversation. If the kick fails or an exception is
	 * thrown, the same call is sent again with "0" in place of "1", and its reply is ignored. If
	 * the server rejects the first step, only a toast is shown. On success the row is removed
	 * locally without reloading.
	 */
	private void kitcher(final String memberId) {
		if (!isManager || TextUtils.isEmpty(memberId))
			return;
		// kickMembers takes a list, so the single id is wrapped in one.
		final List<String> list = new ArrayList<String>();
		list.add(memberId);

		DabooRequests.setGroupProperty(memberId, conv.getConversationId(), "3",
				"1", new ResponseCallback() {

					void operFail(String memberId) {
						DabooRequests.setGroupProperty(memberId,
								conv.getConversationId(), "3", "0",
								new ResponseCallback() {

									@Override
									public void OnResponseCallback(
											Response response) {
										// 重新操作失败不处理
									}
								});
					}

					@Override
					public void OnResponseCallback(Response response) {
						try {
							if (Response.isSuccessful(response)) {
								conv.kickMembers(list,
										new AVIMConversationCallback() {

											@Override
											public void done(AVIMException arg0) {
												if (arg0 != null) {
													toast(R.string.remove_member_fail);
													operFail(memberId);
												} else {
													myAdapter
															.filterData(memberId);
													myAdapter
															.notifyDataSetChanged();
													toast(R.string.remove_member_sucess);
												}
											}
										});
							} else {
								toast(R.string.opera_fail);
							}
						} catch (Exception e) {
							e.printStackTrace();
							toast(R.string.opera_fail);
							operFail(memberId);
						}
					}

				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Outside search mode each return to the screen reloads page 1, unless a request is still
		// awaiting its reply.
		if (!isRefreshing && !isSearchMode) {
			pageIndex = 1;
			refreshMemebers(pageIndex);
			pullToRefreshListView.setScrollLoadEnabled(false);
		}
		initRemarkContacts();
		if (myAdapter != null)
			myAdapter.setRemarkContacts(remarkContacts);
	}

	/**
	 * Set when a non-search request is sent; cleared when operaHandler receives any reply.
	 */
	boolean isRefreshing = false;
	/**
	 * Next page to request; it starts at 1 and advances only when a full page comes back.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;

	/**
	 * A reply for a page other than pageIndex only ends the refresh animation. Page 1 replaces the
	 * list and stamps the update time; later pages are appended. A full page of pageSize advances
	 * pageIndex and keeps scroll loading on. For example, with 45 members, pages 1 and 2 return 20
	 * each and pageIndex reaches 3; page 3 returns 5, so loading stops.
	 */
	final void refreshList(int _pageIndex, List<GroupMembers> datas) {
		if (_pageIndex != pageIndex) {
			pullToRefreshListView.onPullDownRefreshComplete();
			pullToRefreshListView.reset();
		} else {
			listView.setSelection(0);
			if (pageIndex == 1) {
				setLastUpdateTime();
				if (datas.size() == pageSize) {
					pageIndex++;
				}
				listView.setSelection(0);
				myAdapter.setData(datas);
			} else {
				myAdapter.addData(datas);
				if (datas.size() == pageSize)
					pageIndex++;
			}
			pullToRefreshListView.onPullDownRefreshComplete();
			pullToRefreshListView.reset();
			pullToRefreshListView.setScrollLoadEnabled(datas.size() == pageSize);
			myAdapter.notifyDataSetChanged();
		}
	}

	private void refreshMemebers(int pageIndex) {
		// Without a cached location only a toast is shown and no request is made.
		BDLocation location = GlobalContext.getInstance().getLocation();
		if (location != null) {
			if (isSearchMode) {
				String keyWord = null;
				if (editView.getText() == null)
					keyWord = null;
				else
					keyWord = editView.getText().toString().trim();
				if (!TextUtils.isEmpty(keyWord))
					DabooRequests.searchNearbyPeople(keyWord, groupId,
							location.getLongitude(), location.getLatitude(),
							operaHandler, pageIndex);
				else
					operaHandler.obtainMessage(1, new ArrayList())
							.sendToTarget();
			} else {
				// Search requests do not set this, so onResume's guard covers only normal loading.
				isRefreshing = true;
				DabooRequests.fetchActiveUsers(groupId,
						location.getLongitude(), location.getLatitude(),
						operaHandler, pageIndex);
			}
		} else {
			toast(R.string.get_location_error);
		}
	}

	private void setLastUpdateTime() {

		String text = formatDateTime(System.currentTimeMillis());

		pullToRefreshListView.setLastUpdatedLabel(text);
	}

	/*
	 * 踢人提示
	 */
	final void showClearDialog(String operaId, String memberName) {
		// Only a manager sees the dialog, and never for a member who is also a manager; memberName
		// fills the format in remove_member_message.
		if (!isManager || msgAgent.isManager(operaId))
			return;

		dialog = (AlertDialogFragment) new FragmentDialogBuilder()
				.setRequestCode(REQUEST_CODE_REMOVE_MEMBER)
				.setCancelable(true)
				.setMessage(
						String.format(
								getResources().getString(
										R.string.remove_member_message),
								memberName))
				.setTitleResId(R.string.remove_member_tittle)
				.setCancelable(false).setCanceledOnTouchOutside(false)
				.setPositiveButtonResId(R.string.ok)
				.setNegativeButtonResId(R.string.cancel).create();
		dialog.show(getSupportFragmentManager(), "");
		this.operaId = operaId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_member_layout);
		mInflater = LayoutInflater.from(this);
		initView();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling down restarts at page 1; scroll loading stays off until the reply shows whether
		// more pages exist.
		pageIndex = 1;
		refreshMemebers(pageIndex);
		pullToRefreshListView.setScrollLoadEnabled(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests the page that refreshList last moved pageIndex to.
		refreshMemebers(pageIndex);
	}

	@Override
	public void onDialogPositiveButtonClicked(SimpleAlertDialog dialog,
			int requestCode, View v) {
		switch (requestCode) {
		case REQUEST_CODE_REMOVE_MEMBER:
			// operaId is the member id stored when the dialog was shown.
			kitcher(operaId);
			break;

		}
	}

	@Override
	public void onDialogNegativeButtonClicked(SimpleAlertDialog dialog,
			int requestCode, View v) {
		// Cancelling only dismisses the dialog; operaId keeps its value until the next dialog
		// replaces it.
		dialog.dismiss();
	}

}
