/*
 * Keeps one DownloadClient cursor for the screen's life. It is re-queried on create, on resume
 * and, while resumed, through contentObserver, and closed in onDestroy. requeryDownloads flattens
 * each cursor row into a long array and sorts the arrays into running and finished lists for
 * DownloadGroupsAdapter. selectedIds is shared by the row checkboxes, which report through
 * onDownloadSelected, and by the remove button.
 */
package com.seltavio.daboo.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.downloads.DownloadClient;
import com.seltavio.daboo.downloads.DownloadQuery;
import com.seltavio.daboo.ui.DownloadItem;
import com.seltavio.daboo.ui.OnSelectListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The downloads screen: the app's downloads in two groups, those still running or waiting and the
 * finished ones. A tap opens a finished download or asks what to do with the others; the rows'
 * checkmarks select downloads for the remove button.
 */
public class DownloadList extends BaseActivity implements OnSelectListener, ExpandableListView.OnChildClickListener, View.OnClickListener {
	DownloadClient downloadManager;
	ExpandableListView expandableListView;
	DownloadGroupsAdapter downloadAdapter;
	private Cursor cursor;
	private View emptyView;
	private View removeButton;
	/**
	 * Ids of checked downloads. They survive requeries and leave only through syncSelection,
	 * unchecking or removal.
	 */
	private final Set<Long> selectedIds = new HashSet<Long>();
	/**
	 * Registered only between onResume and onPause.
	 */
	private final DownloadListObserver contentObserver = new DownloadListObserver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_list);
		getTitleView().setTitle(getString(R.string.download_list_title));
		downloadManager = new DownloadClient(getContentResolver(), getPackageName());
		cursor = downloadManager.query(new DownloadQuery());
		expandableListView = (ExpandableListView) findViewById(R.id.download_list);
		emptyView = findViewById(R.id.download_empty);
		removeButton = findViewById(R.id.selection_delete);
		removeButton.setOnClickListener(this);
		downloadAdapter = new DownloadGroupsAdapter();
		// Registered before the first requeryDownloads, so it also sees the initial load.
		downloadAdapter.registerDataSetObserver(new DownloadListDataObserver(this));
		expandableListView.setAdapter(downloadAdapter);
		expandableListView.setOnChildClickListener(this);
		requeryDownloads();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (cursor != null) {
			cursor.registerContentObserver(contentObserver);
			requeryDownloads();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (cursor != null) {
			cursor.unregisterContentObserver(contentObserver);
		}
	}

	@Override
	protected void onDestroy() {
		if (cursor != null) {
			cursor.close();
		}
		super.onDestroy();
	}

	void requeryDownloads() {
		List<long[]> running = new ArrayList<long[]>();
		List<long[]> finished = new ArrayList<long[]>();
		List<String> names = new ArrayList<String>();
		// If the cursor is null or requery fails, both lists stay empty and the adapter ends up
		// with no groups.
		if (cursor != null && cursor.requery()) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
				long total = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
				long done = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
				String localUri = cursor.getString(cursor.getColumnIndexOrThrow("local_uri"));
				// The row layout is: id, status, percent done, and the index into names, which is
				// also the cursor position. For example, 30 of 120 bytes gives 25. A total of 0 or
				// below gives 0, so there is no division by zero.
				long[] row = {id, status, total > 0 ? done * 100 / total : 0, names.size()};
				// The name is the last path segment of local_uri, or "#" plus the id while there
				// is no local file.
				names.add(localUri == null ? "#" + id : Uri.parse(localUri).getLastPathSegment());
				(status == 8 || status == 16 ? finished : running).add(row);
			}
		}
		downloadAdapter.setDownloads(running, finished, names);
	}

	/** Drops selected downloads that are gone. */
	void syncSelection() {
		// Collects the ids still shown; retainAll then drops every selected id missing from them.
		Set<Long> present = new HashSet<Long>();
		for (int g = 0; g < downloadAdapter.getGroupCount(); g++) {
			for (int c = 0; c < downloadAdapter.getChildrenCount(g); c++) {
				present.add(downloadAdapter.getChildId(g, c));
			}
		}
		selectedIds.retainAll(present);
	}

	void refreshViews() {
		emptyView.setVisibility(downloadAdapter.getGroupCount() == 0 ? View.VISIBLE : View.GONE);
		removeButton.setVisibility(selectedIds.isEmpty() ? View.GONE : View.VISIBLE);
		// Posted, so expanding runs after the current UI work has finished.
		expandableListView.post(new ExpandFirstGroupRunnable(this));
	}

	void removeDownloadItem(long downloadId) {
		selectedIds.remove(downloadId);
		downloadManager.remove(downloadId);
	}

	@Override
	public void onDownloadSelected(long id, boolean selected) {
		if (selected) {
			selectedIds.add(id);
		} else {
			selectedIds.remove(id);
		}
		// Shows the remove button with the first check and hides it again when the last check is
		// cleared.
		refreshViews();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.selection_delete) {
			// Iterates over a copy because removeDownloadItem removes from selectedIds; iterating
			// the set itself would throw ConcurrentModificationException.
			for (Long id : new ArrayList<Long>(selectedIds)) {
				removeDownloadItem(id);
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		long[] row = downloadAdapter.getChild(groupPosition, childPosition);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(downloadAdapter.names.get((int) row[3]));
		switch ((int) row[1]) {
		case 8:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// row[3] is the cursor position from the last requery, so the cursor is moved there to
			// read the file URI and media type.
			cursor.moveToPosition((int) row[3]);
			intent.setDataAndType(Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow("local_uri"))),
					cursor.getString(cursor.getColumnIndexOrThrow("media_type")));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				toast(R.string.download_no_application_title);
			}
			// A finished download opens directly, without the dialog.
			return true;
		case 16:
			dialog.setPositiveButton(R.string.retry_download, new DownloadRetryClickListener(this, id))
					.setNegativeButton(R.string.delete_download, new DownloadDeleteClickListener(this, id));
			break;
		case 4:
			dialog.setPositiveButton(R.string.download_state_download, new DownloadTaskClickListener(this, id))
					.setNegativeButton(R.string.remove_download, new DownloadItemClickListener(this, id));
			break;
		default:
			// Waiting and running downloads land here; the positive button only closes the dialog.
			dialog.setPositiveButton(R.string.keep_queued_download, null)
					.setNegativeButton(R.string.remove_download, new DownloadItemClickListener(this, id));
			break;
		}
		dialog.show();
		return true;
	}

	/** Group 0: running or waiting downloads, group 1: finished ones; empty groups are left out. */
	class DownloadGroupsAdapter extends BaseExpandableListAdapter {
		private final List<List<long[]>> groups = new ArrayList<List<long[]>>();
		private final List<Integer> titles = new ArrayList<Integer>();
		/**
		 * Indexed by row[3] and replaced as a whole on each setDownloads.
		 */
		List<String> names = new ArrayList<String>();

		void setDownloads(List<long[]> running, List<long[]> finished, List<String> names) {
			groups.clear();
			titles.clear();
			this.names = names;
			// Empty groups are skipped, so positions shift: with nothing running, the finished
			// group is group 0.
			if (!running.isEmpty()) {
				groups.add(running);
				titles.add(R.string.download_running);
			}
			if (!finished.isEmpty()) {
				groups.add(finished);
				titles.add(R.string.download_finished);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groups.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public long[] getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// The title resource is the group id, so a group keeps its id even when its position
			// changes.
			return titles.get(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// The download id is the child id, which is what lets hasStableIds return true.
			return getChild(groupPosition, childPosition)[0];
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(DownloadList.this)
					.inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
			view.setText(titles.get(groupPosition));
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			DownloadItem item = (DownloadItem) (convertView != null ? convertView : LayoutInflater.from(DownloadList.this)
					.inflate(R.layout.download_list_item, parent, false));
			long[] row = getChild(groupPosition, childPosition);
			item.setDownloadId(row[0]);
			item.setSelectListener(DownloadList.this);
			((CheckBox) item.findViewById(R.id.download_checkbox)).setChecked(selectedIds.contains(row[0]));
			((TextView) item.findViewById(R.id.download_title)).setText(names.get((int) row[3]));
			TextView status = (TextView) item.findViewById(R.id.download_status);
			switch ((int) row[1]) {
			case 1:
				status.setText(R.string.download_state_waiting);
				break;
			case 2:
				// row[2] is the percent computed in requeryDownloads.
				status.setText(row[2] + "%");
				break;
			case 4:
				status.setText(R.string.download_state_paused);
				break;
			case 8:
				status.setText(R.string.download_state_open);
				break;
			default:
				// Status 16 and any status not listed above both show the retry text.
				status.setText(R.string.download_state_retry);
				break;
			}
			return item;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
