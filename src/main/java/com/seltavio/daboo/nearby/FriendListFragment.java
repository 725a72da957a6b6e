/*
 * Lists the user's friends from DBService, with a letter index bar, a search box, and a choose
 * mode that hands a picked contact back. onCreate reads the filter_contacts ids to leave out and
 * registers ContactChangeObserver on the contact table; onViewCreated builds both adapters, loads
 * contacts and wires the helper listeners. Each table change passes through the observer, then
 * reloadHandler, then ContactReloadHandler, which reloads and redraws; onDestroy unregisters the
 * observer. The helper classes read package-private fields such as contacts, contactAdapter,
 * friendListView and searchResults directly, so those must be set before their events can fire.
 */
package com.seltavio.daboo.nearby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.AddFriendAcitivity;
import com.seltavio.daboo.adapter.ContactAdapter;
import com.seltavio.daboo.adapter.ContactListAdapter;
import com.seltavio.daboo.im.db.DBConstants;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.ContactEntity;
import com.seltavio.daboo.im.inter.ContactChooseInterface;
import com.seltavio.daboo.im.inter.RightCharInterface;
import com.seltavio.daboo.im.server.CacheService;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;
import com.seltavio.daboo.ui.LessRightCharacterListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

/**
 * 朋友主界面
 *
 */
