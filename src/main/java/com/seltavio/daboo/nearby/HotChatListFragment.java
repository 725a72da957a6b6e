/*
 * Shows the stored group chats in a list, or an empty hint when there are none. The list is first
 * read from DBService in onCreate, before any view exists, and is bound to a new adapter once the
 * view is created. A content observer is registered in onCreate and removed in onDestroy. It
 * reacts to group chat changes by messaging the handler, which rereads the list and refreshes the
 * adapter and the empty view.
 */
package com.seltavio.daboo.nearby;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.adapter.GroupchatListAdapter;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.GroupchatInfo;

import java.util.ArrayList;

public class HotChatListFragment extends BaseFragment {
    GroupchatListAdapter chatAdapter;
    ArrayList<GroupchatInfo> groupchatList;
    DBService dbService;
    private ListView hotChatList;
    private View emptyView;
    private TextView emptyTitleText;
    private TextView emptyHintText;

    /**
     * It is built at field setup, so it uses the looper of the thread creating the fragment. It
     * must be declared before the observer, which receives it at construction.
     */
    Handler handler = new ChatListHandler(this);

    ContentObserver observer = new GroupchatObserver(this,handler);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hot_chat_list, null);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbService = new DBService();
        groupchatList = dbService.getAllGroupList();
        // False means only changes notified on this exact URI trigger the observer, not changes on
        // its descendants.
        getActivity().getContentResolver().registerContentObserver(GroupchatInfo.GROUPCHAT_URI_BASE, false, observer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (observer != null){
            getActivity().getContentResolver().unregisterContentObserver(observer);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hotChatList = (ListView) view.findViewById(R.id.hot_chat);
        emptyView = view.findViewById(R.id.no_contact);
        emptyTitleText = (TextView) view.findViewById(R.id.no_contact1);
        emptyHintText = (TextView) view.findViewById(R.id.no_contact2);
        emptyTitleText.setText(R.string._add_hotgroup_1);
        emptyHintText.setText(R.string._add_hotgroup_2);

        chatAdapter = new GroupchatListAdapter(getActivity());
        hotChatList.setAdapter(chatAdapter);

        chatAdapter.setGroupList(groupchatList);
        updateEmptyState();


    }

    final void updateEmptyState() {
        // This needs onViewCreated to have run, because both views are looked up there.
        if (groupchatList == null || (groupchatList.size() <= 0)) {
            emptyView.setVisibility(View.VISIBLE);
            hotChatList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            hotChatList.setVisibility(View.VISIBLE);
        }
    }
}
