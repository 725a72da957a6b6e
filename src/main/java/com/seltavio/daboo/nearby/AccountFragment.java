/*
 * Shows the account page: login state, points, balance, avatar and a list of entries that open
 * other screens. onCreate fetches the image loader. onViewCreated binds every view and sets this
 * fragment as their click listener. Only then does initSession register AccountLoginListener with
 * the Session singleton and call refreshLoginState, which reads those views and the loader. The
 * listener redraws the page on login, logout and user updates until onDestroyView removes it, and
 * onClick routes by view id, sending a logged-out user to LoginActicity for most entries.
 */
package com.seltavio.daboo.nearby;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.AccumulatePointsDetailActivity;
import com.seltavio.daboo.activity.HealthBalanceActivity;
import com.seltavio.daboo.activity.InformationEditDisplayActivity;
import com.seltavio.daboo.activity.KimsSecuritiesActivity;
import com.seltavio.daboo.activity.LoginActicity;
import com.seltavio.daboo.activity.MyCollectStoreActivity;
import com.seltavio.daboo.activity.SettingsActivity;
import com.seltavio.daboo.activity.WebActivity;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.Session.OnLoginToLogOutListener;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.ui.AccountItemView;
import com.seltavio.daboo.ui.ShareDialog;
import com.seltavio.daboo.utils.ImageOptions;
import com.seltavio.daboo.utils.ServerUrls;

/**
 * 我的界面
 * 
 */