public class FriendListFragment extends BaseFragment implements
		OnClickListener, ContactChooseInterface, RightCharInterface {
	ListView friendListView; // 联系人列表
	ListView searchListView; // 查询结果列表

	TextView toastView;
	/**
	 * Replaced whole by loadContacts when the view is created and on each reload; the friend count
	 * and updateEmptyView read it.
	 */
	ArrayList<ContactEntity> contacts;
	TextView searchIconView;
	EditText searchEditText;

	TextView noSearchDataView;// 无查询结果时的提示
	List<ContactEntity> searchResults; // 查询结果
	TextView cancelIconView;
	Button cancelButton; // 取消查询
	ContactAdapter searchAdapter; // 查询结果适配器

	private TextView rightSearchView; // 快速滑动到顶部
	private LessRightCharacterListView rightCharView;
	private View noContactView;

	DBService dbService;
	private ContactChangeObserver contactObserver;
	ContactListAdapter contactAdapter;
	/**
	 * Saved in onSaveInstanceState and restored in onViewCreated before the adapters, which
	 * receive it, are built.
	 */
	private Boolean isChooseContact = false;
	/**
	 * Ids of contacts to leave out of the list; null means no filtering.
	 */
	private Set<String> filterUserIds = null;
	private TextView friendNumView;
	/**
	 * Enter on key-down only hides the keyboard and consumes the event; every other key passes
	 * through.
	 */
	private OnKeyListener keyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean handled = false;
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				// 隐藏键盘
				if (searchEditText != null) {
					hideKeyboard(searchEditText);
				}
				handled = true;
			}
			return handled;
		}
	};

	/**
	 * Both handlers are created with the fragment, so their messages run on the thread that
	 * constructs it; FinishTimerTask relies on this to leave the Timer thread.
	 */
	Handler reloadHandler = new ContactReloadHandler(this);

	Handler finishHandler = new FinishHandler(this);

	/**
	 * Default index labels, "#" then A to Z, 27 in all, until onRightChar supplies others.
	 */
	private String[] charIndexes = { "#", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };
	private String rightChars[] = null;

	public FriendListFragment() {
		searchResults = new ArrayList<ContactEntity>();
	}

	/**
	 * Takes every contact from the database, drops those whose user id is in filterUserIds, then
	 * sorts through the adapter if it exists; contacts u1, u2, u3 with filter {u2} give u1, u3.
	 */
	final ArrayList<ContactEntity> loadContacts() {
		ArrayList<ContactEntity> contactList = null;
		if (filterUserIds != null) {
			contactList = new ArrayList<ContactEntity>();
			ArrayList<ContactEntity> tempList = dbService.getContacts();
			for (int i = 0; i < tempList.size(); i++) {
				ContactEntity entity = tempList.get(i);
				if (filterUserIds.contains(entity.getUserId())) {
					continue;
				} else {
					contactList.add(entity);
				}
			}
		} else {
			contactList = dbService.getContacts();
		}

		if (contactAdapter != null) {
			contactList = contactAdapter.sortContacts(contactList);
		}
		return contactList;
	}

	final void updateEmptyView() {
		if (contacts != null && contacts.size() > 0) {
			noContactView.setVisibility(View.GONE);
		} else {
			noContactView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Caches the picked contact. A send_card extra, checked first, opens a chat sending that card,
	 * and forward_msg opens a chat forwarding that message; otherwise the contact's fields go back
	 * as an OK result. Each path finishes the activity.
	 */
	@Override
	public void ChooseSucess(String userId, String iconUrl, String userName,
			String remarkName) {
		Intent intent = getActivity().getIntent();
		CacheService.cacheContact(userId, userName, remarkName, iconUrl);
		if (intent.getBundleExtra("send_card") != null) {
			GroupchatActivity.goChatFriend(getActivity(), userId, "send_card",
					getActivity().getIntent().getBundleExtra("send_card"));
			getActivity().finish();
			return;
		} else if (intent.getBundleExtra("forward_msg") != null) {
			GroupchatActivity.goChatFriend(getActivity(), userId, "forward_msg",
					getActivity().getIntent().getBundleExtra("forward_msg"));
			getActivity().finish();
			return;
		} else {
			Intent intent3 = new Intent();
			intent3.putExtra("card_name", userName);
			intent3.putExtra("card_iconurl", iconUrl);
			intent3.putExtra("remark_name", remarkName);
			intent3.putExtra("card_userid", userId);
			getActivity().setResult(Activity.RESULT_OK, intent3);
			getActivity().finish();
		}
	}

	/**
	 * Counts the rows before a section by adding each earlier section's count plus one, in the
	 * adapters map's iteration order, and stops at the match; "#" gives 0. For sections A with 3
	 * contacts, B with 2, then C, key C gives (3+1)+(2+1)=7. A key with no section gives the total
	 * of all sections.
	 */
	int getSectionOffset(String section) {
		if (!section.equals("#")) {
			int sectionOffset = 0;
			Map<String, Adapter> adapters = contactAdapter.getAdapters();
			for (Object keyObject : adapters.keySet()) {
				Adapter adapter = adapters.get(keyObject);
				if (section.equals(keyObject)) {
					break;
				}
				sectionOffset += adapter.getCount() + 1;
			}
			return sectionOffset;
		} else {
			return 0;
		}
	}

	@Override
	public void onClick(View v) {
		// Both cancel controls clear the text, which lets SearchTextWatcher restore the full list;
		// only the button also hides the keyboard.
		switch (v.getId()) {
		// 查询文本清零
		case R.id.cancle:
			clearSearchText();
			hideKeyboard(searchEditText);
			break;
		case R.id.img_cancle:
			clearSearchText();
			break;
		case R.id.no_contact:
			startActivity(new Intent(getBaseActivity(),
					AddFriendAcitivity.class));
			break;
		case R.id.right_search:
			friendListView.setSelectionFromTop(0, 0);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dbService = new DBService();
		// The ids go into a HashSet so loadContacts checks each contact with one lookup.
		ArrayList<String> filterIds = getActivity().getIntent()
				.getStringArrayListExtra("filter_contacts");
		if (filterIds != null) {
			filterUserIds = new HashSet<String>(filterIds);
		}
		contactObserver = new ContactChangeObserver(this, reloadHandler);
		// With notifyForDescendants false, only changes reported for exactly the contact table uri
		// reach the observer; onDestroy unregisters it.
		getBaseActivity()
				.getContentResolver()
				.registerContentObserver(DBConstants.getTableUrl("contact"),
						false, contactObserver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.my_friend_list, null);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (contactObserver != null) {
			getBaseActivity().getContentResolver().unregisterContentObserver(
					contactObserver);
		}
	}

	@Override
	public void onRightChar(String[] chars) {
		// Chars arriving before the index view is bound are ignored.
		if (rightCharView != null) {
			rightChars = chars;
			rightCharView.setB(rightChars);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("is_choose_contact", isChooseContact);
	}

	@Override
	public void onStart() {
		super.onStart();
		// 显示好友总人数
		showFriendCount(contacts.size());
	}

	void showFriendCount(int count) {
		// Skipped when not attached, because getResources needs the activity.
		if (isAdded()) {
			String value = String.format(
					getResources().getString(R.string.friend_num), count);
			friendNumView.setText(value);
		}
	}

	/**
	 * 隐藏键盘
	 * 
	 */
	private void hideKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) GlobalContext
				.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	@Override
	public void onViewCreated(View contentView, Bundle savedInstanceState) {
		super.onViewCreated(contentView, savedInstanceState);
		noContactView = contentView.findViewById(R.id.no_contact);
		// Saved state wins over arguments, so a restored fragment keeps the mode it had.
		if (savedInstanceState != null) {
			isChooseContact = savedInstanceState.getBoolean("is_choose_contact",
					false);
		} else {
			if (getArguments() != null) {
				isChooseContact = getArguments().getBoolean("is_choose_contact",
						false);
			}
		}
		rightCharView = (LessRightCharacterListView) contentView
				.findViewById(R.id.rightCharacterListView);
		rightCharView.setB(charIndexes);
		friendListView = (ListView) contentView.findViewById(R.id.friend_list);
		searchListView = (ListView) contentView
				.findViewById(R.id.search_friend_list);
		searchListView.setVisibility(View.GONE);
		searchIconView = (TextView) contentView.findViewById(R.id.img_search);
		toastView = (TextView) contentView.findViewById(R.id.toast_show);
		searchEditText = (EditText) contentView.findViewById(R.id.et_search);
		noSearchDataView = (TextView) contentView
				.findViewById(R.id.no_search_data);
		noSearchDataView.setVisibility(View.GONE);
		searchEditText.setOnKeyListener(keyListener);
		cancelIconView = (TextView) contentView.findViewById(R.id.img_cancle);
		rightSearchView = (TextView) contentView
				.findViewById(R.id.right_search);
		cancelButton = (Button) contentView.findViewById(R.id.cancle);
		friendNumView = (TextView) contentView.findViewById(R.id.friend_num);
		friendListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		contactAdapter = new ContactListAdapter(getActivity(),
				isChooseContact, this, this);
		searchAdapter = new ContactAdapter(getActivity(), isChooseContact, this);
		friendListView.setAdapter(contactAdapter);
		searchListView.setAdapter(searchAdapter);
		contacts = loadContacts();
		// With the no_contacts_hints argument and no contacts, a toast is shown and the activity
		// is closed two seconds later.
		if ((contacts == null || contacts.size() <= 0) && getArguments() != null
				&& getArguments().getBoolean("no_contacts_hints", false)) {
			toast(R.string.no_suggest_contacts_hint);
			scheduleFinish();
		}
		contactAdapter.setContacts(contacts);
		rightCharView.setTv(toastView);
		rightCharView
				.setOnTouchingLetterChangedListener(new LetterTouchListener(
						this));
		cancelButton.setOnClickListener(this);
		cancelIconView.setOnClickListener(this);
		rightSearchView.setOnClickListener(this);
		noContactView.setOnClickListener(this);
		// Added after the adapters exist because the watcher writes into searchAdapter.
		addSearchWatcher();
		updateEmptyView();
	}

	/**
	 * 为输入框添加watch
	 * 
	 */
	private void addSearchWatcher() {
		searchEditText.addTextChangedListener(new SearchTextWatcher(this));
	}

	/**
	 * 清除查询文本
	 * 
	 */
	private void clearSearchText() {
		searchEditText.setText("");
	}

	/**
	 * 结束
	 * 
	 */
	private void scheduleFinish() {
		// Each call starts its own Timer; the task runs once after 2000 ms on the Timer thread and
		// only posts to finishHandler.
		Timer timer = new Timer();
		timer.schedule(new FinishTimerTask(this), 2000);
	}

}
