/*
 * Shows incoming friend requests and lets the user accept or refuse each one. Accept and refuse
 * both call DabooRequests.handleFriendRequest with type "1" or "2" and the shared handler. The
 * same handler also gets updates from a content observer on NOTIFY_FRIEND_URI, which is registered
 * in onCreate and removed in onDestroy.
 */
package com.seltavio.daboo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.adapter.NotifyFriendAdapter;
import com.seltavio.daboo.adapter.NotifyFriendCallback;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.IMNotification;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.NotifyFriend;
import com.seltavio.daboo.im.server.MessageUtils;
import com.seltavio.daboo.request.DabooRequests;

public class NewFriendsActivity extends BaseActivity implements NotifyFriendCallback{

	/**
	 * Type codes sent to handleFriendRequest: acceptType when accepting, rejectType when refusing.
	 */
	public static String acceptType = "1";
	public static String rejectType = "2";

	NotifyFriendAdapter friendsAdapter;
	private ListView friendList;
	private NewFriendsObserver contentObserver;

	private DBService dbService;


	private void initViews() {
		setTitle(R.string.new_friends);
		friendList = (ListView) findViewById(R.id.new_friend_list);
		friendsAdapter = new NotifyFriendAdapter(this);
		friendList.setAdapter(friendsAdapter);
		// Opening the list clears the pending add-friend notification.
		IMNotification.getInstance().cancelAddfriend();
		friendList.setOnItemClickListener(new NewFriendsItemClickListener(this) );
	}

	final void sendFriendRequest(String userId, String nickname, String status) {
		// Sends only when logged in. Otherwise it shows an offline toast. status is the agree
		// ("-1") or refuse ("-2") notice.
		if (Session.getInstance(this).isLogin()) {
			MessageUtils.sendAddFriend(userId, nickname,
					status, "action/friend", -1L, handler);
		} else {
			toast(R.string.off_line);
		}
	}
	@Override
	public void acceptFriend(NotifyFriend notifyFriend) {
		long time = notifyFriend.getDate();
		if (time == 0) {
			time = System.currentTimeMillis();
		}
		// Only the user id and the accept type are sent; the result comes back through handler.
		DabooRequests.handleFriendRequest(notifyFriend.getUserid(),
				acceptType, handler);
	}

	@Override
	public void refuseFriend(String userId) {
		DabooRequests.handleFriendRequest(userId, rejectType, handler);
	}

	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_friends);
		dbService = new DBService();

		initViews();

		// handler is set by a field initializer, so it already exists when the observer is built
		// here.
		contentObserver = new NewFriendsObserver(NewFriendsActivity.this, handler);
		// false means only changes to this exact URI are reported, not to URIs beneath it.
		getContentResolver().registerContentObserver(
				NotifyFriend.NOTIFY_FRIEND_URI, false, contentObserver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers an onCreate that failed before registering.
		if (contentObserver != null) {
			getContentResolver().unregisterContentObserver(contentObserver);
		}
	}

	Handler handler = new NewFriendsHandler(this);
}
