/*
 * Runs provider queries and inserts off the calling thread through the app-wide content resolver;
 * both completion callbacks only defer to AsyncQueryHandler's own handling.
 */
package com.seltavio.daboo.im.db;

import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.net.Uri;

import com.seltavio.daboo.GlobalContext;

public class QueryHandler extends AsyncQueryHandler
{
	public QueryHandler()
	{
		super(GlobalContext.getInstance().getContentResolver());
	}

	@Override
	protected void onInsertComplete(int token, Object cookie, Uri uri)
	{
		super.onInsertComplete(token, cookie, uri);
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor)
	{
		super.onQueryComplete(token, cookie, cursor);
	}
}
