/*
 * Hosts two tabs, friends and group chats, in one container, with back and add buttons along the
 * top. Each tab press runs switchTab, which works in a single fragment transaction. It hides both
 * fragments, then either creates and adds the chosen one under its tag the first time or shows it
 * afterwards, and restyles the two tab labels. onCreate looks the fragments up by tag before
 * opening the friends tab, so fragments restored by the fragment manager after the activity is
 * recreated are shown again rather than added a second time. onResume sends a logged-out user to
 * the login screen and closes this one.
 */
package com.seltavio.daboo.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.nearby.FriendListFragment;
import com.seltavio.daboo.nearby.HotChatListFragment;

public class ChatContactListsActivity extends BaseActivity implements OnClickListener {

    private TextView backView;


	private TextView friendView;


	private TextView groupChatView;


	private FragmentManager fragmentManager;


	/**
	 * Null until the friends tab is first opened or a tagged fragment is found in onCreate;
	 * switchTab uses null to decide between add and show.
	 */
	private FriendListFragment friendFragment;


	private HotChatListFragment groupChatFragment;


	private TextView addView;

    private void initViews() {

		backView = (TextView) findViewById(R.id.back);
		friendView = (TextView) findViewById(R.id.friend);
		groupChatView = (TextView) findViewById(R.id.group_chat);
		addView = (TextView) findViewById(R.id.add);
		
		backView.setOnClickListener(this);
		friendView.setOnClickListener(this);
		groupChatView.setOnClickListener(this);
		addView.setOnClickListener(this);
    }
    
    
    /**
     * Shows the tab at the given index: 0 for friends, 1 for group chats.
     */
    private void switchTab(int flag) {
		// Hiding both first leaves only the chosen fragment visible; a flag other than 0 or 1
		// commits a transaction that only hides.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (flag) {
		case 0:
			updateTabStyle(0);
			if (friendFragment == null) {
				friendFragment = new FriendListFragment();
				// The tag "friend" must match the lookup in onCreate, or a recreated activity
				// would add a second friends fragment.
				transaction.add(R.id.frament, friendFragment, "friend");
			} else {
				transaction.show(friendFragment);
			}
			break;
		case 1:
			updateTabStyle(1);
			if (groupChatFragment == null) {
				groupChatFragment = new HotChatListFragment();
				// The tag "group" must match the lookup in onCreate for the same reason.
				transaction.add(R.id.frament, groupChatFragment, "group");
			} else {
				transaction.show(groupChatFragment);
			}
			break;
		}
		transaction.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
        if (friendFragment != null) {
            transaction.hide(friendFragment);
        }
        if (groupChatFragment != null) {
            transaction.hide(groupChatFragment);
        }
    }
    
    /**
     * 更新tab状态样式
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateTabStyle(int flag) {

		// Flag 0 gives the friends label the left background and white text; any other value gives
		// that style to the group label. The other label gets a transparent background and the
		// unselected text color.
		if (flag == 0) {
			friendView.setBackgroundResource(R.drawable.bg_left);
			friendView.setTextColor(getResources().getColor(R.color.white));
			groupChatView.setBackgroundColor(Color.TRANSPARENT);
			groupChatView.setTextColor(getResources().getColor(R.color.no_select_text_color));
		} else {
			groupChatView.setBackgroundResource(R.drawable.bg_right);
			groupChatView.setTextColor(getResources().getColor(R.color.white));
			friendView.setBackgroundColor(Color.TRANSPARENT);
			friendView.setTextColor(getResources().getColor(R.color.no_select_text_color));
		}
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.friend:
			switchTab(0);
			break;
		case R.id.group_chat:
			switchTab(1);
			break;
		case R.id.add:
			startActivity(new Intent(this, AddFriendAcitivity.class));
			break;
		}
		
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout draws its own top bar with back and add, so the shared title view is hidden.
        getTitleView().setVisibility(View.GONE);
        setContentView(R.layout.activity_chat_contact_list);
        fragmentManager = getSupportFragmentManager();
        // Both lookups must come before switchTab(0), which tests these fields for null.
        friendFragment = (FriendListFragment) fragmentManager.findFragmentByTag("friend");
        groupChatFragment = (HotChatListFragment) fragmentManager.findFragmentByTag("group");
        initViews();
        switchTab(0);
    }
	
	
	@Override
	protected void onResume() {
        super.onResume();
        // Checked on every resume, so a user who logged out elsewhere is sent to login on return.
        if (!Session.getInstance(null).isLogin()) {
            startActivity(new Intent(this, LoginActicity.class));
            finish();
        }
	}
}
