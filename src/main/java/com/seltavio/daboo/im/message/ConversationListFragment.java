package com.seltavio.daboo.im.message;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.im.db.DBConstants;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.nearby.PlaceholderFragment;

/**
 * MainActivity's message tab: the conversation threads (DBConstants.URI_QUERY_THREADS) through
 * ConversationsAdapter, re-read whenever the messages change.
 */
public class ConversationListFragment extends PlaceholderFragment {
	private ConversationsAdapter adapter;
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
		getActivity().getContentResolver().registerContentObserver(DabooMessage.MESSAGE_URI, true,
				messageObserver);
		return view;
	}

	private Cursor queryThreads() {
		return getActivity().getContentResolver().query(DBConstants.URI_QUERY_THREADS, null, null, null, null);
	}

	void reload() {
		if (adapter != null && getActivity() != null) {
			adapter.changeCursor(queryThreads());
		}
	}

	@Override
	public void onDestroyView() {
		getActivity().getContentResolver().unregisterContentObserver(messageObserver);
		adapter.changeCursor(null);
		super.onDestroyView();
	}
}
