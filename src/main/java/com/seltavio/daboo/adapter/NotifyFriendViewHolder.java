/*
 * Caches the views of one notification row so getView can refill a recycled row without lookups.
 * The buttons and agreeRefuseLayout serve pending requests, toastView serves handled ones, and
 * getView hides addButton in both cases.
 */
package com.seltavio.daboo.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class NotifyFriendViewHolder {
    final NotifyFriendAdapter adapter;
    ImageView iconView;
    TextView nameView;
    TextView msgView;
    /* 通知栏消息，有待确认时显示的视图 */
    Button agreeButton;
    Button refuseButton;
    Button addButton;
    /* 显示已经处理信息 */
    TextView toastView;
    LinearLayout agreeRefuseLayout;
    RelativeLayout itemLayout;

    NotifyFriendViewHolder(NotifyFriendAdapter adapter) {
        this.adapter = adapter;
    }
}