public class AccountFragment extends PlaceholderFragment implements
		OnClickListener {
	private SharedPreferences preferences;
	private ImageView userIcon;
	private TextView nickNameView;
	private TextView nameView;
	private TextView bodouView;
	private TextView moneyView;
	private AccountItemView myHealthsItem;
	private TextView loginButton;
	/**
	 * Set in initSession; onDestroyView unregisters through it and the lottery entry reads the
	 * token from it, so both need initSession to have run first.
	 */
	private Session session;
	private ImageLoader imageLoader;
	private AccountItemView myShopItem;
	/**
	 * A single instance built with the fragment, so the object that initSession adds is the same
	 * one onDestroyView removes.
	 */
	private OnLoginToLogOutListener loginListener = new AccountLoginListener(this);

	/**
	 * Must run after all views are bound, since refreshLoginState touches them at once to draw the
	 * current state.
	 */
	private void initSession() {
		session = Session.getInstance(getBaseActivity());
		session.addLoginToLogOutListener(loginListener);
		refreshLoginState();
	}

	/**
	 * 刷新登录状态
	 */
	public void refreshLoginState() {
		// The logged-in branch enables the icon, shows user info and the arrow, and first hides
		// the shop entry in favour of the business entry; the user's fields are filled only when
		// the session holds a user.
		if (session.isLogin()) {
			userIcon.setEnabled(true);
			loginLayout.setVisibility(View.GONE);
			userInfoLayout.setVisibility(View.VISIBLE);
			nextArrow.setVisibility(View.VISIBLE);
			myShopItem.setVisibility(View.GONE);
			myBusinessItem.setVisibility(View.VISIBLE);
			User user = session.getUser();
			if (user != null) {
				bodouView.setText(String.valueOf(user.getIntegral()));
				moneyView.setText(String.valueOf(user.getMoney()));
				// The mobile number is substituted into the account_name_label format string taken
				// from app resources.
				String name = String
						.format(GlobalContext.getInstance().getResources()
								.getString(R.string.account_name_label),
								user.getMobile());
				nameView.setText(name);
				nickNameView.setText(user.getNickName());
				imageLoader.displayImage(user.getHeadurl(), userIcon,
						ImageOptions.getAvatarOptions());
				// A user with a bid sees the shop entry instead of the business entry;
				// TextUtils.isEmpty treats null and an empty bid alike as no bid.
				if (!TextUtils.isEmpty(user.getBid())) {
					myShopItem.setVisibility(View.VISIBLE);
					myBusinessItem.setVisibility(View.GONE);
				}
			}
			// The cash entry's remark is only switched on here; it is cleared on logout and when
			// the cash entry is clicked.
			if (session.isRegistered()) {
				myCashItem.setRemarkVisible(View.VISIBLE);
			}
		} else {
			// The logged-out branch disables the icon, shows the login layout, resets points and
			// balance to "0" and always shows the business entry.
			userIcon.setEnabled(false);
			loginLayout.setVisibility(View.VISIBLE);
			userInfoLayout.setVisibility(View.GONE);
			nextArrow.setVisibility(View.GONE);
			imageLoader.displayImage("", userIcon, ImageOptions.getAvatarOptions());
			// The default avatar replaces whatever the icon last showed for the previous user.
			userIcon.setImageResource(R.drawable.touxiang108);
			bodouView.setText("0");
			moneyView.setText("0");
			myCashItem.setRemarkVisible(View.GONE);
			myShopItem.setVisibility(View.GONE);
			myBusinessItem.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each case checks login on its own; every entry except the login button, share, settings
		// and business join opens LoginActicity when no one is logged in.
		switch (v.getId()) {
		case R.id.account_head_info:
			if (Session.getInstance(null).isLogin()) {
				startActivity(new Intent(getBaseActivity(),
						InformationEditDisplayActivity.class));
			} else {
				Intent intent = new Intent(getBaseActivity(),
						LoginActicity.class);
				startActivity(intent);
			}
			break;
		case R.id.loginButton:
			startActivity(new Intent(getBaseActivity(), LoginActicity.class));
			break;
		case R.id.bodou_layout:
			if (Session.getInstance(getBaseActivity()).isLogin()) {
				startActivity(new Intent(getBaseActivity(),
						AccumulatePointsDetailActivity.class));
			} else {
				startActivity(new Intent(getBaseActivity(), LoginActicity.class));
			}
			break;
		case R.id.my_share:
			// The same bundle goes to GlobalContext and to the dialog; its keys are type,
			// share_content, title, url and share_image_url.
			Bundle bundle = new Bundle();
			bundle.putString("type", "daboo_share");
			bundle.putString("share_content", getString(R.string.share_app_content));
			bundle.putString("title", getString(R.string.share_app_title));
			bundle.putString("url", "http://portal.example/wifi/portal");
			bundle.putString("share_image_url","http://share.example/images/index_cy_Znly_v1.png");
			GlobalContext.setShareBundle(bundle);
			new ShareDialog(getActivity(), R.style.ShareDialog, bundle).show();
			break;
		case R.id.bookmark:
			if (Session.getInstance(getBaseActivity()).isLogin()) {
				startActivity(new Intent(getBaseActivity(),
						MyCollectStoreActivity.class));
			} else {
				startActivity(new Intent(getBaseActivity(), LoginActicity.class));
			}
			break;
		case R.id.my_cash:
			if (Session.getInstance(getBaseActivity()).isLogin()) {
				// The remark is hidden on entering the cash screen; refreshLoginState turns it on
				// again only for a registered session.
				myCashItem.setRemarkVisible(View.GONE);
				startActivity(new Intent(getBaseActivity(),
						KimsSecuritiesActivity.class));
			} else {
				startActivity(new Intent(getBaseActivity(), LoginActicity.class));
			}
			break;
		case R.id.my_order:
			if (Session.getInstance(getBaseActivity()).isLogin()) {
				// The user center opens only when the logged-in user has a non-null bid; a
				// logged-in user whose bid is null gets no screen.
				User user = Session.getInstance(null).getUser();
				if (user != null) {
					if (user.getBid() != null)
						GlobalContext.getInstance().openUserCenter(getBaseActivity());
				}
			} else {
				startActivity(new Intent(getBaseActivity(), LoginActicity.class));
			}
			break;
		case R.id.my_setting:
			startActivity(new Intent(getBaseActivity(), SettingsActivity.class));
			break;
		case R.id.my_shop_mag:
			if (Session.getInstance(getBaseActivity()).isLogin()) {
				// The bid itself is passed to openWebUrl as its target, under the same non-null
				// bid condition as the order entry.
				User user = Session.getInstance(null).getUser();
				if (user != null) {
					if (user.getBid() != null)
						GlobalContext.getInstance().openWebUrl(getBaseActivity(), user.getBid());
				}
			} else {
				startActivity(new Intent(getBaseActivity(), LoginActicity.class));
			}
			break;
		case R.id.my_business:{
			// Needs no login: WebActivity opens with the business join address as the intent data.
			Intent myIntent = new Intent(getBaseActivity(),WebActivity.class);
			myIntent.setData(Uri.parse(ServerUrls.businessJoinUrl));
			startActivity(myIntent);
			break;
		}
		case R.id.my_healths:
			if (Session.getInstance(getBaseActivity()).isLogin()) {
				startActivity(new Intent(getBaseActivity(),	HealthBalanceActivity.class));
			} else {
				startActivity(new Intent(getBaseActivity(),	LoginActicity.class));
			}
		    break;
		case R.id.luck_draw:
			if (Session.getInstance(getBaseActivity()).isLogin()) {
				Intent myIntent = new Intent(getBaseActivity(),WebActivity.class);
				// The session token is appended as the t query parameter, for example token abc
				// gives lotteryUrl followed by "?t=abc".
				myIntent.setData(Uri.parse(ServerUrls.lotteryUrl+"?t="+session.getToKen()));
				startActivity(myIntent);
			} else {
				startActivity(new Intent(getBaseActivity(),	LoginActicity.class));
			}
		    break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched before the view exists because refreshLoginState, run from onViewCreated,
		// displays the avatar with it.
		imageLoader = ImageOptions.getImageLoader();
		preferences = GlobalContext.getInstance().getPreferences();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the container's layout parameters are not applied to the
		// root.
		return inflater.inflate(R.layout.activity_account_layout, null);
	}

	private View loginLayout;
	private View userInfoLayout;
	private View nextArrow;
	private View accountHeadInfo;
	private View bodouLayout;
	private AccountItemView myShareItem;
	private AccountItemView bookmarkItem;
	private AccountItemView myCashItem;
	private AccountItemView mySettingItem;
	private AccountItemView luckDrawItem;
	private AccountItemView myOrderItem;
	private AccountItemView myBusinessItem;

	@Override
	public void onViewCreated(View contentView, Bundle savedInstanceState) {
		super.onViewCreated(contentView, savedInstanceState);
		userIcon = (ImageView) contentView.findViewById(R.id.user_icon);
		loginLayout = contentView.findViewById(R.id.user_login);
		userInfoLayout = contentView.findViewById(R.id.user_info);
		nextArrow = contentView.findViewById(R.id.next);
		accountHeadInfo = contentView.findViewById(R.id.account_head_info);
		bodouLayout = contentView.findViewById(R.id.bodou_layout);
		loginButton = (TextView) contentView.findViewById(R.id.loginButton);
		nickNameView = (TextView) contentView.findViewById(R.id.nickName);
		nameView = (TextView) contentView.findViewById(R.id.name);
		bodouView = (TextView) contentView.findViewById(R.id.bodou);
		moneyView = (TextView) contentView.findViewById(R.id.money);
		
		myShareItem = (AccountItemView) contentView.findViewById(R.id.my_share);
		myShareItem.setRightText(GlobalContext.getInstance().getString(R.string.send_bodou));
		myShareItem.setOnClickListener(this);
		bookmarkItem = (AccountItemView) contentView.findViewById(R.id.bookmark);
		bookmarkItem.setOnClickListener(this);
		myCashItem = (AccountItemView) contentView.findViewById(R.id.my_cash);
		myCashItem.setOnClickListener(this);
		myHealthsItem = (AccountItemView) contentView
				.findViewById(R.id.my_healths);
		myHealthsItem.setOnClickListener(this);
		mySettingItem = (AccountItemView) contentView.findViewById(R.id.my_setting);
		mySettingItem.setOnClickListener(this);
		luckDrawItem = (AccountItemView) contentView.findViewById(R.id.luck_draw);
		luckDrawItem.setOnClickListener(this);
		myShopItem = (AccountItemView) contentView.findViewById(R.id.my_shop_mag);
		myShopItem.setOnClickListener(this);
		myOrderItem = (AccountItemView) contentView.findViewById(R.id.my_order);
		myOrderItem.setOnClickListener(this);
		myBusinessItem = (AccountItemView) contentView.findViewById(R.id.my_business);
		myBusinessItem.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		bodouLayout.setOnClickListener(this);
		accountHeadInfo.setOnClickListener(this);
		// Called last because it draws the login state into the views bound above.
		initSession();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with initSession; a new view registers again.
		session.removeLoginToLogOutListener(loginListener);
	}

}
