/*
 * onCreateView queries the threads, hands the cursor to the adapter and observes the message URI
 * and every URI under it. Each change re-queries and swaps the cursor. onDestroyView undoes both,
 * so observing lasts only as long as the view.
 */
package com.seltavio.daboo.im.message;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.NewFriendsActivity;
import com.seltavio.daboo.im.db.DBConstants;
import com.seltavio.daboo.im.entity.ConvType;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;
import com.seltavio.daboo.nearby.PlaceholderFragment;

/**
 * MainActivity's message tab: the conversation threads (DBConstants.URI_QUERY_THREADS) through
 * ConversationsAdapter, re-read whenever the messages change. A tap opens the thread: friend
 * requests, the message box, the group chat or the single chat with the row's peer.
 */
public class ConversationListFragment extends PlaceholderFragment implements AdapterView.OnItemClickListener {
	private ConversationsAdapter adapter;
	/**
	 * The Handler is made when the fragment is constructed, so onChange runs on that thread's
	 * looper.
	 */
	private final ContentObserver messageObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			reload();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_conversation_list, container, false);
		ListView listView = (ListView) view.findViewById(android.R.id.list);
		listView.setEmptyView(view.findViewById(android.R.id.empty));
		adapter = new ConversationsAdapter(getActivity(), queryThreads());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		getActivity().getContentResolver().registerContentObserver(DabooMessage.MESSAGE_URI, true,
				messageObserver);
		return view;
	}

	private Cursor queryThreads() {
		return getActivity().getContentResolver().query(DBConstants.URI_QUERY_THREADS, null, null, null, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ConversationsAdapter.ConversationListItemViews tag = (ConversationsAdapter.ConversationListItemViews) view.getTag();
		Cursor cursor = (Cursor) adapter.getItem(position);
		// Without a row tag or a cursor at that position, nothing opens.
		if (tag == null || cursor == null) {
			return;
		}
		// Two special thread ids mark fixed rows; any other row opens a chat chosen by its
		// convType column.
		if ("notify_friend".equals(tag.threadId)) {
			startActivity(new Intent(getActivity(), NewFriendsActivity.class));
		} else if ("message_box".equals(tag.threadId)) {
			startActivity(new Intent(getActivity(), MessageBoxActivity.class));
		} else if (cursor.getInt(cursor.getColumnIndex("convType")) == ConvType.Group.getValue()) {
			GroupchatActivity.goChatActivity(getActivity(), tag.threadId);
		} else {
			// Single chats are opened by the peer's number from the tag, not by the thread id.
			GroupchatActivity.goChatFriend(getActivity(), tag.getRemoteNumber());
		}
	}

	void reload() {
		// A change notice that arrives after detach, or before the adapter exists, is dropped.
		if (adapter != null && getActivity() != null) {
			adapter.changeCursor(queryThreads());
		}
	}

	@Override
	public void onDestroyView() {
		// Unregistering first stops further reloads; changeCursor(null) then lets the adapter let
		// go of its cursor.
		getActivity().getContentResolver().unregisterContentObserver(messageObserver);
		adapter.changeCursor(null);
		super.onDestroyView();
	}
}
