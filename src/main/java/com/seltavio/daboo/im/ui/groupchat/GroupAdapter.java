/*
 * Shows the rows of a chat conversation from a database cursor, each row one message. newView
 * inflates a "send" or "receive" layout depending on whether the row's message counts as outgoing,
 * caches its child widgets in a MessageListItemViews holder and stores that holder as the view
 * tag. bindView builds a DabooMessage from the cursor row and fills the holder. It first resets
 * widgets left over from a reused row, then sets date and hint visibility, avatar, sender name and
 * identity icon and status indicators, and finally shows one voice, image, card or text body. Taps
 * leave the adapter as messages to the Handler given to the constructor (what 1 plays audio, what
 * 20 downloads) or as calls on the MessageOperaInterface from setInterface. The click and
 * long-click handlers it installs all read isRecording at the moment of the click, so
 * setIsRecording(true) mutes them without a rebind.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.InformationDetailActivity;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.im.component.LoadPrograssBar;
import com.seltavio.daboo.im.component.SmileyParser;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.BaseMessageContent;
import com.seltavio.daboo.im.entity.CardMessageContent;
import com.seltavio.daboo.im.entity.ContactEntity;
import com.seltavio.daboo.im.entity.ConvType;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.im.entity.FileMessageContent;
import com.seltavio.daboo.im.inter.MessageOperaInterface;
import com.seltavio.daboo.im.server.CacheService;
import com.seltavio.daboo.im.utils.IMUtils;
import com.seltavio.daboo.im.utils.MessagePhotoUtils;
import com.seltavio.daboo.utils.ImageOptions;
import com.seltavio.daboo.utils.log.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class GroupAdapter extends CursorAdapter {
    private static final String TAG = "GroupAdapter";
    /**
     * Identity value passed to DabooMessage.getIdentityDrawable to pick the sender icon on this
     * user's own rows in group mode.
     */
    private int myIdentity;
    Context mContext;
    /**
     * Read from Session once in the constructor; used as the "userId" extra when the user taps
     * their own avatar.
     */
    String selfUserId = "";
    private final DBService dbService;

    /**
     * Current user, cached at construction and possibly null; every read below checks for null
     * before use.
     */
    private User mySelf;
    /**
     * Adapter-wide conversation type; only ConvType.Group shows the sender name and identity row
     * in bindView.
     */
    private ConvType convType;
    private String convId;
    /**
     * Stored by addContextMenuListener and attached to a row only while a long click shows its
     * menu.
     */
    View.OnCreateContextMenuListener contextMuneListener;
    /**
     * Replaced in the constructor by the caller's handler, which receives the play (what 1) and
     * download (what 20) messages.
     */
    Handler mEventHandler = new Handler();
    /**
     * Set through setInterface; may stay null, so each caller checks it before resend or viewPic.
     */
    MessageOperaInterface messageOperaInter;

    // 是否录音状态
    boolean isRecording = false;
    private TextAppearanceSpan mTextSmallSpan;
    /**
     * Set on contentLayout in the text branch of bindView. It accepts a click on the TextView
     * itself or on its layout, in which case it finds the TextView child, and in both cases hands
     * it to onMessageListItemClick for link handling.
     */
    View.OnClickListener mViewClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (!isRecording) {
                if (R.id.text_view == v.getId()) {// 文字
                    TextView text_view = (TextView) v;
                    onMessageListItemClick(text_view);
                }
                if (R.id.text_layout == v.getId()) {// 文字
                    TextView text_view = (TextView) v.findViewById(R.id.text_view);
                    onMessageListItemClick(text_view);
                }
            }
        }
    };

    /**
     * Each list adapter item view has certain UI element. This data type
     * represents the UI sub-view.
     */
    public static final class MessageListItemViews {
        String sender = "SELF";
        String mimetype; // 内容类型
        int id; // 消息在本地数据库中的id
        int type; // 信息的类型
        boolean outGoingMsg; // 用于判断当前信息是否自己发送
        /**
         * This is the adapter's own cursor, which CursorAdapter moves for every row, so it points
         * at this message only while the row is being bound.
         */
        Cursor cursor; // 查询该信息的cursor

        TextView contentView; // 文本内容
        LinearLayout contentLayout;

        LinearLayout cardLayout;
        ImageView cardImage;
        TextView cardName;
        TextView cardInfo;
        TextView dateView; // 时间显示
        TextView hintView;
        FrameLayout avaterView;
        LinearLayout blockView;
        /**
         * Hidden at the start of every bind and shown again only by the image branch.
         */
        View image_relativelayout;
        /**
         * Its width is recomputed from the voice duration on each audio bind.
         */
        LinearLayout voice_layout;
        ImageView quickContactView; // 头像
        ImageView deliveredIndicator; // 送达指示
        ImageView imageView; // 当前图片显示
        ImageView voiceView; // 语音内容显示
        ImageView voiceIsPlayView; // 语音是否已播放
        TextView recordTimeView; // 录音时长
        LoadPrograssBar prograssBar; // 图片加载过程中。。圆圈旋转不停代替原图片

        View senderLayout; // 群聊时候发送人信息区域
        TextView senderNameView; // 群聊时候发送人纯文本显示
        ImageView senderIdentityView; // 群聊时候发送人身份图标显示
    }

    /**
     * The user id and User are read once here, so a later change in Session is not seen until a
     * new adapter is built. isRecording starts false, so clicks are live from the first bind.
     */
    public GroupAdapter(Context context, Cursor cursor, Handler handler, ConvType type, String cId, int identity) {
        super(context, cursor);
        mContext = context;
        dbService = new DBService();
        myIdentity = identity;
        selfUserId = Session.getInstance(mContext).getUserId();
        mySelf = Session.getInstance(null).getUser();
        convType = type;
        convId = cId;
        mEventHandler = handler;
        isRecording = false;
    }

    /**
     * An empty or null body gives an empty builder. "text/html" content is parsed with
     * Html.fromHtml, and any other mimetype is passed through SmileyParser to turn smiley codes
     * into spans.
     */
    private CharSequence formatMessage(String body, String mimeType) {
        SpannableStringBuilder buf = new SpannableStringBuilder();

        if (!TextUtils.isEmpty(body)) {
            if (mimeType != null && "text/html".equals(mimeType)) {
                // Render text as HTML
                buf.append(Html.fromHtml(body));
            } else {
                // Render text as plain text
                buf.append(SmileyParser.getInstance(mContext).addSmileySpans(body));
            }
        }

        return buf;
    }

    /**
     * Decides the layout and view type before bindView runs, so newView and getItemViewType agree
     * on a row. A null cursor counts as incoming.
     */
    private boolean isOutgoingMessage(Cursor cursor) {
        if (cursor != null) {
            // if sender is SELF, it is outgoing
            if ("SELF".equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("sender")))) {
                return true;
            }

            // if it is in Group, the hint type is 1 and the member id
            // equals the current user id, it is outgoing
            if (mySelf != null && !TextUtils.isEmpty(mySelf.getUserID())) {
                String convType = cursor.getString(cursor.getColumnIndex("convType"));
                String hintType = cursor.getString(cursor.getColumnIndex("group_hint_type"));
                String myEmpId = cursor.getString(cursor.getColumnIndex("group_member_id"));
                if (convType.equals(String.valueOf(ConvType.Group.getValue()))
                        && hintType.equals(String.valueOf(1)) && mySelf.getUserID().equals(myEmpId)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * 有长按操作,文字\图片
     * 
     * @param parentView
     * @param contextMune
     */
    private void setOnLongClickListener(View parentView, final View contextMune) {
        // 长按菜单事件
        parentView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (!isRecording) {
                    if (contextMuneListener != null) {
                        // Defer setting the context menu until a long-click
                        contextMune.setOnCreateContextMenuListener(contextMuneListener);
                        contextMune.showContextMenu();
                        contextMune.setOnCreateContextMenuListener(null);
                    }
                }
                // Returns true even while recording or with no listener, so the long press is
                // always consumed and no normal click follows it.
                return true;
            }
        });
    }

    /**
     * Read at long-click time, so a new listener takes effect on rows that are already bound.
     */
    public void addContextMenuListener(View.OnCreateContextMenuListener l) {
        contextMuneListener = l;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // MessageListItemViews struct is like view-holder pattern, cache the
        // children widget

        Long time = System.currentTimeMillis();
        Logger.debugTagged(TAG, "bind View start " + System.currentTimeMillis());

        // The holder is put there by newView; bindView cannot run on a view that did not come from
        // newView.
        final MessageListItemViews views = (MessageListItemViews) view.getTag();

        // cursor to encapsulated and construct message
        final DabooMessage message = new DabooMessage(cursor);

        final String senderName = message.getRemoteNumber();
        final String senderRealName = message.getContact_name();
        long data = message.getDate();
        BaseMessageContent content = message.getBody();
        String strContent = content.getBody();
        String mimeType = message.getMimeType();
        int hintType = message.getGroupHintType();
        String groupMemberId = message.getGroupMemberId();
        int type = message.getType();
        final int id = message.getId();

        String dateString = IMUtils.formatTimeStampString(data, mContext);
        views.dateView.setVisibility(View.VISIBLE);
        views.image_relativelayout.setVisibility(View.GONE);
        // The date header is hidden when the previous row is less than five minutes older. For
        // example, a previous row at 10:00:00 and this one at 10:04:59 differ by 299000 ms, which
        // is under 300000, so the date is hidden; at 10:05:00 it shows. The first row always shows
        // its date.
        if (!cursor.isFirst()) {
            cursor.moveToPrevious();
            long previousData = cursor.getLong(cursor.getColumnIndex("date"));
            // Moves back to this row so the cursor is left where CursorAdapter put it before
            // views.cursor is set below.
            cursor.moveToNext();
            if ((data - previousData) < (1000 * 60 * 5)) {
                views.dateView.setVisibility(View.GONE);
            }
        }
        views.dateView.setText(dateString);

        // A group hint row shows only centred hint text. With group_hint_type 1 the raw body is
        // kept. Otherwise the body is used as the argument of the string resource from
        // DabooMessage.getHintMessage, after being replaced by the member's name when a member id
        // is present: the current user's nickname if the id is the user's own, or else the cached
        // contact's display name.
        if (mimeType.equals("groupchathint")) {
            views.avaterView.setVisibility(View.GONE);
            views.blockView.setVisibility(View.GONE);
            views.hintView.setVisibility(View.VISIBLE);
            views.hintView.setText(content.getBody());

            if (hintType != 1) {
                if (!TextUtils.isEmpty(groupMemberId)) {
                    User user = Session.getInstance(null).getUser();
                    if (user != null && !TextUtils.isEmpty(user.getUserID())
                            && user.getUserID().equals(groupMemberId)) {
                        strContent = user.getNickName();
                    } else {
                        ContactEntity c = CacheService.findContact(groupMemberId);
                        if (c != null) {
                            strContent = c.getDisplayName();
                        }
                    }
                }
                if (strContent != null) {
                    views.hintView.setText(mContext.getString(DabooMessage.getHintMessage(message.getMimeType(),
                            message.getGroupHintType()), strContent));
                }
            }

        } else if (mimeType.equals("singlechathint")) {
            views.avaterView.setVisibility(View.GONE);
            views.blockView.setVisibility(View.GONE);
            views.hintView.setVisibility(View.VISIBLE);
            views.hintView.setText(content.getBody());

        } else {
            views.avaterView.setVisibility(View.VISIBLE);
            views.blockView.setVisibility(View.VISIBLE);
            if (views.hintView != null) {
                views.hintView.setVisibility(View.GONE);
            }
        }

        views.outGoingMsg = message.isOutgoing();
        views.type = message.getType();

        // 初始化隐藏以前未隐藏的view
        views.contentView.setVisibility(View.GONE);
        views.cardLayout.setVisibility(View.GONE);
        views.contentLayout.setVisibility(View.GONE);
        views.voiceView.setVisibility(View.GONE);
        views.voice_layout.setVisibility(View.GONE);
        views.cursor = cursor;
        if (views.voiceIsPlayView != null) {
            views.voiceIsPlayView.setVisibility(View.GONE);
        }

        views.prograssBar.setVisibility(View.GONE);// 图片的 圆圈背景
        views.imageView.setVisibility(View.GONE);
        // Clears the old bitmap so a reused row does not show a previous image while the new one
        // loads.
        views.imageView.setImageBitmap(null);
        views.recordTimeView.setVisibility(View.GONE);// 语音条的时间
        // set click listener for display choose
        views.quickContactView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isRecording) {
                    Intent intent = new Intent();
                    if (message.isOutgoing()) {
                        intent.setClass(mContext, InformationDetailActivity.class);
                        intent.putExtra("userId", selfUserId);
                        // 0我的好友
                        intent.putExtra("friendsource", "0");

                    } else {
                        // 群聊点击头像，则去取得对应的群组成员的id跳转到个人详细界面
                        if (message.getConvType() == ConvType.Group.getValue()) {
                            intent.setClass(mContext, InformationDetailActivity.class);
                            intent.putExtra("userId", message.getGroupMemberId());
                        } else {
                            intent.setClass(mContext, InformationDetailActivity.class);
                            intent.putExtra("userId", message.getFrom());
                        }
                        // 0我的好友
                        intent.putExtra("friendsource", "0");
                    }
                    mContext.startActivity(intent);
                }
            }
        });

        // Outgoing rows use the current user's head URL. Incoming rows start from the message's
        // own icon and switch to the cached contact's icon URL when one is found, looked up by
        // group member id in groups and by from id elsewhere.
        if (mySelf != null && message.isOutgoing()) {
            ImageOptions.getImageLoader().displayImage(mySelf.getHeadurl(), views.quickContactView);
        } else {
            String icon = message.getContact_icon();
            String id1 = message.getConvType() == ConvType.Group.getValue() ? groupMemberId : message.getFrom();
            if (!TextUtils.isEmpty(id1)) {
                ContactEntity c = CacheService.findContact(id1);
                if (c != null && !TextUtils.isEmpty(c.getIconUrl())) {
                    icon = c.getIconUrl();
                }
            }
            ImageOptions.getImageLoader().displayImage(icon, views.quickContactView);
            // Binding an unread incoming row marks as read every message whose sender column
            // matches this sender, not only this row, through the content resolver.
            if (!message.getRead() && !TextUtils.isEmpty(senderName)) {
                // mark messages as read!
                ContentValues values = new ContentValues();
                values.put("read", Boolean.valueOf(true));
                context.getContentResolver().update(DabooMessage.MESSAGE_URI, values,
                        "sender=?", new String[] { senderName });
            }
        }

        // In group mode the sender name comes from the user's nickname when outgoing. Otherwise it
        // comes from the cached contact's display name, falling back to the message's contact_name
        // when there is no member id or no cached contact.
        if (convType != null && convType == ConvType.Group) {
            views.senderLayout.setVisibility(View.VISIBLE);
            if (mySelf != null && message.isOutgoing()) {
                views.senderNameView.setText(mySelf.getNickName());
            } else {
                String empId = groupMemberId;
                if (!TextUtils.isEmpty(empId)) {
                    ContactEntity contactEntity = CacheService.findContact(empId);
                    if (contactEntity != null) {
                        views.senderNameView.setText(contactEntity.getDisplayName());
                    } else {
                        views.senderNameView.setText(senderRealName);
                    }
                } else {
                    views.senderNameView.setText(senderRealName);
                }
            }
            if (message.isOutgoing()) {
                views.senderIdentityView.setBackgroundResource(DabooMessage.getIdentityDrawable(myIdentity));
            } else {
                views.senderIdentityView.setBackgroundResource(message.getContactIdentityIcon());
            }
        } else {
            views.senderLayout.setVisibility(View.GONE);
        }

        // For mimetypes that DabooMessage.isNormalMessage rejects, type 6 shows the spinner and
        // type 5 shows the not-delivered icon. The spinner choice is then overridden by status:
        // outgoing rows hide it for voice status 6 or 7, and incoming rows show it only when the
        // small-picture status is 2.
        if (!DabooMessage.isNormalMessage(mimeType)) {
            if (type == 6) {
                views.prograssBar.setVisibility(View.VISIBLE);
                views.deliveredIndicator.setVisibility(View.GONE);
            } else if (type == 5) {
                views.deliveredIndicator.setVisibility(View.VISIBLE);
                views.deliveredIndicator.setImageResource(R.drawable.ic_im_not_delivered);
            } else {
                views.deliveredIndicator.setVisibility(View.GONE);
            }
            if (message.isOutgoing()) {
                if (message.getVoiceStatus() == 6 || message.getVoiceStatus() == 7) {
                    // 隐藏右边圆圈等待
                    views.prograssBar.setVisibility(View.GONE);
                }
            } else {
                if (message.getSmallPicStatus() == 2) {
                    views.prograssBar.setVisibility(View.VISIBLE);
                } else {
                    views.prograssBar.setVisibility(View.GONE);
                }
            }

        } else {
            // For normal messages, type 6 hides both the spinner and the indicator, and type 5
            // shows the not-delivered icon.
            if (type == 6) {
                views.deliveredIndicator.setVisibility(View.GONE);
                views.prograssBar.setVisibility(View.GONE);
            } else if (type == 5) {
                views.deliveredIndicator.setVisibility(View.VISIBLE);
                views.deliveredIndicator.setImageResource(R.drawable.ic_im_not_delivered);
            } else {
                views.deliveredIndicator.setVisibility(View.GONE);
            }
        }

        // A tap on the indicator hands the whole message back through the interface to be resent.
        views.deliveredIndicator.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isRecording && messageOperaInter != null) {
                    messageOperaInter.resend(message);
                }
            }
        });

        // These two flags are used only by the audio branch. downLoadListener is likewise attached
        // only there; the image branch builds its own listener with viewImage set.
        final boolean downLoading = message.getVoiceStatus() == 4;
        final boolean upLoading = message.getVoiceStatus() == 2;
        DownLoadListener downLoadListener = new DownLoadListener(this, message.getId());
        if (mimeType.equals("audio/3gp")) {
            FileMessageContent filecontent = new FileMessageContent(content.getBody());

            views.mimetype = "audio/3gp";
            views.id = id;
            views.outGoingMsg = message.isOutgoing();
            views.voiceView.setVisibility(View.VISIBLE);
            views.voice_layout.setVisibility(View.VISIBLE);
            // 长按菜单
            setOnLongClickListener(views.voice_layout, view);
            views.recordTimeView.setVisibility(View.VISIBLE);
            views.contentView.setText(content.getBody());
            if (message.isOutgoing()) {
                views.voiceView.setImageResource(R.drawable.compose_audio_playing_send4);
                views.recordTimeView.setTextColor(context.getResources().getColor(R.color.color_all_c));
            } else {
                // The receive icon is set only when the file is neither downloading nor uploading.
                if (!downLoading && !upLoading) {
                    views.voiceView.setImageResource(R.drawable.compose_audio_playing_receive4);
                }
                int isPlayVoice = message.getVoiceIsPlay();
                // A value of 1 hides the unplayed marker and uses the played text colour; any
                // other value shows the marker in the voice-time colour.
                if (isPlayVoice == 1) {
                    views.voiceIsPlayView.setVisibility(View.GONE);
                    views.recordTimeView.setTextColor(context.getResources().getColor(R.color.color_all_c));
                } else {
                    views.voiceIsPlayView.setVisibility(View.VISIBLE);
                    views.recordTimeView.setTextColor(context.getResources().getColor(R.color.conversation_voice_time_bg));
                }
            }
            // The duration string must be numeric; otherwise Integer.valueOf throws
            // NumberFormatException out of bindView.
            int voiceSeconds = Integer.valueOf(filecontent.getTime());
            views.recordTimeView.setText(voiceSeconds + " \"");
            // The bubble width grows linearly with duration: basic + add × 0.75 × seconds / 60,
            // truncated to int. For example, with basic 100 px, add 200 px and 40 s, the width is
            // 100 + 200 × 0.75 × 40 / 60 = 200 px. This code sets no upper limit on seconds.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (mContext.getResources().getDimension(R.dimen.voice_sender_bg_basic) + mContext
                    .getResources().getDimension(R.dimen.voice_sender_bg_add)
                    * (double) 0.75
                    * (voiceSeconds) / 60.0), LinearLayout.LayoutParams.WRAP_CONTENT);

            views.voice_layout.setLayoutParams(lp);
            String path = filecontent.getPatch();
            // Incoming audio plays from a local path built from the file name, not from the path
            // stored in the message.
            if (!message.isOutgoing()) {
                path = MessagePhotoUtils.pathForNewCamera(mContext, filecontent.getFileName(), "audio/3gp");
            }
            final String finalPath = path;
            // While downloading, a tap starts the download request; while uploading, taps do
            // nothing; otherwise a tap plays the clip.
            if (downLoading) {
                // 点击下载
                views.voice_layout.setOnClickListener(downLoadListener);
            } else if (upLoading) {
                views.voice_layout.setOnClickListener(null);
            } else {
                views.voice_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isRecording) {
                            // 播放语音
                            Message msg = Message.obtain();
                            Bundle data1 = new Bundle();
                            msg.what = 1;
                            data1.putInt("playaudioitem", views.id);
                            data1.putString("voiceItemPath", finalPath);
                            data1.putLong("voiceItemDate", message.getDate());
                            msg.obj = data1;
                            mEventHandler.sendMessage(msg);
                        }
                    }
                });
            }

        } else if (mimeType.equals("image/*")) {
            FileMessageContent filecontent = new FileMessageContent(content.getBody());
            String path = filecontent.getPatch();

            views.mimetype = "image/*";
            views.image_relativelayout.setVisibility(View.VISIBLE);
            views.imageView.setVisibility(View.VISIBLE);

            // 长按菜单
            setOnLongClickListener(views.imageView, view);
            // Checks the local path stored in the message, which decides between the viewer and
            // the download action below.
            boolean file = new File(filecontent.getPatch()).exists();

            // Because && binds tighter than ||, the viewer opens for an outgoing message with an
            // existing file, or for any message whose voice status is 3 or 2, incoming ones
            // included. Every other case gets a download listener that also asks to view the
            // picture.
            if (message.isOutgoing() && file || 3 == message.getVoiceStatus()
                    || 2 == message.getVoiceStatus()) {
                // 点击按钮查看大图
                views.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!isRecording && messageOperaInter != null) {
                            messageOperaInter.viewPic(String.valueOf(message.getId()));
                        }
                    }
                });
            } else {
                // 点击下载
                views.imageView.setOnClickListener(new DownLoadListener(this, message.getId(), true));
            }
            if (message.isOutgoing() || 3 == message.getSmallPicStatus()) {
                if (3 == message.getSmallPicStatus()) {
                    String smallpath = MessagePhotoUtils.pathForNewCamera(mContext, filecontent.getSmallFileName(),
                            "image/*");
                    ImageOptions.getImageLoader().displayImage("file://" + smallpath, views.imageView,
                            ImageOptions.getFailedImageOptions());
                } else {
                    ImageOptions.getImageLoader().displayImage("file://" + path, views.imageView,
                            ImageOptions.getFailedImageOptions());
                }
            } else {
                views.imageView.setImageResource(R.drawable.compose_image_receive_failed);
            }

        } else if (mimeType.equals("application/card")) {
            // If parsing or binding throws, the exception is swallowed and the row shows no card
            // if cardLayout was not yet made visible, since the reset above hid it.
            try {
                CardMessageContent cardmessageContent = new CardMessageContent(content.getBody());
                final String id1 = cardmessageContent.getUserId();
                final String name = cardmessageContent.getName();

                views.mimetype = "application/card";
                views.cardLayout.setVisibility(View.VISIBLE);
                // 长按菜单
                setOnLongClickListener(views.cardLayout, view);
                views.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isRecording) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, InformationDetailActivity.class);
                            intent.putExtra("userId", id1);
                            // 0我的好友
                            intent.putExtra("friendsource", "0");
                            mContext.startActivity(intent);
                        }
                    }
                });
                if (!TextUtils.isEmpty(name)) {
                    views.cardName.setText(name);
                }
                // The card shows the user id as its info line and loads the avatar only when the
                // id is non-empty; name is set only when non-empty.
                if (!TextUtils.isEmpty(id1)) {
                    views.cardInfo.setText(id1);
                    ImageOptions.getImageLoader().displayImage(cardmessageContent.getIconUrl(), views.cardImage,
                            ImageOptions.getAvatarOptions());
                }
            } catch (Exception e) {
            }

        } else {
            // Every mimetype not matched above, hint mimetypes included, is shown as formatted
            // text.
            views.mimetype = "text/plain";
            views.contentView.setVisibility(View.VISIBLE);
            views.contentLayout.setVisibility(View.VISIBLE);

            views.contentView.setText(formatMessage(strContent, mimeType));
            // 添加点击和长按事件
            views.contentLayout.setOnClickListener(mViewClickListener);
            setOnLongClickListener(views.contentLayout, view);
        }

        Logger.debugTagged(TAG, "bind View end " + System.currentTimeMillis() + " used:"
                + (System.currentTimeMillis() - time));
    }

    /**
     * Within (0, 24 h] it returns "yesterday" if the day of month differs from now, else HH:mm.
     * For example, at 09:00 a message from 08:15:42 gives "08:15", the seconds removed after the
     * last colon, while one from 23:30 the day before gives yesterday. Elapsed times in (24 h, 48
     * h) also give yesterday. Everything else, including zero, negative and 48 h or more, gives
     * "weekday year/month/day" with a 1-based, unpadded month.
     */
    public String formatTime(long timestamp) {

        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTimeInMillis(timestamp);
        long currentTime = System.currentTimeMillis();
        long elapseTime = currentTime - timestamp;
        String ret = "";
        if (elapseTime < 24 * 60 * 60 * 1000 + 1 && elapseTime > 0) {
            Calendar now = Calendar.getInstance(TimeZone.getDefault());
            now.setTimeInMillis(currentTime);
            if (calendar.get(Calendar.DATE) != now.get(Calendar.DATE)) {
                ret = mContext.getString(R.string.yesterday);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                String sms = sdf.format(timestamp);
                ret = sms.substring(0, sms.lastIndexOf(":"));
            }
        } else if (elapseTime < 24 * 60 * 60 * 1000 * 2 && elapseTime > 24 * 60 * 60 * 1000) {
            ret = mContext.getString(R.string.yesterday);
        } else {
            final String[] weekInChinese = { mContext.getString(R.string.sunday), mContext.getString(R.string.monday),
                    mContext.getString(R.string.tuesday), mContext.getString(R.string.wensday),
                    mContext.getString(R.string.thursday), mContext.getString(R.string.friday),
                    mContext.getString(R.string.saturaday) };
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the array; for
            // example 4 gives index 3, the R.string.wensday entry. The clamp keeps the index from
            // going negative.
            int mDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (mDay < 0) {
                mDay = 0;
            }
            String mWay = weekInChinese[mDay];
            String mYear = String.valueOf(calendar.get(Calendar.YEAR));
            String mMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            String mDate = String.valueOf(calendar.get(Calendar.DATE));
            ret = mWay + " " + mYear + "/" + mMonth + "/" + mDate;
        }

        return ret;
    }

    @Override
    public int getItemViewType(int position) {
        // getItem moves the cursor to position. View type 0 means the send layout and 1 the
        // receive layout, matching newView so reused views keep the right layout.
        return isOutgoingMessage((Cursor) getItem(position)) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, here 0 and 1.
        return 2;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        Logger.debugTagged(TAG, "new View " + System.currentTimeMillis());
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout depends on the same isOutgoingMessage test as getItemViewType. Ids missing
        // from the inflated layout leave null fields in the holder.
        View view = inflater.inflate(isOutgoingMessage(cursor) ? R.layout.group_message_list_item_send
                : R.layout.group_message_list_item_receive, parent, false);

        MessageListItemViews views = new MessageListItemViews();
        views.contentView = (TextView) view.findViewById(R.id.text_view);
        views.contentLayout = (LinearLayout) view.findViewById(R.id.text_layout);
        views.dateView = (TextView) view.findViewById(R.id.date_view);
        views.hintView = (TextView) view.findViewById(R.id.hintview);
        views.quickContactView = (ImageView) view.findViewById(R.id.quick_contact_photo);
        views.deliveredIndicator = (ImageView) view.findViewById(R.id.delivered_indicator);
        views.imageView = (ImageView) view.findViewById(R.id.image_item);
        views.voiceView = (ImageView) view.findViewById(R.id.voice_item);
        views.voiceIsPlayView = (ImageView) view.findViewById(R.id.voice_is_play);
        views.recordTimeView = (TextView) view.findViewById(R.id.record_time);
        views.prograssBar = (LoadPrograssBar) view.findViewById(R.id.prograssbar); // 图片传输时候等待图
        views.avaterView = (FrameLayout) view.findViewById(R.id.avatar_panel);
        views.blockView = (LinearLayout) view.findViewById(R.id.message_block);
        views.senderLayout = view.findViewById(R.id.sender_layout);
        views.senderNameView = (TextView) view.findViewById(R.id.sender_name);
        views.senderIdentityView = (ImageView) view.findViewById(R.id.sender_identity);
        views.cardLayout = (LinearLayout) view.findViewById(R.id.card_layout);
        views.cardImage = (ImageView) view.findViewById(R.id.card_image_item);
        views.cardName = (TextView) view.findViewById(R.id.card_name);
        views.cardInfo = (TextView) view.findViewById(R.id.card_info);
        views.image_relativelayout = view.findViewById(R.id.image_relativelayout);
        views.voice_layout = (LinearLayout) view.findViewById(R.id.voice_layout);
        // bindView reads the holder back from this tag on every bind.
        view.setTag(views);
        return view;
    }

    // 点击文字中的链接
    public void onMessageListItemClick(final TextView view) {
        if (!isRecording) {
            URLSpan[] urls = view.getUrls();
            if (urls.length == 0) {
                return;
            }
            if (urls.length == 1) {
                String url = urls[0].getURL();
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                    mContext.startActivity(intent);
                } else {
                    urls[0].onClick(view);
                }
                return;
            }

            final URLSpan[] finalUrls = urls;
            ArrayAdapter<URLSpan> adapter = new ArrayAdapter<URLSpan>(mContext, android.R.layout.select_dialog_item,
                    urls) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    try {
                        String url = getItem(position).getURL();
                        Uri uri = Uri.parse(url);
                        TextView tv = (TextView) v;
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                        // Puts the icon of the activity that would handle ACTION_VIEW for this URL
                        // at the left. If none is found, getActivityIcon throws
                        // NameNotFoundException and the catch skips setText, so the row keeps
                        // ArrayAdapter's default text.
                        Drawable d = mContext.getPackageManager().getActivityIcon(intent);
                        if (d != null) {
                            // Both bounds use the intrinsic height, so the icon is drawn square.
                            d.setBounds(0, 0, d.getIntrinsicHeight(), d.getIntrinsicHeight());
                            tv.setCompoundDrawablePadding(10);
                            tv.setCompoundDrawables(d, null, null, null);
                        }
                        tv.setText(url);
                    } catch (PackageManager.NameNotFoundException ex) {
                    }
                    return v;
                }
            };

            AlertDialog.Builder b = new AlertDialog.Builder(mContext);

            DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    if (!isRecording) {
                        // List taps pass the item index; the which >= 0 check skips the negative
                        // dialog-button constants.
                        if (which >= 0) {
                            String url = finalUrls[which].getURL();
                            if (url.startsWith("tel:")) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                                mContext.startActivity(intent);
                            } else {
                                finalUrls[which].onClick(view);
                            }

                        }
                        dialog.dismiss();
                    }
                }
            };

            b.setTitle(R.string.select_link_title);
            b.setCancelable(true);
            b.setAdapter(adapter, click);

            b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    if (!isRecording) {
                        dialog.dismiss();
                    }
                }
            });
            b.show();
        }
    }

    // 点击下载，可选查看大图
    static class DownLoadListener implements View.OnClickListener {
        private final GroupAdapter adapter;
        private int sipMessageId;
        private boolean viewImage = false;

        public DownLoadListener(GroupAdapter adapter, int sipMessageId) {
            this.adapter = adapter;
            this.sipMessageId = sipMessageId;
        }

        public DownLoadListener(GroupAdapter adapter, int sipMessageId, boolean viewPic) {
            this.adapter = adapter;
            this.sipMessageId = sipMessageId;
            viewImage = viewPic;
        }

        @Override
        public void onClick(View v) {
            // Reads the adapter's recording flag at click time, the same as the adapter's own
            // handlers.
            if (!adapter.isRecording) {
                Message idchange = adapter.mEventHandler.obtainMessage(20);
                idchange.arg1 = sipMessageId;
                idchange.sendToTarget();
                if (viewImage) {
                    if (adapter.messageOperaInter != null) {
                        adapter.messageOperaInter.viewPic(String.valueOf(sipMessageId));
                    }
                }
            }
        }
    }

    /**
     * May be set after rows are bound, since handlers read the field when clicked.
     */
    public void setInterface(MessageOperaInterface messageOperaInter) {
        this.messageOperaInter = messageOperaInter;
    }

    /**
     * The Boolean is unboxed, so passing null throws NullPointerException. The new value holds for
     * all rows at once because every handler reads it at click time.
     */
    public void setIsRecording(Boolean isRecording) {
        this.isRecording = isRecording;
    }
}
