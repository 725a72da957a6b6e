/*
 * Supplies member rows to the list, on a list that the activity replaces, appends to or filters.
 * Each row shows an avatar, an identity badge, the remark name if one is known or else the
 * nickname, and a distance. A manager also gets a remove button on members who are not managers,
 * which reports back through KitcherMemberListener. Tapping a row opens that member's profile. Row
 * views are reused through a ViewHolder kept in the view's tag.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.InformationDetailActivity;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.im.entity.GroupMembers;
import com.seltavio.daboo.im.server.MsgAgent;
import com.seltavio.daboo.utils.ImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class GroupMemberAdapter extends BaseAdapter {
    private List<GroupMembers> data;
    private LayoutInflater mInflater;
    private boolean isManager = false;
    Context context;
    Toast mToast;
    private MsgAgent msgAgent;
    KitcherMemberListener inter;
    private Map<String, String> remarkContacts;
    /**
     * Current user's id, read once at construction; used to keep "0m" on the user's own row.
     */
    private String userId;

    public GroupMemberAdapter(Context context, List<GroupMembers> data, boolean isManager,
                              final AVIMConversation conv, KitcherMemberListener inter, Map<String, String> remarkContacts) {
        this.data = data;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.isManager = isManager;
        // A separate MsgAgent over the same conversation, used only to check whether each row's
        // member is a manager.
        this.msgAgent = new MsgAgent(conv);
        this.inter = inter;
        userId = Session.getInstance(null).getUserId();
        this.remarkContacts = remarkContacts;
    }

    /**
     * Removes, in place on the adapter's own list, entries whose member id equals memberId; a null
     * list is left alone.
     */
    private void filterList(String memberId, List<GroupMembers> filterData) {
        if (filterData != null) {
            for (int i = 0; i < filterData.size(); i++) {
                if (filterData.get(i).getMemberId().equals(memberId)) {
                    filterData.remove(i);
                }
            }
        }
    }

    public void addData(List<GroupMembers> _data) {
        if (this.data == null)
            this.data = new ArrayList<GroupMembers>();
        // addAll writes into whatever list setData last stored, not into a copy.
        this.data.addAll(_data);
    }

    public void filterData(String userId) {
        filterList(userId, data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public GroupMembers getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(List<GroupMembers> data) {
        // Keeps the caller's list itself; the caller must call notifyDataSetChanged afterwards.
        this.data = data;
    }

    public void toast(int message) {
        // The previous toast is cancelled so that quick messages replace each other instead of
        // queueing.
        if (mToast != null)
            mToast.cancel();
        mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        mToast.show();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no recycled view; otherwise the cached holder
        // skips the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.group_member_list_item,
                    null, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.quick_contact_photo);
            holder.identity = (ImageView) convertView
                    .findViewById(R.id.identity);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            holder.remove = convertView.findViewById(R.id.remove);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GroupMembers item = getItem(position);
        ImageOptions.getImageLoader().displayImage(
                item.getMemberLogo(), holder.icon);
        holder.identity
                .setBackgroundResource(DabooMessage.getIdentityDrawable(item
                        .getIdentity()));
        // A remark name, when present, takes priority over the nickname.
        if (remarkContacts != null
                && remarkContacts.containsKey(item.getMemberId())) {
            holder.name.setText(remarkContacts.get(item.getMemberId()));
        } else {
            holder.name.setText(item.getMemberNickName());

        }
        String distance = item.getMemberDistance();
        // A "0m" distance, after trimming, is blanked for ordinary members; managers and the
        // current user keep it.
        if (distance.trim().equals("0m")) {
            if (!MsgAgent.isManagerIdentity(item.getIdentity()) &&
                    !(item.getMemberId().equals(userId)))// 群主与自己不显示0m
                distance = "";
        }
        holder.distance.setText(distance);
        // The remove button is visible only when the adapter was built for a manager and this
        // row's member is not a manager.
        if (isManager && !msgAgent.isManager(item.getMemberId()))
            holder.remove.setVisibility(View.VISIBLE);
        else
            holder.remove.setVisibility(View.GONE);
        holder.remove.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (inter != null) {
                    inter.onKitcher(item.getMemberId(),
                            item.getMemberNickName());
                }
            }
        });
        // The whole row opens the member's profile, passing "0" as friendsource.
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, InformationDetailActivity.class);
                intent.putExtra("userId", item.getMemberId());
                intent.putExtra("friendsource", "0");
                context.startActivity(intent);
            }

        });
        return convertView;
    }

    /**
     * Does not refresh the list; new names appear the next time rows are redrawn.
     */
    public void setRemarkContacts(Map<String, String> remarkContacts) {
        this.remarkContacts = remarkContacts;
    }

}
