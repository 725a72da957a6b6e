/*
 * Reads and writes the chat app's local storage (messages, conversation threads, contacts, group
 * chats and friend-request notifications) through ContentResolver calls on each table's URI. Each
 * method runs its own query, insert, update or delete through the context held by the single
 * field, and no other state is kept between calls. Reads turn cursor rows into entity objects
 * through their cursor constructors and close the cursor, while writes build ContentValues and
 * several then call notifyChange so observers of a table URI reload. Some methods are built from
 * others: the group sync calls the group insert, update and delete helpers, and the notification
 * lookup chains per-table readers with fallback values.
 */
package com.seltavio.daboo.im.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.entity.ContactEntity;
import com.seltavio.daboo.im.entity.ConvType;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.im.entity.GroupchatInfo;
import com.seltavio.daboo.im.entity.NotifyFriend;
import com.seltavio.daboo.im.entity.ThreadsInfo;
import com.seltavio.daboo.im.server.CacheService;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DBService
{
  /**
   * Taken from GlobalContext when the object is built, so callers never pass a Context, and every
   * resolver call in this class goes through it.
   */
  private final Context context = GlobalContext.getInstance();

  /**
   * Writes one column, given by name, on the single message row whose _id equals the id. The id is
   * concatenated into the selection rather than bound, which works because a long can only print
   * as digits. The value is always stored as a String, so numeric statuses arrive already
   * converted by the public wrappers.
   */
  private void updateMessageStatusByDbId(long paramLong, String paramString1, String paramString2)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put(paramString1, paramString2);
    this.context.getContentResolver().update(DabooMessage.MESSAGE_URI, localContentValues, "_id=" + paramLong, null);
  }

  /**
   * Same single-column write as the _id variant, but matched on globalMsgId with a bound argument.
   * If several rows share the global id, all of them are updated; if none do, nothing changes and
   * no error is raised.
   */
  private void updateMessageStatusByGlobalId(String paramString1, String paramString2, String paramString3)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put(paramString2, paramString3);
    this.context.getContentResolver().update(DabooMessage.MESSAGE_URI, localContentValues, "globalMsgId=?", new String[] { paramString1 });
  }

  /**
   * Returns the first groupchat row with this groupId, or null when the id is empty, no row
   * matches, or building the GroupchatInfo throws.
   */
  public GroupchatInfo QueryGroupByGroupId(String paramString)
  {
    GroupchatInfo localGroupchatInfo = null;
    boolean bool = TextUtils.isEmpty(paramString);
    if (!bool)
    {
      Cursor localCursor = this.context.getContentResolver().query(GroupchatInfo.GROUPCHAT_URI_BASE, null, "groupId=?", new String[] { paramString }, null);
      try
      {
        if (localCursor.moveToFirst())
          localGroupchatInfo = new GroupchatInfo(localCursor);
      }
      catch (Exception localException)
      {
        // Any failure while reading the row is swallowed and yields null; the finally block still
        // closes the cursor.
        return localGroupchatInfo;
      }
      finally
      {
        if (localCursor != null)
          localCursor.close();
      }
    }
    return localGroupchatInfo;
  }

  /**
   * True as soon as the threads table holds at least one row of any kind; a null cursor counts as
   * no threads.
   */
  public boolean QueryIsExitThread()
  {
    Cursor localCursor = this.context.getContentResolver().query(ThreadsInfo.THREADS_URI, null, null, null, null);
    boolean bool = (localCursor != null) && localCursor.moveToFirst() && (localCursor.getCount() > 0);
    if (localCursor != null)
      localCursor.close();
    return bool;
  }

  /**
   * Returns the draft text of the thread whose ConId matches, ignoring the two system threads
   * 'message_box' and 'notify_friend'. Returns null for an empty id, a null cursor, no matching
   * row, or a stored null draft. Only the first matching row is read.
   */
  public String QueryThreadDraft(String paramString)
  {
    Object localObject = null;
    if (!TextUtils.isEmpty(paramString))
    {
      Cursor localCursor = this.context.getContentResolver().query(ThreadsInfo.THREADS_URI, null, "ConId=? and msg_thread not in('message_box','notify_friend')", new String[] { paramString }, null);
      localObject = null;
      if (localCursor != null)
      {
        boolean bool = localCursor.moveToFirst();
        localObject = null;
        if (bool)
        {
          String str = localCursor.getString(localCursor.getColumnIndex("draft"));
          localObject = str;
        }
      }
      if (localCursor != null)
        localCursor.close();
    }
    return (String)localObject;
  }

  /**
   * Updates the draft on an existing thread and reports whether any row changed. It never creates
   * a thread: with no matching ConId it returns false, leaving creation to insertThreadsDraft.
   */
  public boolean UpThreadsDraft(String paramString1, String paramString2)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("draft", paramString2);
    int i = this.context.getContentResolver().update(ThreadsInfo.THREADS_URI, localContentValues, "ConId=? and msg_thread not in('message_box','notify_friend')", new String[] { paramString1 });
    boolean bool = true;
    if (i > 0)
    {
      // Observers of the messages URI are told on success so lists that show drafts can redraw;
      // nothing is sent when no row changed.
      if (i > 0)
      {
        Uri localUri = DBConstants.getTableUrl("messages");
        this.context.getContentResolver().notifyChange(localUri, null);
      }
    }
    else
      bool = false;
    return bool;
  }

  /**
   * Deletes every thread row but keeps the messages, marking them all read instead, then notifies
   * the messages URI. The order lets observers reload only after both writes are done.
   */
  public void deleteAllThreadAndReadMessage()
  {
    this.context.getContentResolver().delete(ThreadsInfo.THREADS_URI, null, null);
    updateAllMessageIsRead();
    this.context.getContentResolver().notifyChange(DabooMessage.MESSAGE_URI, null);
  }

  /**
   * Removes every contact row with this userId and then notifies the contact URI, whether or not a
   * row was deleted.
   */
  public void deleteContactById(String paramString)
  {
    ContentResolver localContentResolver = this.context.getContentResolver();
    Uri localUri = DBConstants.getTableUrl("contact");
    String[] arrayOfString = { paramString };
    localContentResolver.delete(localUri, "userId=?", arrayOfString);
    this.context.getContentResolver().notifyChange(DBConstants.getTableUrl("contact"), null);
  }

  /**
   * Deletes group-hint messages matching all four of: mime type 'groupchathint', the given hint
   * type (as text), the sender, and the group member id. A row that differs in any one of them is
   * kept.
   */
  public void deleteGroupHintMessageByDbId(int paramInt, String paramString1, String paramString2)
  {
    ContentResolver localContentResolver = this.context.getContentResolver();
    Uri localUri = DabooMessage.MESSAGE_URI;
    String[] arrayOfString = new String[4];
    arrayOfString[0] = "groupchathint";
    arrayOfString[1] = String.valueOf(paramInt);
    arrayOfString[2] = paramString1;
    arrayOfString[3] = paramString2;
    localContentResolver.delete(localUri, "mime_type =? and group_hint_type =? and sender =? and group_member_id =? ", arrayOfString);
  }

  /**
   * Deletes the groupchat row for this groupId; an empty or null id deletes nothing. No change
   * notification is sent here.
   */
  public void deleteGroupToContacts(String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
    {
      ContentResolver localContentResolver = this.context.getContentResolver();
      Uri localUri = GroupchatInfo.GROUPCHAT_URI_BASE;
      String[] arrayOfString = new String[1];
      arrayOfString[0] = paramString;
      localContentResolver.delete(localUri, "groupId=?", arrayOfString);
    }
  }

  /**
   * Renames and re-icons the thread row whose msg_thread matches, then deletes the conversation's
   * messages using MESSAGES_THREAD_SELECTION with the id bound to both of its placeholders. The
   * thread row itself stays, so the conversation is emptied rather than removed. The return value
   * is only the number of deleted messages.
   */
  public int deleteMessage(String paramString1, String paramString2, String paramString3)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("ConvName", paramString2);
    localContentValues.put("ConvIcon", paramString3);
    ContentResolver localContentResolver1 = this.context.getContentResolver();
    Uri localUri1 = ThreadsInfo.THREADS_URI;
    String[] arrayOfString1 = { paramString1 };
    localContentResolver1.update(localUri1, localContentValues, "msg_thread=?", arrayOfString1);
    ContentResolver localContentResolver2 = this.context.getContentResolver();
    Uri localUri2 = DabooMessage.MESSAGE_URI;
    String str = DBConstants.MESSAGES_THREAD_SELECTION;
    String[] arrayOfString2 = new String[2];
    arrayOfString2[0] = paramString1;
    arrayOfString2[1] = paramString1;
    return 0 + localContentResolver2.delete(localUri2, str, arrayOfString2);
  }

  /**
   * Clears the 'message_box' conversation: first all messages sent by 'message_box', then its
   * thread row.
   */
  public void deleteMessageBox()
  {
    ContentResolver localContentResolver1 = this.context.getContentResolver();
    Uri localUri1 = DabooMessage.MESSAGE_URI;
    String[] arrayOfString1 = new String[1];
    arrayOfString1[0] = "message_box";
    localContentResolver1.delete(localUri1, "sender=?", arrayOfString1);
    ContentResolver localContentResolver2 = this.context.getContentResolver();
    Uri localUri2 = ThreadsInfo.THREADS_URI;
    String[] arrayOfString2 = new String[1];
    arrayOfString2[0] = "message_box";
    localContentResolver2.delete(localUri2, "msg_thread=?", arrayOfString2);
  }

  /**
   * Deletes message_box messages matching a conversation id, group member id and mime type
   * together, leaving other message_box entries in place.
   */
  public void deleteMessageBoxMessageByFrom(String paramString1, String paramString2, String paramString3)
  {
    ContentResolver localContentResolver = this.context.getContentResolver();
    Uri localUri = DabooMessage.MESSAGE_URI;
    String[] arrayOfString = new String[4];
    arrayOfString[0] = "message_box";
    arrayOfString[1] = paramString1;
    arrayOfString[2] = paramString2;
    arrayOfString[3] = paramString3;
    localContentResolver.delete(localUri, "sender=? and convId=? and group_member_id =? and mime_type =?", arrayOfString);
  }

  /**
   * Deletes a single message by row id; the int is concatenated into the selection, so no argument
   * binding is needed.
   */
  public void deleteMessageByDbId(int paramInt)
  {
    ContentResolver localContentResolver = this.context.getContentResolver();
    Uri localUri = DabooMessage.MESSAGE_URI;
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("_id=");
    localStringBuilder.append(paramInt);
    localContentResolver.delete(localUri, localStringBuilder.toString(), null);
  }

  /**
   * Deletes only 'singlechathint' messages from the given sender; ordinary messages from that
   * sender are kept.
   */
  public void deleteMessageByMsgType(String paramString)
  {
    ContentResolver localContentResolver = this.context.getContentResolver();
    Uri localUri = DabooMessage.MESSAGE_URI;
    String[] arrayOfString = new String[1];
    arrayOfString[0] = paramString;
    localContentResolver.delete(localUri, "sender=? and mime_type='singlechathint'", arrayOfString);
  }

  /**
   * Removes every notify_friend row for this userid, of any status or type.
   */
  public void deleteNotifyFriendStatus(String paramString)
  {
    ContentResolver localContentResolver = this.context.getContentResolver();
    Uri localUri = NotifyFriend.NOTIFY_FRIEND_URI;
    String[] arrayOfString = new String[1];
    arrayOfString[0] = paramString;
    localContentResolver.delete(localUri, "userid=?", arrayOfString);
  }

  /**
   * Removes a conversation completely: its messages first, matched by MESSAGES_THREAD_SELECTION
   * with the id bound twice, then its thread row by msg_thread. Only the message count is
   * returned; whether a thread row existed does not change it. No notification is sent.
   */
  public int deleteThreadAndMessage(String paramString)
  {
    ContentResolver localContentResolver1 = this.context.getContentResolver();
    Uri localUri1 = DabooMessage.MESSAGE_URI;
    String str = DBConstants.MESSAGES_THREAD_SELECTION;
    String[] arrayOfString1 = new String[2];
    arrayOfString1[0] = paramString;
    arrayOfString1[1] = paramString;
    int i = localContentResolver1.delete(localUri1, str, arrayOfString1);
    ContentResolver localContentResolver2 = this.context.getContentResolver();
    Uri localUri2 = ThreadsInfo.THREADS_URI;
    String[] arrayOfString2 = new String[1];
    arrayOfString2[0] = paramString;
    localContentResolver2.delete(localUri2, "msg_thread=?", arrayOfString2);
    return i;
  }

  /**
   * Drops one thread row but keeps its messages, marking as read every message where the id is
   * sender or receiver, then notifies the messages URI.
   */
  public void deleteThreadAndReadMessage(String paramString)
  {
    ContentResolver localContentResolver = this.context.getContentResolver();
    Uri localUri = ThreadsInfo.THREADS_URI;
    String[] arrayOfString = new String[1];
    arrayOfString[0] = paramString;
    localContentResolver.delete(localUri, "msg_thread=?", arrayOfString);
    updateMessageIsReadByRemoteFrom(paramString);
    this.context.getContentResolver().notifyChange(DabooMessage.MESSAGE_URI, null);
  }

  /**
   * Lists only groups whose hasSaved column is '1'; unsaved groups are left out. An exception
   * during reading returns the rows gathered so far.
   */
  public ArrayList<GroupchatInfo> getAllGroupList()
  {
    ArrayList<GroupchatInfo> localArrayList = new ArrayList<>();
    Cursor localCursor = null;
    try
    {
      localCursor = this.context.getContentResolver().query(GroupchatInfo.GROUPCHAT_URI_BASE, null, "hasSaved=?", new String[] { "1" }, null);
      if (localCursor != null)
        while (localCursor.moveToNext())
          localArrayList.add(new GroupchatInfo(localCursor));
    }
    catch (Exception localException)
    {
      return localArrayList;
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    return localArrayList;
  }

  /**
   * Loads all contacts, keeps the first row for each value in the first column, and finally drops
   * the signed-in user's own entry. A query failure is printed and yields whatever was collected
   * before it.
   */
  public ArrayList<ContactEntity> getContacts()
  {
    ArrayList<ContactEntity> localArrayList = new ArrayList<>();
    Cursor localCursor = null;
    HashMap<Integer, ContactEntity> hashMap = new HashMap<>();
    try
    {
      ContentResolver localContentResolver = this.context.getContentResolver();
      Uri localUri = DBConstants.getTableUrl("contact");
      localCursor = localContentResolver.query(localUri, null, null, null, null);
      if (localCursor != null)
      {
        // skip rows whose first column was already seen
        while (localCursor.moveToNext())
        {
          // The first column is read as an int and used as the duplicate key, so two rows with the
          // same first-column value give one entry, whichever comes first in cursor order.
          int i = localCursor.getInt(0);
          if (hashMap.get(i) == null)
          {
            // The entity is built from the cursor's current row and must be created before
            // moveToNext advances it.
            ContactEntity localContactEntity = new ContactEntity(localCursor);
            localArrayList.add(localContactEntity);
            hashMap.put(i, localContactEntity);
          }
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    // An empty list returns early, so the Session lookup is done only when there is something to
    // filter.
    if ((localArrayList == null) || (localArrayList.size() <= 0))
      return localArrayList;
    // the signed-in user is not listed as a contact
    String str = Session.getInstance(this.context).getUserId();
    for (int j = 0; j < localArrayList.size(); ++j)
    {
      boolean bool = TextUtils.isEmpty(str);
      if (!bool)
      {
        String userId = localArrayList.get(j).getUserId();
        if (userId.equals(str))
          localArrayList.remove(j);
      }
    }
    return localArrayList;
  }

  /**
   * Looks up a group's display name by groupId in the 'groupchat' table. Returns "" for an empty
   * id, a null cursor or no match; otherwise it returns whatever getGroupName yields, which may
   * itself be null.
   */
  public String getGroupName(String paramString)
  {
    String str;
    if (TextUtils.isEmpty(paramString))
      str = "";
    else {
      Uri localUri = DBConstants.getTableUrl("groupchat");
      String[] arrayOfString = new String[1];
      arrayOfString[0] = paramString;
      Cursor localCursor = this.context.getContentResolver().query(localUri, null, "groupId=?", arrayOfString, null);
      str = "";
      if (localCursor != null)
        try
        {
          boolean bool = localCursor.moveToFirst();
          if (bool)
          {
            GroupchatInfo localGroupchatInfo = new GroupchatInfo(localCursor);
            str = localGroupchatInfo.getGroupName();
          }
        }
        finally
        {
          localCursor.close();
        }
    }
    return str;
  }

  /**
   * Counts unread messages (read=0) in one conversation, leaving out the 'message_box' and
   * 'notify_friend' senders. The count is the number of matching rows; a null cursor or no rows
   * gives 0.
   */
  public int getGroupUnReadMessageCount(String paramString)
  {
    int i = 0;
    ContentResolver localContentResolver = this.context.getContentResolver();
    Uri localUri = DabooMessage.MESSAGE_URI;
    String[] arrayOfString = new String[1];
    arrayOfString[0] = paramString;
    Cursor localCursor = localContentResolver.query(localUri, null, "read=0 and convId=?and sender not in('message_box','notify_friend')", arrayOfString, null);
    try
    {
      if (localCursor != null)
      {
        int j = localCursor.getCount();
        if (j > 0)
        {
          localCursor.moveToFirst();
          i = localCursor.getCount();
        }
      }
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    return i;
  }

  /**
   * Fetches one message by its _id passed as text; null or empty ids, no match, or a failing row
   * conversion all return null.
   */
  public DabooMessage getMessageByDbId(String paramString)
  {
    DabooMessage localDabooMessage = null;
    if ((paramString != null) && (!paramString.equals("")))
    {
      ContentResolver localContentResolver = this.context.getContentResolver();
      Uri localUri = DabooMessage.MESSAGE_URI;
      String[] arrayOfString = new String[1];
      arrayOfString[0] = paramString;
      Cursor localCursor = localContentResolver.query(localUri, null, "_id=?", arrayOfString, null);
      try
      {
        if (localCursor.moveToFirst())
          localDabooMessage = new DabooMessage(localCursor);
      }
      catch (Exception localException)
      {
        return localDabooMessage;
      }
      finally
      {
        if (localCursor != null)
          localCursor.close();
      }
    }
    return localDabooMessage;
  }

  /**
   * Returns the conversation's message with the largest avos_msg_date, skipping rows where that
   * date is '-1'. Those are the rows still without a server date, the ones
   * getUnDeliveredMessageGlobId collects. Null when none qualify.
   */
  public DabooMessage getNearlyAvosMessage(String paramString)
  {
    DabooMessage localDabooMessage1;
    ContentResolver localContentResolver = this.context.getContentResolver();
    Uri localUri = DabooMessage.MESSAGE_URI;
    String[] arrayOfString = new String[1];
    arrayOfString[0] = paramString;
    Cursor localCursor = localContentResolver.query(localUri, null, "convId=? AND avos_msg_date not in ('-1')", arrayOfString, "avos_msg_date DESC");
    localDabooMessage1 = null;
    try
    {
      if (localCursor.moveToFirst())
      {
        DabooMessage localDabooMessage2 = new DabooMessage(localCursor);
        localDabooMessage1 = localDabooMessage2;
      }
    }
    catch (Exception localException)
    {
      return localDabooMessage1;
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    return localDabooMessage1;
  }

  /**
   * Returns the newest message exchanged with a contact, where the contact is either sender or
   * receiver. Ties on date are settled by the higher _id, so of two rows at the same time the
   * later-inserted one wins.
   */
  public DabooMessage getNearlyMessageByContact(String paramString)
  {
    DabooMessage localDabooMessage1;
    ContentResolver localContentResolver = this.context.getContentResolver();
    Uri localUri = DabooMessage.MESSAGE_URI;
    String[] arrayOfString = new String[2];
    arrayOfString[0] = paramString;
    arrayOfString[1] = paramString;
    Cursor localCursor = localContentResolver.query(localUri, null, "sender=? or receiver=?", arrayOfString, "date desc,_id desc");
    localDabooMessage1 = null;
    try
    {
      if (localCursor.moveToFirst())
      {
        DabooMessage localDabooMessage2 = new DabooMessage(localCursor);
        localDabooMessage1 = localDabooMessage2;
      }
    }
    catch (Exception localException)
    {
      return localDabooMessage1;
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    return localDabooMessage1;
  }

  /**
   * Mirror of getNearlyAvosMessage with ascending order: the earliest message in the conversation
   * that has a real avos_msg_date, or null.
   */
  public DabooMessage getOlderMessage(String paramString)
  {
    DabooMessage localDabooMessage1;
    ContentResolver localContentResolver = this.context.getContentResolver();
    Uri localUri = DabooMessage.MESSAGE_URI;
    String[] arrayOfString = new String[1];
    arrayOfString[0] = paramString;
    Cursor localCursor = localContentResolver.query(localUri, null, "convId=? AND avos_msg_date not in ('-1')", arrayOfString, "avos_msg_date ASC");
    localDabooMessage1 = null;
    try
    {
      if (localCursor.moveToFirst())
      {
        DabooMessage localDabooMessage2 = new DabooMessage(localCursor);
        localDabooMessage1 = localDabooMessage2;
      }
    }
    catch (Exception localException)
    {
      return localDabooMessage1;
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    return localDabooMessage1;
  }

  public List<DabooMessage> getPicMessage(String paramString)
  {
    ArrayList<DabooMessage> localArrayList = new ArrayList<>();
    Cursor localCursor = this.context.getContentResolver().query(DabooMessage.MESSAGE_URI, null, "convId=? and mime_type=?", new String[] { paramString, "image/*" }, "date ASC,_id ASC");
    try
    {
      while (localCursor.moveToNext())
      {
        DabooMessage localDabooMessage = new DabooMessage(localCursor);
        localArrayList.add(localDabooMessage);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return localArrayList;
    }
    finally
    {
      localCursor.close();
    }
    return localArrayList;
  }

  public List<DabooMessage> getRecentMessage(String paramString, int paramInt)
  {
    // The limit clause rides on the end of the sort order, so with paramInt 20 the order becomes
    // "avos_msg_date DESC limit 20". The result is the 20 newest messages, newest first.
    String str = "limit " + paramInt;
    ArrayList<DabooMessage> localArrayList = new ArrayList<>();
    Cursor localCursor = this.context.getContentResolver().query(DabooMessage.MESSAGE_URI, null, "convId=? ", new String[] { paramString }, "avos_msg_date DESC " + str);
    try
    {
      while (localCursor.moveToNext())
      {
        DabooMessage localDabooMessage = new DabooMessage(localCursor);
        localArrayList.add(localDabooMessage);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return localArrayList;
    }
    finally
    {
      localCursor.close();
    }
    return localArrayList;
  }

  /**
   * Queries one "min_date" value from one of two provider URIs. With no second argument it uses
   * the display-from-now URI and binds the first and third arguments; otherwise it uses the
   * display-from-date URI and binds all three in order. The selection is null, so the URI's own
   * query decides how the arguments are used. Returns "" when there is no row, on any exception,
   * or when the value comes back as the text "null".
   */
  public String getShowMessageDate(String paramString1, String paramString2, String paramString3)
  {
    Cursor localCursor = null;
    if (TextUtils.isEmpty(paramString2))
    {
      ContentResolver localContentResolver1 = this.context.getContentResolver();
      Uri localUri1 = DBConstants.URI_QUERY_MESSAGES_DISPLAY_FROM_NOW;
      String[] arrayOfString1 = new String[1];
      arrayOfString1[0] = "min_date";
      String[] arrayOfString2 = new String[2];
      arrayOfString2[0] = paramString1;
      arrayOfString2[1] = paramString3;
      String str1 = "date asc,_id desc";
      localCursor = localContentResolver1.query(localUri1, arrayOfString1, null, arrayOfString2, str1);
    }
    else
    {
      ContentResolver localContentResolver2 = this.context.getContentResolver();
      Uri localUri2 = DBConstants.URI_QUERY_MESSAGES_DISPLAY_FROM_DATE;
      String[] arrayOfString3 = new String[1];
      arrayOfString3[0] = "min_date";
      String[] arrayOfString4 = new String[3];
      arrayOfString4[0] = paramString1;
      arrayOfString4[1] = paramString2;
      arrayOfString4[2] = paramString3;
      String str2 = "date asc,_id desc";
      localCursor = localContentResolver2.query(localUri2, arrayOfString3, null, arrayOfString4, str2);
    }

    String str = "";
    try {
      if (localCursor.moveToFirst()) {
        int i = localCursor.getColumnIndex("min_date");
        str = localCursor.getString(i);
      }
    } catch (Exception e) {
      str = "";
    } finally {
      if (localCursor != null)
        localCursor.close();
    }
    // The literal string "null" is treated the same as no date, so callers only need to test for
    // an empty string.
    if ("null".equals(str))
      str = "";
    return str;
  }

  /**
   * Collects the globalMsgId of every message whose avos_msg_date is still -1, de-duplicated by
   * the set. Once updateMessageSendStatusByGlobalId stores a real avos date on a row, that row
   * stops matching.
   */
  public Set<String> getUnDeliveredMessageGlobId()
  {
    HashSet<String> localHashSet = new HashSet<>();
    new ArrayList<>();
    Cursor localCursor = this.context.getContentResolver().query(DabooMessage.MESSAGE_URI, null, "avos_msg_date=?", new String[] { String.valueOf(-1L) }, null);
    try
    {
      while (localCursor.moveToNext())
      {
        DabooMessage localDabooMessage = new DabooMessage(localCursor);
        String str = localDabooMessage.getGlobalMsgId();
        localHashSet.add(str);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return localHashSet;
    }
    finally
    {
      localCursor.close();
    }
    return localHashSet;
  }

  /**
   * Runs the provider's 'query/all' path with the search text appended as the last segment and
   * turns each row into a ContactEntity. A null argument throws before any query, because replace
   * is called on it. Apart from the '#' substitution, the text goes into the path unencoded.
   */
  public List<ContactEntity> getlist(String paramString)
  {
    List<ContactEntity> localList;
    Cursor localCursor = null;
    localList = new ArrayList<>();
    // '#' cannot be used in the query path, so it is escaped
    String str1 = paramString.replace("#", ".^jing^.");
    String str2 = "content://com.seltavio.im.db/query/all/" + str1;
    try
    {
      ContentResolver localContentResolver = this.context.getContentResolver();
      Uri localUri = Uri.parse(str2);
      localCursor = localContentResolver.query(localUri, null, null, null, null);
      if (localCursor != null)
        while (localCursor.moveToNext())
          localList.add(new ContactEntity(localCursor));
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return localList;
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    return localList;
  }

  /**
   * True when at least one stored message already carries this avos_msg_id. An empty id, a null
   * cursor or a failing count all give false.
   */
  public boolean hasGedAvosMessage(String paramString)
  {
    boolean bool = TextUtils.isEmpty(paramString);
    boolean b = false;
    if (!bool)
    {
      ContentResolver localContentResolver = this.context.getContentResolver();
      Uri localUri = DabooMessage.MESSAGE_URI;
      String[] arrayOfString = new String[1];
      arrayOfString[0] = paramString;
      Cursor localCursor = localContentResolver.query(localUri, null, "avos_msg_id=?", arrayOfString, null);
      b = false;
      if (localCursor != null)
      {
        int i;
        try
        {
          i = localCursor.getCount();
          if (i > 0)
            b = true;
        }
        catch (Exception localException)
        {
          b = false;
        }
        finally
        {
          localCursor.close();
        }
      }
    }
    return b;
  }

  /**
   * True when the conversation has at least one message. The sort order given does not affect the
   * count.
   */
  public boolean hasMessage(String paramString)
  {
    boolean bool = TextUtils.isEmpty(paramString);
    boolean b = false;
    if (!bool)
    {
      Cursor localCursor = this.context.getContentResolver().query(DabooMessage.MESSAGE_URI, null, "convId=?", new String[] { paramString }, "date asc,_id desc");
      b = false;
      if (localCursor != null)
      {
        int localCursorCount = localCursor.getCount();
        if (localCursorCount > 0)
          b = true;
      }
      if (localCursor != null)
        localCursor.close();
    }
    return b;
  }

  /**
   * Inserts a message and returns the new row id parsed from the URI the provider returns, or -1
   * when the insert returns null. For example, a returned URI ending in /42 yields 42.
   */
  public long inserMessage(DabooMessage paramDabooMessage)
  {
    Context localContext = this.context;
    Uri localUri1 = DBConstants.getTableUrl("messages");
    ContentValues localContentValues = paramDabooMessage.getContentValues();
    Uri localUri2 = localContext.getContentResolver().insert(localUri1, localContentValues);
    long l = -1L;
    if (localUri2 != null)
      l = ContentUris.parseId(localUri2);
    return l;
  }

  /**
   * Inserts the group only when it is not flagged deleted, so a deleted remote group never creates
   * a local row.
   */
  public void insertGroupToDatabase(GroupchatInfo paramGroupchatInfo)
  {
    boolean bool = paramGroupchatInfo.getIsDelete();
    if (!bool) {
      ContentResolver localContentResolver1 = this.context.getContentResolver();
      Uri localUri = GroupchatInfo.GROUPCHAT_URI_BASE;
      localContentResolver1.insert(localUri, paramGroupchatInfo.getBaseContentValues());
    }
  }

  /**
   * Upserts a contact by userId: it updates the existing row, otherwise inserts a new one, then
   * notifies the contact URI either way. The entity is put in CacheService before any database
   * write, so the cache is updated even if the write fails.
   */
  public void insertOrUpdateContact(ContactEntity paramContactEntity)
  {
    ContactEntity contactEntity = paramContactEntity;
    CacheService.cacheContact(contactEntity);
    ContentValues localContentValues = paramContactEntity.getContentValues();
    if (quryContactById(paramContactEntity.getUserId()) != null) {
      ContentResolver localContentResolver = this.context.getContentResolver();
      Uri localUri = DBConstants.getTableUrl("contact");
      String[] arrayOfString = new String[1];
      arrayOfString[0] = paramContactEntity.getUserId();
      localContentResolver.update(localUri, localContentValues, "userId=?", arrayOfString);
    } else {
      this.context.getContentResolver().insert(DBConstants.getTableUrl("contact"), localContentValues);
    }
    this.context.getContentResolver().notifyChange(DBConstants.getTableUrl("contact"), null);
  }

  /**
   * Records a friend notification for a sender. It looks for an existing row with this sender and
   * type 0; if one exists, status, date, nickname, name, info and body are overwritten and the row
   * is written back by its _id. Otherwise a new NotifyFriend is inserted with type 0. The date is
   * always the current time in milliseconds, so a repeated request moves to the newest position.
   */
  public void insertOrUpdateNotifyFriend(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, int paramInt)
  {
    ContentResolver localContentResolver1 = this.context.getContentResolver();
    Uri localUri1 = NotifyFriend.NOTIFY_FRIEND_URI;
    String[] arrayOfString1 = new String[2];
    arrayOfString1[0] = paramString1;
    arrayOfString1[1] = String.valueOf(0);
    Cursor localCursor = localContentResolver1.query(localUri1, null, "sender=? and type=?", arrayOfString1, null);
    if ((localCursor != null) && (localCursor.getCount() > 0))
    {
      localCursor.moveToFirst();
      NotifyFriend localNotifyFriend = new NotifyFriend(localCursor);
      localNotifyFriend.setStatus(paramInt);
      localNotifyFriend.setDate(System.currentTimeMillis());
      localNotifyFriend.setNickname(paramString3);
      localNotifyFriend.setName(paramString2);
      localNotifyFriend.setInfo(paramString4);
      localNotifyFriend.setBody(paramString5);
      ContentValues localContentValues = localNotifyFriend.getContentValues();
      ContentResolver localContentResolver2 = this.context.getContentResolver();
      Uri localUri2 = NotifyFriend.NOTIFY_FRIEND_URI;
      String[] arrayOfString2 = new String[1];
      arrayOfString2[0] = String.valueOf(localNotifyFriend.getId());
      localContentResolver2.update(localUri2, localContentValues, "_id=?", arrayOfString2);
    }
    else
    {
      NotifyFriend localNotifyFriend = new NotifyFriend(paramString1, paramString3, paramString2, paramString4, paramString5, System.currentTimeMillis(), 0, paramInt, paramString1);
      Context context = this.context;
      Uri localUri = NotifyFriend.NOTIFY_FRIEND_URI;
      ContentValues localContentValues = localNotifyFriend.getContentValues();
      context.getContentResolver().insert(localUri, localContentValues);
    }
    localCursor.close();
  }

  /**
   * Creates a thread row holding a draft, with stick and notification both starting at 0. It then
   * notifies the messages URI, as UpThreadsDraft does on success. It does not check for an
   * existing thread, so calling it when one exists adds another row.
   */
  public void insertThreadsDraft(String paramString1, String paramString2, int paramInt, String paramString3, String paramString4, String paramString5)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("draft", paramString1);
    localContentValues.put("msg_thread", paramString2);
    localContentValues.put("convType", Integer.valueOf(paramInt));
    localContentValues.put("stick", Integer.valueOf(0));
    localContentValues.put("ConvIcon", paramString3);
    localContentValues.put("ConId", paramString4);
    localContentValues.put("notification", Integer.valueOf(0));
    localContentValues.put("ConvName", paramString5);
    this.context.getContentResolver().insert(ThreadsInfo.THREADS_URI, localContentValues);
    Uri localUri = DBConstants.getTableUrl("messages");
    this.context.getContentResolver().notifyChange(localUri, null);
  }

  /**
   * Inserts a contact only when no row has its userId: returns 0 and writes nothing if one exists,
   * or 1 after inserting and notifying. Unlike insertOrUpdateContact, it does not touch
   * CacheService.
   */
  public long insertToContact(ContactEntity paramContactEntity)
  {
    if (quryContactById(paramContactEntity.getUserId()) != null) {
      return 0L;
    }
    else
    {
      ContentValues localContentValues = paramContactEntity.getContentValues();
      this.context.getContentResolver().insert(DBConstants.getTableUrl("contact"), localContentValues);
      this.context.getContentResolver().notifyChange(DBConstants.getTableUrl("contact"), null);
      return 1L;
    }
  }

  /**
   * True when a notify_friend row exists for this userid with status 0.
   */
  public boolean isAddRequest(String paramString)
  {
    String[] localObject = new String[2];
    localObject[0] = paramString;
    localObject[1] = String.valueOf(0);
    Cursor localCursor = this.context.getContentResolver().query(NotifyFriend.NOTIFY_FRIEND_URI, null, "userid=? and status=?", localObject, null);
    boolean bool = (localCursor != null) && (localCursor.getCount() > 0);
    localCursor.close();
    return bool;
  }

  /**
   * Returns the contact's remark, "" when the contact is unknown, or null if the stored remark is
   * null.
   */
  public String queryContactRemark(String paramString)
  {
    ContactEntity localContactEntity = quryContactById(paramString);
    String str = "";
    if (localContactEntity != null)
      str = localContactEntity.getRemark();
    return str;
  }

  /**
   * Decides whether notifications are on for a conversation, using codes where 0 and 1 mean on, 2
   * and 3 mean off, and anything else means on. A group first reads groupNotification from the
   * groupchat table and falls back to the thread's notification only when that gives 3. Any other
   * conversation reads the contact's notification and falls back to the thread only on 0. For
   * example, a group whose groupNotification is empty reads 3, so the thread value decides: 2
   * gives false. An empty id always gives false.
   */
  public boolean queryNotification(String paramString, ConvType paramConvType)
  {
    boolean bool = TextUtils.isEmpty(paramString);
    boolean bool1 = false;
    if (!bool)
    {
      int i;
      ConvType conversationType = ConvType.Group;
      if (paramConvType == conversationType)
      {
        int j = readNotificationFromGroupContacts(paramString);
        i = j;
        // 3 is also what the group reader returns for a missing row or an empty value, so those
        // cases reach the thread table too.
        if (j == 3)
        {
          int m = readNotificationFromThreads(paramString, paramConvType);
          i = m;
        }
      }
      else
      {
        int k = readNotificationFromContacts(paramString);
        i = k;
        // 0 is both the stored "on" value and the default for a missing contact, so an explicit 0
        // also defers to the thread.
        if (k == 0)
        {
          int n = readNotificationFromThreads(paramString, paramConvType);
          i = n;
        }
      }
      if ((i == 0) || (i == 1))
        bool1 = true;
      else if (i == 2)
        bool1 = false;
      else if (i == 3)
        bool1 = false;
      else
        bool1 = true;
    }
    return bool1;
  }

  /**
   * Returns the first notify_friend row for this userid, or null when none exists. Any exception,
   * including a null cursor, also gives null, and the finally block closes a non-null cursor
   * before either return.
   */
  public NotifyFriend queryNotifyFriendStatuseById(String paramString)
  {
    Cursor localCursor = null;
    try
    {
      ContentResolver localContentResolver = this.context.getContentResolver();
      Uri localUri = NotifyFriend.NOTIFY_FRIEND_URI;
      String[] arrayOfString = new String[1];
      arrayOfString[0] = paramString;
      localCursor = localContentResolver.query(localUri, null, "userid=?", arrayOfString, null);
      NotifyFriend localNotifyFriend = null;
      if (localCursor.moveToFirst())
        localNotifyFriend = new NotifyFriend(localCursor);
      return localNotifyFriend;
    }
    catch (Exception localException)
    {
      return null;
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
  }

  /**
   * True when the thread's stick column is above 0; an empty id, no cursor or no thread gives
   * false.
   */
  public boolean queryStick(String paramString)
  {
    boolean bool;
    if (TextUtils.isEmpty(paramString))
    {
      bool = false;
    } else {
      Cursor localCursor = this.context.getContentResolver().query(ThreadsInfo.THREADS_URI, null, "msg_thread=?", new String[]{paramString}, null);
      try {
        if (localCursor != null) {
          boolean bool2 = localCursor.moveToNext();
          if (bool2) {
            int i = localCursor.getInt(localCursor.getColumnIndex("stick"));
            bool = i > 0;
          } else {
            bool = false;
          }
        } else {
          bool = false;
        }
      } finally {
        if (localCursor != null)
          localCursor.close();
      }
    }
    return bool;
  }

  /**
   * True when a non-system thread (not 'message_box' or 'notify_friend') has this ConId. Null and
   * empty ids give false without a query.
   */
  public boolean queryThreadIsExit(String paramString)
  {
    boolean bool = false;
    if ((paramString != null) && (!paramString.equals("")))
    {
      Cursor localCursor = this.context.getContentResolver().query(ThreadsInfo.THREADS_URI, null, "ConId=? and msg_thread not in('message_box','notify_friend')", new String[] { paramString }, null);
      bool = false;
      if (localCursor != null)
        if (localCursor.getCount() > 0)
          bool = true;
      if (localCursor != null)
        localCursor.close();
    }
    return bool;
  }

  /**
   * Lists friend notifications with status 0 or 1; other statuses are left out. A failure during
   * reading returns the rows gathered so far.
   */
  public ArrayList<NotifyFriend> quryAllNotifyFriends()
  {
    ArrayList<NotifyFriend> localArrayList = new ArrayList<>();
    Cursor localCursor = null;
    try
    {
      localCursor = this.context.getContentResolver().query(NotifyFriend.NOTIFY_FRIEND_URI, null, "status=0 or status=1", null, null);
      while (localCursor.moveToNext())
      {
        NotifyFriend localNotifyFriend = new NotifyFriend(localCursor);
        localArrayList.add(localNotifyFriend);
      }
    }
    catch (Exception localException)
    {
      return localArrayList;
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    return localArrayList;
  }

  /**
   * Looks up a contact by userId and returns the first matching row as a ContactEntity, or null.
   * Both upsert methods use it to decide between insert and update.
   */
  public ContactEntity quryContactById(String paramString)
  {
    Cursor localCursor = this.context.getContentResolver().query(DBConstants.getTableUrl("contact"), null, "userId=?", new String[] { paramString }, null);
    ContactEntity localContactEntity1 = null;
    if ((localCursor != null) && (localCursor.moveToFirst()))
    {
      ContactEntity localContactEntity2 = new ContactEntity(localCursor);
      localContactEntity1 = localContactEntity2;
    }
    if (localCursor != null)
      localCursor.close();
    return localContactEntity1;
  }

  /**
   * Reads the contact's notification column as text and parses it. A missing row or an empty value
   * gives 0, and a non-numeric value throws NumberFormatException to the caller after the cursor
   * is closed.
   */
  public int readNotificationFromContacts(String paramString)
  {
    Cursor localCursor = this.context.getContentResolver().query(DBConstants.getTableUrl("contact"), null, "userId=?", new String[] { paramString }, null);
    try
    {
      if (localCursor != null)
      {
        boolean bool = localCursor.moveToNext();
        if (bool)
        {
          String str = localCursor.getString(localCursor.getColumnIndex("notification"));
          boolean isEmpty = TextUtils.isEmpty(str);
          if (!isEmpty)
          {
            int j = Integer.valueOf(str);
            return j;
          }
          return 0;
        }
      }
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    return 0;
  }

  /**
   * Group counterpart of readNotificationFromContacts, reading groupNotification. It defaults to 3
   * instead of 0 for a missing row or an empty value.
   */
  public int readNotificationFromGroupContacts(String paramString)
  {
    Cursor localCursor = this.context.getContentResolver().query(GroupchatInfo.GROUPCHAT_URI_BASE, null, "groupId=?", new String[] { paramString }, null);
    try
    {
      if (localCursor != null)
      {
        boolean bool = localCursor.moveToNext();
        if (bool)
        {
          String str = localCursor.getString(localCursor.getColumnIndex("groupNotification"));
          boolean localBoolean = TextUtils.isEmpty(str);
          if (!localBoolean)
            return Integer.valueOf(str);
          return 3;
        }
      }
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    return 3;
  }

  /**
   * Reads the thread's notification column. When no thread row exists, the default depends on the
   * conversation type: 3 for groups, 0 otherwise, matching the defaults of the two table-specific
   * readers.
   */
  public int readNotificationFromThreads(String paramString, ConvType paramConvType)
  {
    int i;
    if (paramConvType == ConvType.Group)
      i = 3;
    else
      i = 0;
    Cursor localCursor = this.context.getContentResolver().query(ThreadsInfo.THREADS_URI, null, "msg_thread=?", new String[]{paramString}, null);
    try {
      if (localCursor != null) {
        boolean bool = localCursor.moveToNext();
        if (bool) {
          // getInt returns 0 when the column is null, so a thread with no stored value reads as 0
          // even for a group.
          int j = localCursor.getInt(localCursor.getColumnIndex("notification"));
          String str = String.valueOf(j);
          i = Integer.valueOf(str);
        }
      }
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    return i;
  }

  /**
   * Sets the remark on every contact row with this userId and notifies the contact URI so contact
   * lists reload.
   */
  public void upDateContactRemarkById(String paramString1, String paramString2)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("remark", paramString2);
    ContentResolver localContentResolver1 = this.context.getContentResolver();
    Uri localUri1 = DBConstants.getTableUrl("contact");
    String[] arrayOfString1 = new String[1];
    arrayOfString1[0] = paramString1;
    localContentResolver1.update(localUri1, localContentValues, "userId=?", arrayOfString1);
    Uri localUri2 = DBConstants.getTableUrl("contact");
    this.context.getContentResolver().notifyChange(localUri2, null);
  }

  /**
   * Sets the status on all notify_friend rows for this userid, then notifies the contact URI
   * rather than the notify_friend one, so only contact observers hear of it.
   */
  public void upDateNotifyFriendStatuse(String paramString, int paramInt)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("status", Integer.valueOf(paramInt));
    ContentResolver localContentResolver1 = this.context.getContentResolver();
    Uri localUri1 = NotifyFriend.NOTIFY_FRIEND_URI;
    String[] arrayOfString = new String[1];
    arrayOfString[0] = paramString;
    localContentResolver1.update(localUri1, localContentValues, "userid=?", arrayOfString);
    Uri localUri2 = DBConstants.getTableUrl("contact");
    this.context.getContentResolver().notifyChange(localUri2, null);
  }

  /**
   * Propagates a contact's new name in two steps. First contact_name is written on every message
   * where the id is sender, receiver or group member. Then the body of that member's
   * 'groupchathint' messages is replaced with the name itself. Only the contact URI is notified
   * afterwards.
   */
  public void upMessageContactNameById(String paramString1, String paramString2)
  {
    ContentValues localContentValues1 = new ContentValues();
    localContentValues1.put("contact_name", paramString2);
    ContentResolver localContentResolver1 = this.context.getContentResolver();
    Uri localUri1 = DabooMessage.MESSAGE_URI;
    String[] arrayOfString1 = new String[3];
    arrayOfString1[0] = paramString1;
    arrayOfString1[1] = paramString1;
    arrayOfString1[2] = paramString1;
    localContentResolver1.update(localUri1, localContentValues1, "sender=? or receiver=? or group_member_id=?", arrayOfString1);
    ContentValues localContentValues2 = new ContentValues();
    localContentValues2.put("body", paramString2);
    ContentResolver localContentResolver2 = this.context.getContentResolver();
    Uri localUri2 = DabooMessage.MESSAGE_URI;
    String[] arrayOfString2 = new String[2];
    arrayOfString2[0] = "groupchathint";
    arrayOfString2[1] = paramString1;
    localContentResolver2.update(localUri2, localContentValues2, "mime_type=? and group_member_id=?", arrayOfString2);
    Uri localUri3 = DBConstants.getTableUrl("contact");
    this.context.getContentResolver().notifyChange(localUri3, null);
  }

  /**
   * Syncs local saved groups (hasSaved=1) with a remote map keyed by groupId. Local groups absent
   * from the map are deleted. Groups in both are passed to updateGroupToDatabase with the remote
   * one first. Remote groups with no local row are inserted unless flagged deleted. The finally
   * block clears both maps, so the caller's map is always empty when this returns.
   */
  public void updataLocalGroupsDb(HashMap<String, GroupchatInfo> hashMap)
  {
    HashMap<String, GroupchatInfo> localHashMap = new HashMap<>();
    Cursor localCursor = null;
    try {
      localCursor = this.context.getContentResolver().query(GroupchatInfo.GROUPCHAT_URI_BASE, null, "hasSaved=?", new String[]{"1"}, null);
      if (localCursor != null) {
        // Reading failures are only printed; the sync below still runs with whatever local groups
        // were loaded, so a failed read can make every remote group look new.
        int i = localCursor.getCount();
        if (i > 0) {
          while (localCursor.moveToNext()) {
            GroupchatInfo localGroupchatInfo1 = new GroupchatInfo(localCursor);
            String groupId = localGroupchatInfo1.getGroupId();
            localHashMap.put(groupId, localGroupchatInfo1);
          }
        }
      }
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }

    try
    {
      // local groups: update those still present remotely, delete the rest
      Iterator<String> it = localHashMap.keySet().iterator();
      while (it.hasNext()) {
        String groupId = it.next();
        GroupchatInfo localGroupchatInfo = localHashMap.get(groupId);
        GroupchatInfo localGroupchatInfo2 = hashMap.get(groupId);
        if (localGroupchatInfo2 == null) {
          String groupId1 = localGroupchatInfo.getGroupId();
          deleteGroupToContacts(groupId1);
        } else {
          updateGroupToDatabase(localGroupchatInfo2, localGroupchatInfo);
        }
      }

      // remote groups not yet stored locally are inserted
      Iterator<String> it1 = hashMap.keySet().iterator();
      while (it1.hasNext()) {
        String str3 = it1.next();
        GroupchatInfo localGroupchatInfo3 = hashMap.get(str3);
        GroupchatInfo localGroupchatInfo4 = localHashMap.get(str3);
        if (localGroupchatInfo4 == null)
          insertGroupToDatabase(localGroupchatInfo3);
      }

      return;
    }catch (Exception localException2) {
      localException2.printStackTrace();
      return;
    }finally {
      // Clearing the caller's map here means callers must not reuse it after the call.
      hashMap.clear();
      localHashMap.clear();
    }
  }

  /**
   * Marks every unread message as read in one update, binding '0' for the read column.
   */
  public void updateAllMessageIsRead()
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("read", "1");
    ContentResolver localContentResolver1 = this.context.getContentResolver();
    Uri localUri1 = DabooMessage.MESSAGE_URI;
    String[] arrayOfString = new String[1];
    arrayOfString[0] = "0";
    localContentResolver1.update(localUri1, localContentValues, "read=?", arrayOfString);
  }

  /**
   * Writes the contact's notification code (0 or 1 on, 2 or 3 off, as queryNotification reads it)
   * for this userId. No change notification is sent.
   */
  public void updateContactsNotification(String paramString, int paramInt)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("notification", Integer.valueOf(paramInt));
    ContentResolver localContentResolver = this.context.getContentResolver();
    Uri localUri = DBConstants.getTableUrl("contact");
    String[] arrayOfString = new String[1];
    arrayOfString[0] = paramString;
    localContentResolver.update(localUri, localContentValues, "userId=?", arrayOfString);
  }

  /**
   * Writes the group's groupNotification code, the value queryNotification checks first for
   * groups.
   */
  public void updateGroupContactsNotification(String paramString, int paramInt)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("groupNotification", Integer.valueOf(paramInt));
    ContentResolver localContentResolver = this.context.getContentResolver();
    Uri localUri = GroupchatInfo.GROUPCHAT_URI_BASE;
    String[] arrayOfString = new String[1];
    arrayOfString[0] = paramString;
    localContentResolver.update(localUri, localContentValues, "groupId=?", arrayOfString);
  }

  /**
   * Updates the contact_identity and contact_icon columns on messages matching both sender and
   * group_member_id, so only that member's messages in that conversation change.
   */
  public void updateGroupMessageContactInformationById(String paramString1, String paramString2, int paramInt, String paramString3)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("contact_identity", Integer.valueOf(paramInt));
    localContentValues.put("contact_icon", paramString3);
    ContentResolver localContentResolver = this.context.getContentResolver();
    Uri localUri = DabooMessage.MESSAGE_URI;
    String[] arrayOfString = new String[2];
    arrayOfString[0] = paramString1;
    arrayOfString[1] = paramString2;
    localContentResolver.update(localUri, localContentValues, "sender=? and group_member_id=?", arrayOfString);
  }

  /**
   * Reads the group thread's notification code and, only when it is 3, resets it to 0 in the
   * thread and in the groupchat row, then tells GroupchatActivity. Both tables are reset because
   * queryNotification falls back from one to the other; leaving either at 3 would keep
   * notifications off. A missing thread reads as 0 and changes nothing.
   */
  public void updateGroupNotification(String paramString)
  {
    Cursor localCursor = this.context.getContentResolver().query(ThreadsInfo.THREADS_URI, null, "msg_thread=?", new String[] { paramString }, null);
    int i = 0;
    try {
      if (localCursor != null) {
        boolean bool = localCursor.moveToNext();
        if (bool)
          i = localCursor.getInt(localCursor.getColumnIndex("notification"));
      }
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    if (i == 3)
    {
      updateThreadSettings(paramString, "notification", String.valueOf(0));
      updateGroupContactsNotification(paramString, 0);
      GroupchatActivity.notifiNotifiChanged(paramString);
    }
  }

  /**
   * Overwrites the local group (second argument) with the remote one (first argument), keyed by
   * the local groupId. It writes unless both update times are non-zero and the remote one is not
   * newer: remote 2000 with local 1500 writes; 1500 with 1500 returns; a remote 0 always writes. A
   * remote group flagged deleted removes the local row.
   */
  public void updateGroupToDatabase(GroupchatInfo paramGroupchatInfo1, GroupchatInfo paramGroupchatInfo2)
  {
    String str = paramGroupchatInfo2.getGroupId();
    boolean bool = paramGroupchatInfo1.getIsDelete();
    if ((!bool) && (paramGroupchatInfo1 != null))
    {
      // only overwrite when the new data is newer, or either time is unknown
      Long localLong1 = paramGroupchatInfo1.getLongUpdateTime();
      if ((localLong1.longValue() != 0L) && (paramGroupchatInfo2.getLongUpdateTime().longValue() != 0L))
      {
        Long localLong2 = Long.valueOf(paramGroupchatInfo1.getLongUpdateTime().longValue());
        Long localLong3 = Long.valueOf(paramGroupchatInfo2.getLongUpdateTime().longValue());
        if (localLong2 <= localLong3)
          return;
      }
      ContentResolver localContentResolver = this.context.getContentResolver();
      Uri localUri = GroupchatInfo.GROUPCHAT_URI_BASE;
      ContentValues localContentValues = paramGroupchatInfo1.getBaseContentValues();
      String[] arrayOfString = new String[1];
      arrayOfString[0] = str;
      localContentResolver.update(localUri, localContentValues, "groupId=?", arrayOfString);
    }
    else
    {
      deleteGroupToContacts(str);
    }
  }

  /**
   * Overwrites all columns from the message's ContentValues on the row with this int _id, inlined
   * into the selection.
   */
  public void updateMessageByDbId(int paramInt, DabooMessage paramDabooMessage)
  {
    ContentResolver localContentResolver = this.context.getContentResolver();
    Uri localUri = DabooMessage.MESSAGE_URI;
    ContentValues localContentValues = paramDabooMessage.getContentValues();
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("_id=");
    localStringBuilder.append(paramInt);
    localContentResolver.update(localUri, localContentValues, localStringBuilder.toString(), null);
  }

  /**
   * Long-id variant of the same overwrite; the id is appended with StringBuilder, so a null Long
   * produces the selection "_id=null".
   */
  public void updateMessageByDbId(Long paramLong, DabooMessage paramDabooMessage)
  {
    ContentResolver localContentResolver = this.context.getContentResolver();
    Uri localUri = DabooMessage.MESSAGE_URI;
    ContentValues localContentValues = paramDabooMessage.getContentValues();
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("_id=");
    localStringBuilder.append(paramLong);
    localContentResolver.update(localUri, localContentValues, localStringBuilder.toString(), null);
  }

  /**
   * String-id variant; the id is bound as an argument instead of being inlined.
   */
  public void updateMessageByDbId(String paramString, DabooMessage paramDabooMessage)
  {
    ContentResolver localContentResolver = this.context.getContentResolver();
    Uri localUri = DabooMessage.MESSAGE_URI;
    ContentValues localContentValues = paramDabooMessage.getContentValues();
    String[] arrayOfString = new String[1];
    arrayOfString[0] = paramString;
    localContentResolver.update(localUri, localContentValues, "_id=?", arrayOfString);
  }

  /**
   * Same full overwrite as the _id variants, but matched by globalMsgId, so every row with that
   * global id receives the same values.
   */
  public void updateMessageByGlobalId(String paramString, DabooMessage paramDabooMessage)
  {
    ContentResolver localContentResolver = this.context.getContentResolver();
    Uri localUri = DabooMessage.MESSAGE_URI;
    ContentValues localContentValues = paramDabooMessage.getContentValues();
    String[] arrayOfString = new String[1];
    arrayOfString[0] = paramString;
    localContentResolver.update(localUri, localContentValues, "globalMsgId=?", arrayOfString);
  }

  /**
   * Stores the global message id on a row known only by its local _id, through the private
   * single-column helper.
   */
  public void updateMessageGlobalIdByDbId(int paramInt, String paramString)
  {
    updateMessageStatusByDbId(paramInt, "globalMsgId", paramString);
  }

  /**
   * Marks every message of one conversation read, matched by convId.
   */
  public void updateMessageIsReadByConvId(String paramString)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("read", "1");
    ContentResolver localContentResolver1 = this.context.getContentResolver();
    Uri localUri1 = DabooMessage.MESSAGE_URI;
    String[] arrayOfString = new String[1];
    arrayOfString[0] = paramString;
    localContentResolver1.update(localUri1, localContentValues, "convId=?", arrayOfString);
  }

  /**
   * Marks read every message where the id appears as sender or receiver, the same pairing
   * getNearlyMessageByContact uses.
   */
  public void updateMessageIsReadByRemoteFrom(String paramString)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("read", "1");
    ContentResolver localContentResolver1 = this.context.getContentResolver();
    Uri localUri1 = DabooMessage.MESSAGE_URI;
    String[] arrayOfString = new String[2];
    arrayOfString[0] = paramString;
    arrayOfString[1] = paramString;
    localContentResolver1.update(localUri1, localContentValues, "sender=? or receiver=?", arrayOfString);
  }

  /**
   * Stores the send status in the 'type' column of the row with this _id, converted to text by
   * String.valueOf.
   */
  public void updateMessageSendStatusByDbId(long paramLong, int paramInt)
  {
    updateMessageStatusByDbId(paramLong, "type", String.valueOf(paramInt));
  }

  /**
   * Same 'type' status write, matched by globalMsgId.
   */
  public void updateMessageSendStatusByGlobalId(String paramString, int paramInt)
  {
    updateMessageStatusByGlobalId(paramString, "type", String.valueOf(paramInt));
  }

  /**
   * Sets the send status together with a new date, so a message can be re-timed in the same update
   * that changes its status.
   */
  public void updateMessageSendStatusByGlobalId(String paramString, int paramInt, long paramLong)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("type", Integer.valueOf(paramInt));
    localContentValues.put("date", Long.valueOf(paramLong));
    ContentResolver localContentResolver1 = this.context.getContentResolver();
    Uri localUri1 = DabooMessage.MESSAGE_URI;
    String[] arrayOfString = new String[1];
    arrayOfString[0] = paramString;
    localContentResolver1.update(localUri1, localContentValues, "globalMsgId=?", arrayOfString);
  }

  /**
   * Sets status, avos_msg_id and avos_msg_date together. Once the date is no longer -1, the row
   * drops out of getUnDeliveredMessageGlobId and becomes visible to the avos-date queries.
   */
  public void updateMessageSendStatusByGlobalId(String paramString1, int paramInt, String paramString2, long paramLong)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("type", Integer.valueOf(paramInt));
    localContentValues.put("avos_msg_id", paramString2);
    localContentValues.put("avos_msg_date", Long.valueOf(paramLong));
    ContentResolver localContentResolver1 = this.context.getContentResolver();
    Uri localUri1 = DabooMessage.MESSAGE_URI;
    String[] arrayOfString = new String[1];
    arrayOfString[0] = paramString1;
    localContentResolver1.update(localUri1, localContentValues, "globalMsgId=?", arrayOfString);
  }

  /**
   * Stores the upload status in the voice_status column, matched by globalMsgId.
   */
  public void updateMessageUploadStatusByGlobalId(String paramString, int paramInt)
  {
    updateMessageStatusByGlobalId(paramString, "voice_status", String.valueOf(paramInt));
  }

  /**
   * Converts the int to text and delegates, so both overloads write the same way.
   */
  public void updateThreadSettings(String paramString1, String paramString2, int paramInt)
  {
    updateThreadSettings(paramString1, paramString2, String.valueOf(paramInt));
  }

  /**
   * Writes any single thread column by name for the thread whose msg_thread matches, then notifies
   * the messages URI rather than the threads URI, so message observers redraw thread-level
   * settings too.
   */
  public void updateThreadSettings(String paramString1, String paramString2, String paramString3)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put(paramString2, paramString3);
    ContentResolver localContentResolver1 = this.context.getContentResolver();
    Uri localUri1 = ThreadsInfo.THREADS_URI;
    String[] arrayOfString = new String[1];
    arrayOfString[0] = paramString1;
    localContentResolver1.update(localUri1, localContentValues, "msg_thread=?", arrayOfString);
    this.context.getContentResolver().notifyChange(DabooMessage.MESSAGE_URI, null);
  }
}
