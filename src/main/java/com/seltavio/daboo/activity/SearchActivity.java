/*
 * Searches contacts as the keyword in the title-bar search box changes. Each new non-empty keyword
 * clears the shared result list and refills it from DBService with type "0" entries. updateResults
 * swaps the type "1" group entries for a new list while keeping the local ones. The adapter is
 * handed the same contactBeans list and told to redraw after each keyword change. Choosing a
 * result closes this screen and opens a friend chat or a group chat depending on its type.
 */
package com.seltavio.daboo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.adapter.SearchContactAdapter;
import com.seltavio.daboo.entity.SearchContactBean;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.ContactEntity;
import com.seltavio.daboo.im.inter.SearchContactsChooseInterface;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
		SearchContactsChooseInterface {

	private ListView resultList;
	List<SearchContactBean> contactBeans;
	TextView noDataView;
	SearchContactAdapter adapter;
	String keyword;

	private View searchTextView;
	private EditText searchEdit;
	private View searchBar;
	/**
	 * Starts empty, so an initial empty text change is ignored.
	 */
	private String lastKeyword = "";
	private DBService dbService;
	Handler handler = new SearchHandler(this);

	private void initSearchBar() {
		// Requests that the soft keyboard be visible as soon as the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		searchBar = LinearLayout.inflate(this, R.layout.search_hotchat_view,
				null);
		searchEdit = (EditText) searchBar.findViewById(R.id.search_edit);
		searchEdit.setHint(R.string.input_hint_search_groupchat);
		searchTextView = (View) searchBar.findViewById(R.id.search_text);
		searchTextView.setOnClickListener(new SearchBackClickListener(this));

		searchEdit.addTextChangedListener(textWatcher);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		searchBar.setLayoutParams(lp);

		getTitleView().setSearchView(searchBar);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		initSearchBar();

		Session session = Session.getInstance(null);
		// finish() does not end onCreate, so the list and adapter below are still set up on this
		// path.
		if (!session.isLogin()) {
			finish();
			playExitAnimation();
		}
		dbService = new DBService();
		resultList = (ListView) findViewById(R.id.search_list);
		adapter = new SearchContactAdapter(this, this);
		resultList.setAdapter(adapter);

		noDataView = (TextView) findViewById(R.id.no_search_data);

		contactBeans = new ArrayList<SearchContactBean>();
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
		public void afterTextChanged(Editable s) {
			String keyword = s.toString();
			// A change event that leaves the text the same triggers no new search.
			if (keyword.equals(lastKeyword)) {
				return;
			}

			if (keyword != null && !"".equals(keyword)) {
				contactBeans.clear();
				// Contacts are loaded before setResults so the adapter receives the filled list.
				loadContacts(keyword);
				adapter.setResults(keyword, contactBeans);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else {
				// An empty keyword clears the results and shows nothing.
				contactBeans.clear();
				if (adapter != null) {
					adapter.setResults(keyword, contactBeans);
					adapter.notifyDataSetChanged();
				}
			}
			// Updated on both branches, so clearing and retyping the same word searches again.
			lastKeyword = keyword;
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Called after finish so the fast fade replaces the default exit transition.
		playExitAnimation();
	}

	private void playExitAnimation() {
		overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
	}

	// Replaces the group results while keeping the local contacts.
	synchronized void updateResults(List<SearchContactBean> results) {
		if (contactBeans == null) {
			contactBeans = new ArrayList<SearchContactBean>();
		} else {
			removeGroupItems(contactBeans);
		}

		if (results != null && results.size() > 0) {
			contactBeans.addAll(results);
		}
	}

	void loadContacts(String username) {

		List<ContactEntity> dbContacts = dbService.getlist(username);
		if (contactBeans == null) {
			contactBeans = new ArrayList<SearchContactBean>();
		}

		// Each database row becomes a type "0" bean, which ChooseSucess treats as a friend.
		for (int i = 0; i < dbContacts.size(); i++) {
			ContactEntity contactEntity = dbContacts.get(i);
			SearchContactBean bean = new SearchContactBean();
			bean.setId(contactEntity.getUserId());
			bean.setImageUri(contactEntity.getIconUrl());
			bean.setName(contactEntity.getDisplayName());
			bean.setType("0");
			contactBeans.add(bean);
		}
	}

	private void removeGroupItems(List<SearchContactBean> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				SearchContactBean bean = list.get(i);
				if ("1".equals(bean.getType())) {
					list.remove(i);
					// Stepping back keeps the index on the element that shifted into the removed
					// slot; for types [1,1,0] both 1s are removed instead of only the first.
					i--;
				}
			}
		}
	}

	// Type "0" opens a friend chat, type "1" a group chat.
	@Override
	public void ChooseSucess(String id, String type) {
		if ("0".equals(type)) {
			// The activity is finished first but is still a usable context for launching the chat.
			finish();
			GroupchatActivity.goChatFriend(this, id);
		} else if ("1".equals(type)) {
			finish();
			GroupchatActivity.goChatActivity(this, id);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.right_search:
			// Scrolls the result list back to its first row.
			resultList.setSelectionFromTop(0, 0);
			break;

		}
	}
}
