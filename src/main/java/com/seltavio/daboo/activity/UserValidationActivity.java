/*
 * Shows one user's profile, looked up by the userId extra, with an optional message from the
 * "info" extra. The screen requires a login on creation and again on every resume. loadUserInfo
 * sends a request whose replies go to a Handler given this activity, and fillData fills the views
 * from friendInfo. fillData also picks which action buttons to show from the friendship state.
 * Tapping the message row caches the contact and opens a chat with that user.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.entity.FriendInfo;
import com.seltavio.daboo.im.server.CacheService;
import com.seltavio.daboo.im.entity.NotifyFriend;
import com.seltavio.daboo.im.server.MessageUtils;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;
import com.seltavio.daboo.oddjobsgroup.ui.CircleImageView;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.utils.ImageOptions;

public class UserValidationActivity extends BaseActivity implements
		View.OnClickListener {

	private CircleImageView userIcon;
	private TextView nameText;
	private TextView ageText;
	private ImageView genderIcon;
	private TextView timeText;
	private TextView locationText;
	private TextView localText;
	private TextView signatureText;
	private LinearLayout sendMsgLayout;
	private LinearLayout agreeLayout;
	private LinearLayout refuseLayout;

	private View agreeLine;
	private View refuseLine;
	private ImageLoader imageLoader;

	private TextView messageText;

	private View messageLayout;

	FriendInfo friendInfo;
	private Session session;

	private String message;

	private String userId;

	/**
	 * Button modes compared with equals in updateButtons.
	 */
	private static String friendOrMemberType = "friendormenber";
	private static String myselfType = "myself";
	private static String friendType = "friend";

	/**
	 * Every action row and divider is hidden first. Only friendOrMemberType shows anything (the
	 * agree row), so friendType and myselfType leave all actions hidden.
	 */
	private void updateButtons(String type) {
		sendMsgLayout.setVisibility(View.GONE);
		agreeLayout.setVisibility(View.GONE);
		refuseLayout.setVisibility(View.GONE);
		agreeLine.setVisibility(View.GONE);
		refuseLine.setVisibility(View.GONE);

		if (type.equals(friendOrMemberType)) {
			agreeLayout.setVisibility(View.VISIBLE);
		} else if (type.equals(friendType)) {
		}
	}

	/**
	 * Passed to every request and send call below as the target for their results.
	 */
	Handler handler = new ValidationHandler(this);

	/**
	 * Sends a friend request only while logged in; otherwise it shows the offline toast.
	 */
	final void addFriend(String userId, String nickName, String remark) {
		if(Session.getInstance(this).isLogin())
        	MessageUtils.sendAddFriend(userId, nickName, NotifyFriend.NOTIFY_AGREE_OTHER, "action/friend", -1L, handler);
        else
        	toast(R.string.off_line);
	}

	private void loadUserInfo() {
		DabooRequests.searchUserById(userId, handler);
	}

	private void initViews() {
		setTitle(getResources().getString(R.string.detail_information));
		userIcon = (CircleImageView) findViewById(R.id.user_icon);
		nameText = (TextView) findViewById(R.id.user_name);
		ageText = (TextView) findViewById(R.id.age);
		genderIcon = (ImageView) findViewById(R.id.sax);
		timeText = (TextView) findViewById(R.id.time);
		locationText = (TextView) findViewById(R.id.location);
		messageText = (TextView) findViewById(R.id.msg_info_text);
		messageLayout = findViewById(R.id.msg_info);
		// message must already be read from the intent, which onCreate does before calling
		// initViews.
		if (TextUtils.isEmpty(message)) {
			messageLayout.setVisibility(View.GONE);
		} else {
			messageText.setText(message);
		}
		localText = (TextView) findViewById(R.id.local);
		signatureText = (TextView) findViewById(R.id.signature);
		sendMsgLayout = (LinearLayout) findViewById(R.id.send_msg);
		agreeLayout = (LinearLayout) findViewById(R.id.agree_friend);
		refuseLayout = (LinearLayout) findViewById(R.id.refuse_friend);
		agreeLine = findViewById(R.id.agreee_friend_line);
		refuseLine = findViewById(R.id.refuse_friend_line);

		sendMsgLayout.setOnClickListener(this);
		agreeLayout.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	final void fillData() {
		if (friendInfo != null) {
			imageLoader.displayImage(friendInfo.getLogo(), userIcon,
					ImageOptions.getAvatarOptions());
			nameText.setText(friendInfo.getDisplayName());
			// Gender "0" shows the girl icon; any other value shows the boy icon.
			if (friendInfo.getGender().equals("0")) {
				genderIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.g_icon_girl));
			} else {
				genderIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.g_icon_boy));
			}
			// An empty age is shown as "0".
			if (TextUtils.isEmpty(friendInfo.getAge())) {
				ageText.setText("0");
			} else {
				ageText.setText(friendInfo.getAge());
			}

			timeText.setText(friendInfo.getDisUpdateTime());

			if (TextUtils.isEmpty(friendInfo.getDistance())) {
				locationText.setVisibility(View.GONE);
			} else {
				locationText.setVisibility(View.VISIBLE);
				locationText.setText(friendInfo.getDistance());
			}

			// A null or empty signature falls back to the no-signature text.
			localText.setText(friendInfo.getArea());
			signatureText
					.setText((friendInfo.getSignature() == null || friendInfo
							.getSignature().equals("")) ? getResources()
							.getString(R.string.no_signature) : friendInfo
							.getSignature());

			// A friend is marked "1". The user's own profile, or a profile with no friendship
			// value, counts as myself. Anyone else gets the agree button.
			if (friendInfo.getIsFriend() != null
					&& friendInfo.getIsFriend().equals("1")) {
				updateButtons(friendType);
			} else if (friendInfo.getUserId().equals(session.getUserId())
					|| friendInfo.getIsFriend() == null) {
				updateButtons(myselfType);
			} else {
				updateButtons(friendOrMemberType);
			}
		}
	}

	/**
	 * When not logged in, opens the login screen and returns false so the caller can finish this
	 * one.
	 */
	private boolean checkLogin() {
		if (!Session.getInstance(null).isLogin()) {
			Intent intent = new Intent(UserValidationActivity.this,
					LoginActicity.class);
			startActivity(intent);

			return false;
		}

		return true;
	}

	public void agreeFriend() {
		DabooRequests.handleFriendRequest(userId,
				NewFriendsActivity.acceptType, handler);
	}

	public void refuseFriend() {
		DabooRequests.handleFriendRequest(userId,
				NewFriendsActivity.rejectType, handler);
	}

	@Override
	public void onClick(View view) {
		// The contact is cached only once the profile has loaded. The chat still opens by userId
		// either way, and this screen closes.
		switch (view.getId()) {
		case R.id.send_msg:
			if(friendInfo != null){
				CacheService.cacheContact(friendInfo.getUserId(), friendInfo.getDisplayName(), friendInfo.getRemark(), friendInfo.getLogo());
			}
			GroupchatActivity.goChatFriend(this, userId);
			finish();
			break;
		case R.id.agree_friend:
			agreeFriend();
			break;
		case R.id.refuse_friend:
			refuseFriend();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreefriend_layout);
		// Checked before reading the intent, so a logged-out user never triggers the profile
		// request.
		if (!checkLogin()) {
			finish();
			return;
		}

		message = this.getIntent().getStringExtra("info");
		userId = this.getIntent().getStringExtra("userId");
		if(TextUtils.isEmpty(userId))
			finish();

		initViews();

		// session is set after initViews, but fillData, its only reader here, runs later when a
		// reply arrives.
		session = Session.getInstance(UserValidationActivity.this);

		imageLoader = ImageOptions.getImageLoader();
		loadUserInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on resume, so coming back from the login screen still logged out closes this
		// screen.
		if (!checkLogin()) {
			finish();
			return;
		}
	}
}
