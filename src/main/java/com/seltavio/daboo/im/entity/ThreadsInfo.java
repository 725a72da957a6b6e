/*
 * Models one row of the threads table, whose columns are a set of BaseDataItem objects that init
 * creates and registers in the inherited allData list. The cursor constructor runs init first and
 * then fromCursor, so the items exist before values are loaded into them. Typed getters and
 * setters convert the stick and notification columns between int and the text the items hold. Two
 * builders generate SQL text from the inherited name map: a CREATE TABLE statement, and an INSERT
 * statement that fills unlisted columns from a fresh instance's defaults.
 */
package com.seltavio.daboo.im.entity;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.seltavio.daboo.im.db.DBConstants;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class ThreadsInfo extends BasicDataInfo implements Serializable
{

    public static final String     TABLE_THREADS_NAME           = "threads";

    public static final String     THREAD_MSG                   = "msg_thread";

    public static final String     THREAD_STICK                 = "stick";

    public static final String     THREAD_NOTIFICATION          = "notification";

    public static final String     THREAD_DRAFT                 = "draft";

    public static final String     THREAD_TYPE                  = "convType";

    public static final String     THREAD_CONVID                = "ConId";

    public static final String     THREAD_NAME                  = "ConvName";

    public static final String     THREAD_ICON                  = "ConvIcon";

    public static final String     THREAD_DATE                  = "ConvDate";

    public final static Uri        THREADS_URI                  = DBConstants.getTableUrl(TABLE_THREADS_NAME);

    /*******************chatsettting thread***************************/
    public static final int        CHATSETTTING_STICK_DEFAULT   = 0;

    /**
     * Stick is kept as decimal text; 1 marks a thread set to top, and 0 is the default that init
     * gives every new instance.
     */
    public static final int        CHATSETTTING_STICK_TOP       = 1;

    /**
     * 是否显示通知0=已最后一个设置为准 ，1=是 2=否 3 根据群设置判断
     */
    public static final int         SHOW_NOTIVICATION_DEFAULT      = 0;
    
    public static final int        SHOW_NOTIVICATION_YES        = 1;

    public static final int        SHOW_NOTIVICATION_NO         = 2;
    
    public static final int        SHOW_NOTIVICATION_GROUP_DEFAULT     = 3;



    // 列
    private BaseDataItem           threadMsg;

    /**
     * Each of these column items is registered in allData by init. The SQL builders below take
     * their column names from getNameMap, so adding a column means creating its item and adding it
     * in init.
     */
    private BaseDataItem           threadStick;

    private BaseDataItem           threadNotification;

    private BaseDataItem           threadDraft;

    private BaseDataItem           threadType;

    private BaseDataItem           threadConvId;

    private BaseDataItem           threadConvName;

    private BaseDataItem           threadConvIcon;

    private BaseDataItem           threadConvDate;

    /**
     * init alone leaves every column at its default, which getTableInsertString relies on for the
     * columns it is not given.
     */
    public ThreadsInfo()
    {
        init();
    }

    public ThreadsInfo(Cursor cursor)
    {
        init();
        fromCursor(cursor);
    }

    /**
     * Builds an INSERT statement for the threads table from the six given values plus defaults for
     * every other column.
     */
    public static String getTableInsertString(String msg, String convId, String convType, String convName, String convIcon, String notification)
    {
        // This fresh instance is used only for its name map and its init defaults.
        ThreadsInfo td = new ThreadsInfo();
        StringBuffer sql = new StringBuffer();
        StringBuffer column = new StringBuffer();
        StringBuffer value = new StringBuffer();
        StringBuffer insert = sql.append("insert into ").append(ThreadsInfo.TABLE_THREADS_NAME);
        Map<String, BaseDataItem> nameMap = td.getNameMap();
        for (String key : nameMap.keySet())
        {
            if (!TextUtils.isEmpty(key))
            {
                // Values are appended exactly as passed, with no quoting, so each argument must
                // already be valid SQL literal text, for example a string wrapped in quotes.
                if (key.equals(THREAD_MSG))
                {
                    value.append(msg);
                }
                else if (key.equals(THREAD_CONVID))
                {
                    value.append(convId);
                }
                else if (key.equals(THREAD_TYPE))
                {
                    value.append(convType);
                }
                else if (key.equals(THREAD_NAME))
                {
                    value.append(convName);
                }
                else if (key.equals(THREAD_ICON))
                {
                    value.append(convIcon);
                }
                else if (key.equals(THREAD_NOTIFICATION))
                {
                    value.append(notification);
                }
                else
                {

                    // Columns without an argument take the default item's data. Stick and
                    // draft-like defaults differ: stick gives 0, while draft and ConvDate are
                    // empty and become the literal null, so they insert as NULL.
                    String tmpSrting = nameMap.get(key).getData();
                    if (TextUtils.isEmpty(tmpSrting))
                    {
                        value.append("null");
                    }
                    else
                    {
                        value.append(tmpSrting);
                    }
                }
                // Column and value are appended in the same pass, so their positions always match,
                // whatever order the map iterates in.
                column.append(key);
                column.append(",");
                value.append(",");
            }

        }
        // Drops the trailing comma from both lists; for example "a,b," becomes "a,b".
        if (nameMap.keySet().size() > 0)
        {
            column.deleteCharAt(column.length() - 1);
            value.deleteCharAt(value.length() - 1);
        }

        insert.append(" (").append(column).append(" ) ").append(" values(").append(value).append(");");

        return insert.toString();
    }

    private void init()
    {
        String data;
        // Every column except stick and notification is created with empty text.
        data = "";

        threadMsg = new BaseDataItem(data, THREAD_MSG, data);
        // Stick and notification are built with "0", matching CHATSETTTING_STICK_DEFAULT and
        // SHOW_NOTIVICATION_DEFAULT, so getThreadStick and getThreadNotification have a number to
        // parse before any setter runs.
        threadStick = new BaseDataItem(String.valueOf(0), THREAD_STICK, data);
        threadNotification = new BaseDataItem(String.valueOf(0), THREAD_NOTIFICATION, data);
        threadDraft = new BaseDataItem(data, THREAD_DRAFT, data);
        threadType = new BaseDataItem(data, THREAD_TYPE, data);
        threadConvId = new BaseDataItem(data, THREAD_CONVID, data);
        threadConvName = new BaseDataItem(data, THREAD_NAME, data);
        threadConvIcon = new BaseDataItem(data, THREAD_ICON, data);
        threadConvDate = new BaseDataItem(data, THREAD_DATE, data);

        allData.add(threadMsg);
        allData.add(threadStick);
        allData.add(threadNotification);
        allData.add(threadDraft);
        allData.add(threadType);
        allData.add(threadConvId);
        allData.add(threadConvName);
        allData.add(threadConvIcon);
        allData.add(threadConvDate);
    }

    /**
     * Builds the CREATE TABLE statement from the same name map that getTableInsertString walks, so
     * the two always name the same columns.
     */
    public String getTableCreateString()
    {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS ");
        sql.append("threads (");
        Set<String> keys = getNameMap().keySet();
        for (String key : keys)
        {
            sql.append(key);
            // Only ConvDate is declared INTEGER; all other columns, stick and notification
            // included, are TEXT.
            if (key.equals(THREAD_DATE))
            {
                sql.append(" INTEGER");
            }
            else
            {
                sql.append(" TEXT");
            }

            sql.append(",");
        }
        if (keys.size() > 0)
        {
            sql.deleteCharAt(sql.length() - 1);
        }
        // Closes the statement, giving for example "CREATE TABLE IF NOT EXISTS threads (msg_thread
        // TEXT,...,ConvDate INTEGER);", with the column order set by the map.
        sql.append(");");
        return sql.toString();
    }

    public String getThreadConvDate()
    {
        return threadConvDate.toString();
    }

    public String getThreadConvId()
    {
        return threadConvId.toString();
    }

    public String getThreadDraft()
    {
        return threadDraft.toString();
    }

    public String getThreadMsg()
    {
        return threadMsg.toString();
    }

    /**
     * Parses the stored text and throws NumberFormatException if it is not a decimal integer, for
     * example empty text loaded from a cursor.
     */
    public int getThreadNotification()
    {
        return Integer.valueOf(threadNotification.toString());
    }

    public int getThreadStick()
    {
        return Integer.valueOf(threadStick.toString());
    }

    public String getType()
    {
        return threadType.toString();
    }

    public void setThreadConvDate(String threadConvDate)
    {
        this.threadConvDate.setData(threadConvDate);
    }

    public void setThreadConvId(String threadConvId)
    {
        this.threadConvId.setData(threadConvId);
    }

    public void setThreadDraft(String threadDraft)
    {
        this.threadDraft.setData(threadDraft);
    }

    public void setThreadMsg(String threadMsg)
    {
        this.threadMsg.setData(threadMsg);
    }

    /**
     * Stored as decimal text, so 2 becomes "2", which getThreadNotification parses back.
     */
    public void setThreadNotification(int threadNotification)
    {
        this.threadNotification.setData(String.valueOf(threadNotification));
    }

    public void setThreadStick(int threadStick)
    {
        this.threadStick.setData(String.valueOf(threadStick));
    }

    public void setType(String type)
    {
        this.threadType.setData(type);
    }

}
