/*
 * Collects a verification message and a remark name for a friend request to the user whose id
 * arrives in the launching intent. The request is sent through DabooRequests when the title-bar
 * send view is tapped. onCreate reads the intent extras and the logged-in user's nickname before
 * calling initViews, because initViews prefills both edit fields from those values and uses
 * friendSource to choose the title and whether the remark row shows. Replies come back through the
 * shared handler, which is passed to both the request call and sendAddFriend.
 */
package com.seltavio.daboo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.NotifyFriend;
import com.seltavio.daboo.im.server.MessageUtils;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.ui.TitleView;

public class FriendsValidationActivity extends BaseActivity implements View.OnClickListener {   
    private TitleView titleView;
    private ImageView clearButton, remarkClearButton;
    EditText validationEdit;
    private View remarkLayout;
    private EditText remarkEdit;
    private DBService dbService;
    String userId;
    private String nickname = "";
    private String remarkName = "";
    private String friendSource = "";
    /**
     * Created along with the activity, so it already exists when any send can happen.
     */
    Handler handler = new FriendsValidationHandler(this);

    private void initViews() {
        titleView = getTitleView();
        // The send button is built in code and placed as the title bar's custom view; its
        // R.id.menu_id_send id is what lets onClick route its taps.
        TextView sendtitleView = new TextView(this);
        sendtitleView.setId(R.id.menu_id_send);
        sendtitleView.setGravity(Gravity.CENTER);
        sendtitleView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        sendtitleView.setText(R.string.send);
        sendtitleView.setTextColor(getResources().getColor(R.color.color_white));
        // The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so it is not scaled a
        // second time.
        sendtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_16));
        titleView.setCustomView(sendtitleView);
        sendtitleView.setOnClickListener(this);
        clearButton = (ImageView) this.findViewById(R.id.concle);
        validationEdit = (EditText) this.findViewById(R.id.send_validation);
        clearButton.setOnClickListener(this);
        validationEdit.setText(nickname);
        // Moves the cursor to the end of the prefilled text, so typing appends to it.
        validationEdit.setSelection(validationEdit.getText().length());
        
        //備註名
        remarkClearButton = (ImageView) this.findViewById(R.id.remark_concle);
        remarkEdit = (EditText) this.findViewById(R.id.send_validation_remark);
        remarkClearButton.setOnClickListener(this);
        remarkEdit.setText(remarkName);
        remarkEdit.setSelection(remarkEdit.getText().length());
        remarkLayout = (View) this.findViewById(R.id.remark_layout);
        // Only a source of exactly "3" hides the remark row and changes the title; an absent
        // source was turned into an empty string in onCreate, so it takes the else branch.
        if("3".equals(friendSource)) {//联系人通知好友特殊化处理
            this.setTitle(R.string.notify_text);
            remarkLayout.setVisibility(View.GONE);
        } else {
            this.setTitle(R.string.friend_validation);
            remarkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends only when id is negative and the session is logged in, with the userId field as the
     * target. When the session is logged out it shows the offline toast and closes the screen. A
     * null message becomes an empty string.
     */
    final void sendAddFriend(String message, String toId, String remarkName, long id) {
        if (message == null || message.equals("")) {
            message = "";
        }
        if (id < 0) {
            if (Session.getInstance(this).isLogin()) {
                MessageUtils.sendAddFriend(
                        userId,
                        message,
                        NotifyFriend.NOTIFY_RECEIVE,
                        "action/friend",
                        id,
                        handler);
            } else {
                toast(R.string.off_line);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.menu_id_send:
            // Both fields are read at tap time, so edits made after the screen opens are what gets
            // sent, together with the unchanged friendSource from the intent.
            DabooRequests.addFriendRequest(this.userId, validationEdit.getText().toString(), friendSource, remarkEdit.getText().toString(), handler);
            break;
        case R.id.concle:
            validationEdit.setText("");
            break;
        case R.id.remark_concle:
            remarkEdit.setText("");
            break;
        }
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        setContentView(R.layout.friend_validation);
        userId = getIntent().getStringExtra("userId");
        remarkName = getIntent().getStringExtra("remarkname");
        friendSource = getIntent().getStringExtra("friendsource");
        if(TextUtils.isEmpty(friendSource)) {
            friendSource = "";
        }
        if(Session.getInstance(null).getUser()!=null && Session.getInstance(null).getUser().getNickName() != null){
            nickname = Session.getInstance(null).getUser().getNickName();
        }
        // An absent or empty userId finishes the activity; finish only schedules the close, so the
        // views below are still built.
        if (userId == null || userId.equals("")) {
            finish();
        }
        // Formats the nickname into the send_nickname string, so with no user the greeting carries
        // an empty name; this must run before initViews, which copies it into the validation
        // field.
        nickname = getResources().getString(R.string.send_nickname, nickname);

        initViews();
        dbService = new DBService();
    }
}
