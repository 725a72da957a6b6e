/*
 * Shows one user's profile and the actions allowed on it, chosen by how that user relates to the
 * logged-in session. onCreate registers a broadcast receiver, checks login, binds the views and
 * calls loadContact. loadContact takes the profile from a serialized "contact" extra or looks up a
 * "userId" extra in the local database, then asks the server for the same user through the
 * Handler. fillUserInfo writes the profile into the views and picks a role that updateButtons
 * turns into visible buttons. onClick routes the title-bar popup menu, chat, add friend, avatar
 * view, remark editing (result code 17), card sending and delete.
 */
package com.seltavio.daboo.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.ScanHeadActivity;
import com.seltavio.daboo.im.contact.ContactChooseActivity;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.ContactEntity;
import com.seltavio.daboo.im.entity.FriendInfo;
import com.seltavio.daboo.im.server.CacheService;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;
import com.seltavio.daboo.oddjobsgroup.ui.CircleImageView;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.ui.ActionDialog;
import com.seltavio.daboo.ui.TitleView;
import com.seltavio.daboo.utils.AppUtils;
import com.seltavio.daboo.utils.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class InformationDetailActivity extends BaseActivity implements
        View.OnClickListener {

    private static String shopkeeperRole = "shopkeeper";
    /**
     * Role for any user not marked as a friend; updateButtons shows the add-friend row for it.
     */
    private static String friendOrMemberRole = "friendormenber";
    private static String myselfRole = "myself";
    private static String friendRole = "friend";

    /**
     * Registered in onCreate alongside the delete-friend action, so both broadcasts reach
     * deleteFriendReceiver.
     */
    public static String contactAddSuccessAction = "contact_add_success";

    Session session;

    private DBService dbService;
    private ImageLoader imageLoader;

    String userId;

    private TitleView titleView;
    private CircleImageView userIcon;
    private ImageView sexImage;
    private TextView userNameView, ageView, locationView, nickNameView,
            accountsView, signatureView, localView, sourceView, cityView,
            sourceLabelView;
    private TextView phoneView;
    private View phoneRow, phoneLine, phoneLeftLine;
    private View nickNameLine1, nickNameLine2, sourceLine, sourceLeftLine;
    private View accountsRow, accountsLine, bottomLine;
    private View accountsLeftLine, sexLayout;
    private TextView addFriendButtonText;
    private ImageView addFriendImage;

    /**
     * Stays null until loadContact finds a profile; most click branches check it before using it.
     */
    FriendInfo friendInfo;

    private LinearLayout sendMsgLayout, addFriendLayout;

    /**
     * Built on demand in showMorePopup and set back to null on every click in onClick, so each
     * opening starts from a new PopupWindow.
     */
    PopupWindow morePopup;
    private ImageView moreButton;
    private boolean isLoaded = false;
    private TextView nickNameLabelView;
    /**
     * Set by hasContactPhone to the device contact whose number matches, then sent as "remarkname"
     * to the add-friend screen; stays empty when nothing matches.
     */
    private String contactDisplayName = "";

    /**
     * Forced to "" when the extra is missing, so comparisons and putExtra in updateButtons and
     * onClick never get null.
     */
    private String friendSource = "";

    Handler handler = new InformationDetailHandler(this);
    private BroadcastReceiver deleteFriendReceiver = new InformationDetailReceiver(this);

    /**
     * A "contact" extra wins. Without it, a "userId" extra is looked up in the local DB. For
     * example, "userId" alone with a stored row builds a FriendInfo from that row. Any id other
     * than the session's own is then treated as a friend.
     */
    private void loadContact() {

        friendInfo = (FriendInfo) getIntent().getSerializableExtra("contact");

        String fillUserid = getIntent().getStringExtra("userId");
        friendSource = getIntent().getStringExtra("friendsource");
        if (TextUtils.isEmpty(friendSource)) {
            friendSource = "";
        }

        if (friendInfo == null) {
            if (fillUserid != null) {
                this.userId = fillUserid;
                ContactEntity ce = dbService.quryContactById(userId);
                if (ce != null) {
                    friendInfo = new FriendInfo(ce);
                    // The user's own profile is never marked as a friend, so fillUserInfo still
                    // picks the "myself" role for it.
                    if (!friendInfo.getUserId().equals(session.getUserId())) {
                        friendInfo.setIsFriend("1");
                    }
                    fillUserInfo();
                }
            } else {
                // With neither extra there is nothing to show, so the screen closes.
                finish();
            }
        } else {
            userId = friendInfo.getUserId();
            fillUserInfo();
        }

        // Runs after every branch, and again on each onNewIntent, with the Handler as the callback
        // target.
        DabooRequests.searchUserById(userId, handler);
    }

    /**
     * A new PopupWindow is built only when morePopup is null. onClick clears it before
     * showMoreMenu runs, so the freshly inflated view is always used.
     */
    @SuppressWarnings("deprecation")
    private void showMorePopup(View v, int width) {
        // The content view must be focusable in touch mode, or the key listener set below never
        // receives key events.
        v.setFocusableInTouchMode(true);
        v.setFocusable(true);
        if (morePopup == null) {
            morePopup = new PopupWindow(v, width,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // A transparent background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        morePopup.setBackgroundDrawable(new ColorDrawable(0));
        morePopup.setFocusable(true);
        morePopup.setOutsideTouchable(true);
        morePopup.setAnimationStyle(R.style.PopupAnimation);
        morePopup.setOnDismissListener(new InformationDetailPopupDismissListener(this));
        morePopup.update();
        getWindowManager().getDefaultDisplay().getWidth();
        morePopup.getWidth();
        // Hangs below the title-bar button, shifted 12dp to the right.
        morePopup.showAsDropDown(moreButton, AppUtils.dpToPx(this, 12), 0);
        v.setOnKeyListener(new InformationDetailMenuKeyListener(this));
    }

    /**
     * The more button is created in code and placed in the title bar. Its id R.id.menu_id_more is
     * what routes its clicks in onClick. It stays hidden until updateButtons shows it for a
     * friend.
     */
    private void initViews() {
        titleView = getTitleView();
        setTitle(getResources().getString(R.string.detail_information));
        moreButton = new ImageView(this);
        moreButton.setId(R.id.menu_id_more);
        moreButton.setImageResource(R.drawable.icon_more_chat);
        titleView.setCustomView(moreButton);
        moreButton.setOnClickListener(this);
        moreButton.setVisibility(View.GONE);

        userIcon = (CircleImageView) findViewById(R.id.user_icon);
        userNameView = (TextView) findViewById(R.id.user_name);
        ageView = (TextView) findViewById(R.id.age);
        sexImage = (ImageView) findViewById(R.id.sax);
        locationView = (TextView) findViewById(R.id.location);

        nickNameLabelView = (TextView) findViewById(R.id.nick_name_l);
        nickNameView = (TextView) findViewById(R.id.nick_name);
        cityView = (TextView) findViewById(R.id.suozaidi);
        nickNameLine1 = findViewById(R.id.nick_name_line1);
        nickNameLine2 = findViewById(R.id.nick_name_line2);

        accountsView = (TextView) findViewById(R.id.accounts);
        accountsLine = findViewById(R.id.accounts_line);
        accountsLeftLine = findViewById(R.id.accounts_l_line);
        accountsRow = findViewById(R.id.accounts_l);

        phoneView = (TextView) findViewById(R.id.phone);
        phoneLine = findViewById(R.id.phone_line);
        phoneLeftLine = findViewById(R.id.phone_l_line);
        phoneRow = findViewById(R.id.phone_l);

        sexLayout = findViewById(R.id.sex_layout);
        bottomLine = findViewById(R.id.bottom_line);

        localView = (TextView) findViewById(R.id.local);
        signatureView = (TextView) findViewById(R.id.signature);

        sourceView = (TextView) findViewById(R.id.source);
        sourceLabelView = (TextView) findViewById(R.id.source_l);
        sourceLine = findViewById(R.id.source_line);
        sourceLeftLine = findViewById(R.id.source_l_line);

        sendMsgLayout = (LinearLayout) findViewById(R.id.send_msg);
        addFriendLayout = (LinearLayout) findViewById(R.id.add_friend);
        addFriendButtonText = (TextView) findViewById(R.id.add_friend_bt);
        addFriendImage = (ImageView) findViewById(R.id.add_friend_image);

        sendMsgLayout.setOnClickListener(this);
        addFriendLayout.setOnClickListener(this);
        userIcon.setOnClickListener(this);

    }

    /**
     * Hides every role-specific control first, because fillUserInfo can run more than once and no
     * earlier role's buttons may remain. For "friend" this shows the more button and send-message
     * row. For "myself" it shows the account rows and hides the bottom line. Anything else shows
     * only add-friend.
     */
    private void updateButtons(String role) {

        moreButton.setVisibility(View.GONE);
        sendMsgLayout.setVisibility(View.GONE);
        addFriendLayout.setVisibility(View.GONE);
        bottomLine.setVisibility(View.VISIBLE);

        accountsView.setVisibility(View.GONE);
        accountsRow.setVisibility(View.GONE);
        accountsLine.setVisibility(View.GONE);
        accountsLeftLine.setVisibility(View.GONE);

        if (role.equals(friendOrMemberRole)) {
            sendMsgLayout.setVisibility(View.GONE);

            // Source "3" turns the add-friend button into a greeting, with its own text and icon.
            if ("3".equals(friendSource)) {
                addFriendButtonText.setText(R.string.notify_text);
                addFriendImage.setImageResource(R.drawable.nearby_icon_sayhello);
            }

            addFriendLayout.setVisibility(View.VISIBLE);
        }

        if (role.equals(friendRole)) {
            moreButton.setVisibility(View.VISIBLE);
            sendMsgLayout.setVisibility(View.VISIBLE);
        }

        if (role.equals(myselfRole)) {
            accountsView.setVisibility(View.VISIBLE);
            accountsRow.setVisibility(View.VISIBLE);
            accountsLine.setVisibility(View.VISIBLE);
            accountsLeftLine.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing while friendInfo is null. Otherwise every field, the role buttons and the phone
     * row are taken from friendInfo, and the session must already be set.
     */
    final void fillUserInfo() {
        if (friendInfo == null) {
            return;
        }

        imageLoader.displayImage(friendInfo.getLogo(), userIcon,
                ImageOptions.getAvatarOptions());

        userNameView.setText(friendInfo.getDisplayName());
        // Only "0" selects the girl icon and background; any other value gets the boy variant.
        if (friendInfo.getGender().equals("0")) {
            sexImage.setImageDrawable(getResources().getDrawable(
                    R.drawable.g_icon_girl));
            sexLayout.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.sax_show));
        } else {
            sexImage.setImageDrawable(getResources().getDrawable(
                    R.drawable.g_icon_boy));
            sexLayout.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.man_sex_show));
        }

        // City text changes only when a value is present; otherwise the view keeps what it already
        // shows.
        if (!TextUtils.isEmpty(friendInfo.getCity())) {
            cityView.setText(friendInfo.getCity());
        }

        // The remark row appears only when a remark exists. It then shows the nickname under its
        // label, while the header shows the display name.
        if (friendInfo.getRemark() == null || friendInfo.getRemark().equals("")) {
            nickNameView.setVisibility(View.GONE);
            nickNameLabelView.setVisibility(View.GONE);
            nickNameLine1.setVisibility(View.GONE);
            nickNameLine2.setVisibility(View.GONE);
        } else {
            nickNameView.setVisibility(View.VISIBLE);
            nickNameLabelView.setVisibility(View.VISIBLE);
            nickNameLine1.setVisibility(View.VISIBLE);
            nickNameLine2.setVisibility(View.VISIBLE);
            nickNameView.setText(friendInfo.getNickName());
        }

        // A missing age is shown as "0", not left blank.
        if (TextUtils.isEmpty(friendInfo.getAge())) {
            ageView.setText("0");
        } else {
            ageView.setText(friendInfo.getAge());
        }

        if (TextUtils.isEmpty(friendInfo.getDistance())) {
            locationView.setVisibility(View.GONE);
        } else {
            locationView.setVisibility(View.VISIBLE);
            locationView.setText(friendInfo.getDistance());
        }
        accountsView.setText(friendInfo.getPhone());
        localView.setText(friendInfo.getArea());
        // Falls back to the no-signature text when the signature is null or empty.
        String sign = getResources().getString(R.string.no_signature);
        if (friendInfo.getSignature() != null
                && !friendInfo.getSignature().equals("")) {
            sign = friendInfo.getSignature();
            signatureView.setText(sign);
        } else {
            signatureView.setText(sign);
        }

        // user info 页面显示好友来源
        if (TextUtils.isEmpty(friendInfo.getFriendResource())) {
            sourceView.setVisibility(View.GONE);
            sourceLabelView.setVisibility(View.GONE);
            sourceLine.setVisibility(View.GONE);
            sourceLeftLine.setVisibility(View.GONE);
        } else {
            sourceView.setVisibility(View.VISIBLE);
            sourceLabelView.setVisibility(View.VISIBLE);
            sourceLine.setVisibility(View.VISIBLE);
            sourceLeftLine.setVisibility(View.VISIBLE);
            // Codes "0" to "3" map to chat, search, address book and nearby. Any other non-empty
            // code shows the row but leaves its text unchanged.
            if ("0".equals(friendInfo.getFriendResource())) {
                sourceView.setText(getString(R.string.friend_source_chat));
            } else if ("1".equals(friendInfo.getFriendResource())) {
                sourceView.setText(getString(R.string.friend_source_search));
            } else if ("2".equals(friendInfo.getFriendResource())) {
                sourceView.setText(getString(R.string.friend_source_address));
            } else if ("3".equals(friendInfo.getFriendResource())) {
                sourceView.setText(getString(R.string.friend_source_nearby));
            }
        }

        // Own id gives "myself". isFriend "1" gives "friend". A null or any other value gives the
        // non-friend role.
        if (friendInfo.getUserId().equals(session.getUserId())) {
            updateButtons(myselfRole);
        } else {
            if (friendInfo.getIsFriend() == null) {
                updateButtons(friendOrMemberRole);
            } else {
                if (friendInfo.getIsFriend().equals("1")) {
                    updateButtons(friendRole);
                } else {
                    updateButtons(friendOrMemberRole);
                }
            }
        }

        // The phone row appears only for someone else's number that is also in the device
        // contacts. hasContactPhone sets contactDisplayName as a side effect here. Nothing here
        // hides the row again once it is shown.
        if (!isSelfPhone(friendInfo.getPhone())
                && hasContactPhone(friendInfo.getPhone())) {
            phoneView.setText(friendInfo.getPhone());
            phoneView.setVisibility(View.VISIBLE);
            phoneLine.setVisibility(View.VISIBLE);
            phoneLeftLine.setVisibility(View.VISIBLE);
            phoneRow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false when the phone is empty or the session has no user, so such a number is never
     * counted as the user's own.
     */
    private boolean isSelfPhone(String phone) {
        return !TextUtils.isEmpty(phone) && session != null
                && session.getUser() != null
                && phone.equals(session.getUser().getMobile());
    }

    /**
     * The listener is given both the activity and the dialog so it can act on the activity and
     * close the dialog.
     */
    private void showDeleteDialog() {
        ActionDialog dialog = new ActionDialog(this);
        dialog.setDialogListener(new InformationRemarkDialogListener(this, dialog));
        dialog.show();
    }

    /**
     * Inflates a fresh menu view on each call, 150dp wide. Its three items send their clicks back
     * to onClick, where their ids select the action.
     */
    private void showMoreMenu() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.information_more_pop, null);
        TextView remarkView = (TextView) contentView.findViewById(R.id.remark);
        TextView sendCardView = (TextView) contentView
                .findViewById(R.id.send_card);
        TextView deleteView = (TextView) contentView.findViewById(R.id.delete);
        remarkView.setOnClickListener(this);
        sendCardView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        int width = AppUtils.dpToPx(this, 150);
        showMorePopup(contentView, width);
    }

    /**
     * When logged out, opens the login screen and returns false; every caller then finishes this
     * activity.
     */
    private boolean checkLogin() {
        if (Session.getInstance(null).isLogin()) {
            return true;
        } else {
            startActivity(new Intent(this, LoginActicity.class));
            return false;
        }
    }

    /**
     * Scans the device's phone contacts ("data1" is the number column, "display_name" the name)
     * sorted by name. Spaces are removed from stored numbers before an exact comparison. For
     * example, a stored "123 456" matches "123456", but any other formatting difference does not.
     * The first match wins and records its name.
     */
    public boolean hasContactPhone(String phone) {
        boolean has = false;
        if (TextUtils.isEmpty(phone)) {
            has = false;
        } else {
            String[] projection = { "_id", "data2", "display_name", "data1" };

            Cursor phones = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                    null, null, "display_name");

            if (phones != null && phones.getCount() > 0) {
                while (phones.moveToNext()) {
                    String name = phones.getString(phones
                            .getColumnIndex("display_name"));
                    String phoneNumber = phones.getString(
                            phones.getColumnIndex("data1")).replaceAll(" ", "");
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        if (phoneNumber.equals(phone)) {
                            has = true;
                            contactDisplayName = name;
                            break;
                        }
                    }
                }
                phones.close();
            }
        }
        return has;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 17 is the request code the remark click uses. An empty remark hides the remark row and
        // puts the nickname back in the header. A new remark becomes the header, with the nickname
        // shown in the row. friendInfo is updated so later chat caching and card sending use the
        // new remark.
        if (requestCode == 17 && resultCode == RESULT_OK) { // 设置备注
            String remark = data.getStringExtra("remark");
            if (remark == null || remark.equals("")) {
                nickNameView.setVisibility(View.GONE);
                nickNameLabelView.setVisibility(View.GONE);
                nickNameLine1.setVisibility(View.GONE);
                nickNameLine2.setVisibility(View.GONE);
                nickNameView.setText("");
                userNameView.setText(friendInfo.getNickName());
                friendInfo.setRemark("");
            } else {
                nickNameView.setVisibility(View.VISIBLE);
                nickNameLabelView.setVisibility(View.VISIBLE);
                nickNameLine1.setVisibility(View.VISIBLE);
                nickNameLine2.setVisibility(View.VISIBLE);
                nickNameView.setText(friendInfo.getNickName());
                userNameView.setText(remark);
                friendInfo.setRemark(remark);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any click closes and drops the popup first, so a menu item tap closes the menu before
        // its action runs.
        if (morePopup != null) {
            morePopup.dismiss();
            morePopup = null;
        }
        switch (v.getId()) {
            case R.id.menu_id_more:
                showMoreMenu();
                break;
            case R.id.send_msg: // 聊天
                // The contact's name, remark and logo are cached before the chat opens, so the
                // chat screen can show them.
                if (friendInfo != null) {
                    CacheService.cacheContact(friendInfo.getUserId(),
                            friendInfo.getDisplayName(),
                            friendInfo.getRemark(), friendInfo.getLogo());
                }
                GroupchatActivity.goChatFriend(this, userId);
                break;
            case R.id.add_friend:
                if (friendInfo != null) {
                    // Passes the matched device-contact name and the original source to the
                    // validation screen.
                    Intent intent = new Intent(this, FriendsValidationActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("remarkname", contactDisplayName);
                    intent.putExtra("friendsource", friendSource);
                    startActivity(intent);
                }
                break;
            case R.id.user_icon:
                // The avatar URL goes under the "LOG" key. Nothing opens when there is no profile.
                Intent intent = new Intent(this, ScanHeadActivity.class);
                if (friendInfo != null) {
                    intent.putExtra("LOG", friendInfo.getLogo());
                    startActivity(intent);
                }
                break;
            case R.id.remark: // 备注
                if (friendInfo != null) {
                    intent = new Intent(this, RemarkActivity.class);
                    intent.putExtra("friendId", userId);
                    if (friendInfo != null) {
                        intent.putExtra("remark", friendInfo.getRemark());
                    } else {
                        intent.putExtra("remark", userId);
                    }
                    startActivityForResult(intent, 17);
                }
                break;
            case R.id.send_card:
                intent = new Intent(this, ContactChooseActivity.class);
                if (friendInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("card_name", friendInfo.getNickName());
                    bundle.putString("card_iconurl", friendInfo.getLogo());
                    bundle.putString("card_userid", friendInfo.getUserId());
                    bundle.putString("remark_name", friendInfo.getRemark());
                    // The shown user's id is passed as "filter_contacts", next to the bundle
                    // describing the card.
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(userId);
                    intent.putStringArrayListExtra("filter_contacts", list);
                    intent.putExtra("send_card", bundle);
                    startActivity(intent);
                }
                break;
            case R.id.delete:
                showDeleteDialog();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_detail);
        // The receiver is registered before the login check. Even when the check finishes the
        // activity, onDestroy's unregister then has a matching registration.
        IntentFilter filter = new IntentFilter();
        filter.addAction(contactAddSuccessAction);
        // 删除好友广播
        filter.addAction("daboo.deletefriend.receiver");
        registerReceiver(deleteFriendReceiver, filter);
        // 检查登录
        if (!checkLogin()) {
            InformationDetailActivity.this.finish();
            return;
        }
        initViews();
        // dbService and session must exist before loadContact, which uses both for the lookup and
        // the role check.
        dbService = new DBService();
        session = Session.getInstance(this);
        imageLoader = ImageOptions.getImageLoader();
        loadContact();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (deleteFriendReceiver != null) {
            unregisterReceiver(deleteFriendReceiver);
        }
    }

    /**
     * Replaces the stored intent so loadContact reads the new extras and refills the same views.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadContact();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!checkLogin()) {
            InformationDetailActivity.this.finish();
            return;
        }
    }
}
