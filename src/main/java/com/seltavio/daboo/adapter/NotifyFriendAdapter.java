/*
 * Lists friend-request notifications loaded from DBService and lets the user accept or refuse
 * pending ones. The constructor casts its context to NotifyFriendCallback, so the context must
 * implement it. It then calls refresh, which reloads every notification, requests a redraw and
 * marks the "notify_friend" messages as read. getView shows agree and refuse buttons for status 0
 * and wires each to a NotifyActionListener that calls back into the context; for any other status
 * it hides them and shows a status text.
 */
package com.seltavio.daboo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.NotifyFriend;
import com.seltavio.daboo.im.utils.GetUserIcon;

import java.util.ArrayList;

/**
 * 类名：NotifyFriendAdapter.java 说明：通知消息列表Adapter
 */
public class NotifyFriendAdapter extends BaseAdapter {
    /**
     * These are the action codes handed to NotifyActionListener, which treats 1 as accept and 2 as
     * refuse.
     */
    private final int typeAgree = 1;
    private final int typeRefuse = 2;

    private final int typeDone = 3;
    private final int typeDoneRefused = 4;
    private final int typeExpired = 5;

    /**
     * It is package-visible so NotifyActionListener can reach the accept and refuse callbacks.
     */
    NotifyFriendCallback listener;
    private GetUserIcon userIcon;

    private DBService dbService;

    private ArrayList<NotifyFriend> notifyFriends;
    private Context context;

    public NotifyFriendAdapter(Context context) {
        this.context = context;
        // This throws ClassCastException if the context does not implement NotifyFriendCallback.
        listener = (NotifyFriendCallback) context;
        dbService = new DBService();
        userIcon = GetUserIcon.getInstance();
        refresh();
    }

    public void refresh() {
        if (notifyFriends != null) {
            notifyFriends.clear();
        }

        // The list is replaced by a fresh query result; if the query returns null, getCount falls
        // back to 0.
        notifyFriends = dbService.quryAllNotifyFriends();
        notifyDataSetChanged();
        // This runs after the redraw request on every refresh, including the one made by the
        // constructor.
        dbService.updateMessageIsReadByRemoteFrom("notify_friend");
    }

    @Override
    public int getCount() {
        return notifyFriends != null ? notifyFriends.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return notifyFriends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NotifyFriend notifyFriend = notifyFriends.get(position);
        NotifyFriendViewHolder holder;
        if (convertView == null) {
            holder = new NotifyFriendViewHolder(this);

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.new_friends_item, null);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.user_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.msgView = (TextView) convertView.findViewById(R.id.msg);
            holder.agreeButton = (Button) convertView.findViewById(R.id.agree);

            holder.refuseButton = (Button) convertView.findViewById(R.id.refuse);

            holder.addButton = (Button) convertView.findViewById(R.id.add);
            holder.toastView = (TextView) convertView.findViewById(R.id.toast);
            holder.agreeRefuseLayout = (LinearLayout) convertView
                    .findViewById(R.id.agree_and_refuse);
            holder.itemLayout = (RelativeLayout) convertView
                    .findViewById(R.id.item);
            convertView.setTag(holder);
        } else {
            holder = (NotifyFriendViewHolder) convertView.getTag();
        }


        // A null entry leaves the recycled row showing what it held before.
        if (notifyFriend != null) {
            holder.nameView.setText(notifyFriend.getNickname());
            holder.msgView.setText(notifyFriend.getBody());
            holder.iconView.setTag(notifyFriend.getUserid());
            userIcon.setIcon(notifyFriend.getUserid(), holder.iconView);
            final int status = notifyFriend.getStatus();
            // Status 0 is the only state with buttons: both are shown and get listeners bound to
            // this row's notification, replacing those left on a recycled row.
            if (status == 0) {
                holder.agreeRefuseLayout.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.GONE);
                holder.toastView.setVisibility(View.GONE);

                holder.agreeButton.setOnClickListener(new NotifyActionListener(this, notifyFriend, typeAgree));
                holder.refuseButton.setOnClickListener(new NotifyActionListener(this, notifyFriend, typeRefuse));


            } else {
                // Every other status hides the buttons and shows toastView; statuses other than 1,
                // 2, -1, -2, 3 and 8 leave toastView's text as it was.
                holder.agreeRefuseLayout.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.GONE);
                holder.toastView.setVisibility(View.VISIBLE);
                if (status == 1) {
                    holder.toastView.setText(R.string.notify_friend_do_agree);

                }
                if (status == 2) {
                    holder.toastView
                            .setText(R.string.notify_friend_do_refuse);
                }
                if (status == -1) {
                    holder.toastView.setText(R.string.notify_friend_do_agree1);
                }
                if (status == -2) {
                    holder.toastView
                            .setText(R.string.notify_friend_do_refuse1);
                }
                if (status == 3) {
                    holder.toastView.setText(R.string.notify_friend_do_send);
                }
                if (status == 8) {
                    holder.toastView.setText(R.string.add_friend_overdue);
                }
            }
        }
        return convertView;
    }



}
