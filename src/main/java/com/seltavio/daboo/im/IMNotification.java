/*
 * Posts and clears the app's status-bar notifications for chat messages, friend requests and
 * finished friend additions, each kind under its own fixed id so a newer post replaces the older
 * one of that kind. Callers normally use the shared instance from getInstance. Each show method
 * checks the user's notification setting, builds the notification, applies the one-second throttle
 * on lastNotifyTime to decide whether to set the defaults flag, posts it and then calls ring. A
 * background handler thread runs delayed work, such as clearing bSilence and auto-cancelling the
 * friend-finished notification, while the static fields are shared by every instance.
 */
package com.seltavio.daboo.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.im.component.SmileyParser;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.ConvType;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;
import com.seltavio.daboo.nearby.NotificationSettingsFragment;

public class IMNotification {

  /**
   * Each notification id is paired with a request code of the same value; posting with an id that
   * is already showing replaces that notification, so at most one of each kind is visible.
   */
  public static final int   REGISTER_NOTIF_ID       = 1;
  public static final int   MESSAGE_NOTIF_ID        = 4;
  public static final int   REQUEST_CODE_REGISTER   = 1;
  public static final int   REQUEST_CODE_MESSAGE    = 4;
  public static final int   ADDFRIEND_NOTIF_ID      = 6;
  public static final int   REQUEST_CODE_ADDFRIEND  = 6;
  public static final int   ADDFRIENDFINISH_NOTIF_ID  = 7;
  public static final int   REQUEST_CODE_ADDFRIENDFINISH  = 7;

  /**
   * Minimum gap in milliseconds since the last post of any kind before the defaults flag is set
   * again.
   */
  private static final long NOTIFY_PEROID           = 1000;
  /**
   * Handler message code that clears bSilence when it reaches the handler thread.
   */
  private static final int DELAY_CANCLE_SILENCE = 20;

  private final Context     context;

  /**
   * Static, so only the first instance built in the process clears leftover message notifications
   * in the constructor.
   */
  private static boolean    isInit                  = false;
  boolean                   bSilence                = false;

  private CharSequence      tickerText;

  private NotificationCompat.Builder messageNotification;
  private NotificationCompat.Builder addFriendNotification;

  /**
   * Time of the most recent post, shared by all three show methods; it starts at 0, so the first
   * post gets the defaults flag.
   */
  static long lastNotifyTime = 0;
  /**
   * Compared by isNowGroupNotifi; while it is empty no group id matches.
   */
  private static String nowGroupNotifiId = ""; // current group convId

  public static final String ACTION_MESSAGES       = "com.openoo.im.phone.action.MESSAGES";
  public static final String ACTION_GROUPMESSAGES       = "com.openoo.im.phone.action.GROUPMESSAGES";
  private final NotificationManager notificationManager;

  private DBService dbService;
  private static IMNotification iMNotification = null;
  private NotificationCompat.Builder addFriendFinishNotification;

  private HandlerThread mHanlderThread;

  private Handler mHandler;
  /**
   * Sender or conversation id the user has open, or null for none. A null value never matches,
   * because equalsIgnoreCase returns false for null.
   */
  private static String           viewingRemoteFrom               = null;

  /**
   * Builds "address: body" with line breaks flattened to spaces and makes the address and the ": "
   * separator bold. For an address of Ann and Lee on two lines and body "hi", the text is "Ann
   * Lee: hi" and offset is 9, so characters 0 to 8 are bold. A null address gives ": body", and an
   * empty or null body leaves only the bold prefix.
   */
  protected static CharSequence buildTickerMessage(Context context,
      String address, String body) {
    String displayAddress = address == null ? "" : address.replace('\n', ' ')
        .replace('\r', ' ');

    StringBuilder buf = new StringBuilder(displayAddress);
    buf.append(':').append(' ');

    int offset = buf.length();
    if (!TextUtils.isEmpty(body)) {
      body = body.replace('\n', ' ');
      body = body.replace('\r', ' ');
      buf.append(body);
    }

    SpannableString spanText = new SpannableString(buf.toString());
    spanText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, offset,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    return spanText;
  }

  /**
   * Creates the shared instance on the first call with the context from GlobalContext; later calls
   * return the same object.
   */
  public static IMNotification getInstance() {
    if (null == iMNotification) {
      iMNotification = new IMNotification(GlobalContext.getInstance());
    }

    return iMNotification;
  }

  /**
   * Constructor.
   * 
   * @param context The context to use.
   */
  public IMNotification(Context context) {
    this.context = context;
    notificationManager = (NotificationManager) this.context
        .getSystemService(Context.NOTIFICATION_SERVICE);

    dbService = new DBService();

    // Looper thread for mHandler, so delayed work such as the auto-cancel runs off the caller's
    // thread.
    mHanlderThread = new HandlerThread("handerThread");
    mHanlderThread.start();

    mHandler = new Handler(mHanlderThread.getLooper()) {
      @Override
      public void handleMessage(Message msg) {
        if (DELAY_CANCLE_SILENCE == msg.what) {
          bSilence = false;
        }
      }

    };

    if (!isInit) {
      cancelAll();
      isInit = true;
    }
  }

  public void onServiceCreate() {
      
  }
  
  public void onServiceDestroy() {
    cancelAll();
  }

  /** 
   * Sets the currently being viewed conversation to avoid (auto)notifying.
   */
  public void setViewingMessageFrom(String from) {
    // showNotificationForMessage skips any message whose sender or convId matches this value,
    // ignoring case; pass null when leaving the conversation.
    viewingRemoteFrom = from;
  }
  
  /**
   * Posted on mHandler by showNotificationForAddFriendFinish to remove the friend-finished
   * notification three seconds later.
   */
  Runnable autoCancelNotification= new Runnable() {
      
      @Override
      public void run() {
          cancelAddfriendFinished();
      }
  };
  /**
   * Shows a friend-request notification titled with name when notifications are allowed. The
   * builder is created once and reused, so settings from an earlier call, including the defaults
   * flag, carry over into later ones. A tap starts the NOTIFYFRIENDLIST action in a new task.
   */
  public void showNotificationForAddFriend(String name) {
      if(NotificationSettingsFragment.isNotificationAllowed(GlobalContext.getInstance())){
      if (null == addFriendNotification) {
          addFriendNotification = new NotificationCompat.Builder(context);
      }

          tickerText = context.getResources().getString(
                  R.string.notify_friend_notification, name);

          addFriendNotification.setSmallIcon(R.drawable.icon);
          addFriendNotification.setTicker(tickerText);
          addFriendNotification.setWhen(System.currentTimeMillis());
          addFriendNotification.setAutoCancel(true);
          addFriendNotification.setOngoing(true);

          Intent notificationIntent = new Intent("com.seltavio.daboo.im.action.NOTIFYFRIENDLIST");
          notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

          PendingIntent contentIntent = PendingIntent.getActivity(context,
                  REQUEST_CODE_ADDFRIEND, notificationIntent,
                  Intent.FLAG_ACTIVITY_NEW_TASK);

          addFriendNotification.setContentTitle(name);
          addFriendNotification.setContentText(context.getResources().getString(
                  R.string.notify_friend_info));
          addFriendNotification.setContentIntent(contentIntent);

          notificationManager.cancel(ADDFRIEND_NOTIF_ID);

          {
              // 距上次通知不足 NOTIFY_PEROID 时不设置提醒
              if (System.currentTimeMillis() - lastNotifyTime < NOTIFY_PEROID) {
                  lastNotifyTime = System.currentTimeMillis();
              } else {
                  lastNotifyTime = System.currentTimeMillis();
                  // setDefaults(2) is applied only when at least NOTIFY_PEROID has passed since the last
                  // notification of any kind. lastNotifyTime is updated in both branches, so a run
                  // of notifications less than a second apart keeps skipping it.
                  addFriendNotification.setDefaults(2);
              }
          }
          Notification notification = addFriendNotification.build();
          notificationManager.notify(ADDFRIEND_NOTIF_ID, notification);
          ring();
      }
  }
  
  /**
   * Announces a completed friend addition for the message's contact name, using the ticker text as
   * the content text as well. A tap opens the ACTION_MESSAGES activity, and the notification is
   * removed after three seconds.
   */
  public void showNotificationForAddFriendFinish(DabooMessage dabooMessage){
      if(NotificationSettingsFragment.isNotificationAllowed(GlobalContext.getInstance())){
          if(null == addFriendFinishNotification){
              addFriendFinishNotification = new NotificationCompat.Builder(context);
          }
          
          String nickName = dabooMessage.getContact_name() ;
          tickerText = context.getResources().getString(R.string.notify_friend_finish_notification, nickName);
          
          addFriendFinishNotification.setSmallIcon(R.drawable.icon);
          addFriendFinishNotification.setTicker(tickerText);
          addFriendFinishNotification.setWhen(System.currentTimeMillis());
          addFriendFinishNotification.setAutoCancel(true);
          addFriendFinishNotification.setOngoing(true);
          
          Intent notificationIntent = new Intent(IMNotification.ACTION_MESSAGES);
          notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          
          PendingIntent contentIntent = PendingIntent.getActivity(context, REQUEST_CODE_ADDFRIENDFINISH, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
          
          addFriendFinishNotification.setContentTitle(nickName);
          addFriendFinishNotification.setContentText(tickerText);
          addFriendFinishNotification.setContentIntent(contentIntent);
          
          notificationManager.cancel(ADDFRIENDFINISH_NOTIF_ID);
          
          {
              // 距上次通知不足 NOTIFY_PEROID 时不设置提醒
              if (System.currentTimeMillis() - lastNotifyTime < NOTIFY_PEROID) {
                  lastNotifyTime = System.currentTimeMillis();
              } else {
                  lastNotifyTime = System.currentTimeMillis();
                  addFriendFinishNotification.setDefaults(2);
              }
          }
          Notification notification = addFriendFinishNotification.build();
          notificationManager.notify(ADDFRIENDFINISH_NOTIF_ID, notification);
          ring();
          // Removing the pending runnable first makes each call restart the three-second timer, so
          // an earlier timer cannot cut the newer notification short.
          mHandler.removeCallbacks(autoCancelNotification);
          mHandler.postDelayed(autoCancelNotification,3 * 1000);
      }
  }
  
  /**
   * Skips the message when its sender or convId is the conversation being viewed, when
   * notifications are off, or when the database has notifications disabled for that conversation.
   * dabooMessage.getFrom() and convId must be non-null, because equalsIgnoreCase is called on
   * them.
   */
  public void showNotificationForMessage(DabooMessage dabooMessage,String convId, String nickName,String contactName) {

    // Don't notify the user if it's coming from the conversation what the user is viewing now...
    if(dabooMessage.getFrom().equalsIgnoreCase(viewingRemoteFrom) || convId.equalsIgnoreCase(viewingRemoteFrom)){
        return;
    }
      if(!NotificationSettingsFragment.isNotificationAllowed(GlobalContext.getInstance())){
          return;
      }
      Resources res = this.context.getResources();
      
    // getBody() must be non-null. Voice, image, card and coupon types become a bracketed label,
    // action/getGift and action/invitegroup become invitation text, and every other type keeps the
    // raw body.
    String body = dabooMessage.getBody().getBody();
    if("audio/3gp".equals(dabooMessage.getMimeType())){
    	body = "[" + res.getString(R.string.im_voice) + "]";
    } else if("image/*".equals(dabooMessage.getMimeType())){
    	body = "[" + res.getString(R.string.im_image) + "]";
    } else if("application/card".equals(dabooMessage.getMimeType())){
        body = "[" + res.getString(R.string.im_card) + "]";
    } else if("application/coupon".equals(dabooMessage.getMimeType())){
    	body = "[" + res.getString(R.string.coupon_message) + "]";
    } else if(dabooMessage.getMimeType() != null && dabooMessage.getMimeType().startsWith("action")){
    	if(dabooMessage.getMimeType().equals("action/getGift")){
    		body = res.getString(R.string.invited_to_send_coupon_by_contacts,contactName);
    	}else if(dabooMessage.getMimeType().equals("action/invitegroup")){
            body = res.getString(R.string.invited_to_add_group_by_contacts);
        }
    }
    // Check whether notifications are enabled for this conversation
    boolean isNotify = true;
    // An empty nickName means a group setting looked up by convId; otherwise the single-chat
    // setting is looked up by nickName.
    if(TextUtils.isEmpty(nickName)){
        isNotify = dbService.queryNotification(convId, ConvType.Group);
    }else{
        isNotify = dbService.queryNotification(nickName, ConvType.Single);
    }
    if(isNotify){
      CharSequence tickerText = null;
      // A group ticker names both parties: getContact_name() "A" with contactName "B" gives "A(B):
      // body", with "A(B): " in bold.
      if(dabooMessage.getConvType() == ConvType.Group.getValue()){
    	  tickerText = buildTickerMessage(context, dabooMessage.getContact_name()+"("+contactName+")", body);
      }else{
    	  tickerText = buildTickerMessage(context, contactName, body);
      }
      SmileyParser smileyParser = SmileyParser.getInstance(context);
      CharSequence spanText = smileyParser.addSmileySpansForText(tickerText);
      
      // A fresh builder is made for every message, so no setting from an earlier message carries
      // over.
      messageNotification = new NotificationCompat.Builder(context);
      messageNotification.setSmallIcon(R.drawable.icon);
      messageNotification.setTicker(spanText);
      messageNotification.setWhen(System.currentTimeMillis());
      messageNotification.setAutoCancel(true);
      
      Intent notificationIntent = new Intent(context, GroupchatActivity.class);
    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          notificationIntent.putExtra("convId",
                  convId);
          notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          // The same request code with FLAG_UPDATE_CURRENT makes every message share one
          // PendingIntent, whose convId extra is replaced by the latest message's value.
          PendingIntent contentIntent = PendingIntent.getActivity(context,
                  REQUEST_CODE_MESSAGE, notificationIntent,
                  PendingIntent.FLAG_UPDATE_CURRENT);

          {
              // 距上次通知不足 NOTIFY_PEROID 时不设置提醒
              if (System.currentTimeMillis() - lastNotifyTime < NOTIFY_PEROID) {
                  lastNotifyTime = System.currentTimeMillis();
              } else {
                  lastNotifyTime = System.currentTimeMillis();
                  messageNotification.setDefaults(2);
              }
          }
          // Group content text puts the sender in front as "name: body"; a single chat shows only
          // the body, with contactName as the title in both cases.
          CharSequence des = body;
          if(dabooMessage.getConvType() == ConvType.Group.getValue()){
        	  des = buildTickerMessage(context, dabooMessage.getContact_name(), body);
          }
          messageNotification.setContentTitle(contactName);
          messageNotification.setContentText(smileyParser.addSmileySpansForText(des));
          messageNotification.setContentIntent(contentIntent);

          Notification notification = messageNotification.build();
          notificationManager.notify(MESSAGE_NOTIF_ID,
                  notification);
          ring();
      }
      
      
  }

  MediaPlayer player = null;

  /**
   * Plays the default notification sound once. While the player field is set, meaning a sound is
   * still playing, further calls do nothing, so bursts of notifications do not overlap their
   * sounds. If the notification stream is muted, the player is released at once. On any exception
   * the player is stopped, released and cleared, so the next call starts fresh.
   */
  private void ring()
  {
      try {
          AudioManager aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
          Uri expected_pattern_uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
          if(null == player){
              player = new MediaPlayer();
              player.setDataSource(context, expected_pattern_uri);
              player.setOnCompletionListener(mediaCompletionListener);
              player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
              player.setLooping(false);
              if ((aManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)) != 0) {
                  player.prepare();
                  player.start();
              } else {
                  // never started, so no completion callback will release it
                  player.release();
                  player = null;
              }
          }

      } catch (Exception e) {
          if (player != null) {
              player.stop();
              player.release();
          }
          player = null;
      }
  }

  /**
   * Frees the player when the sound ends and clears the field, which lets the next ring call
   * create a new player.
   */
  MediaPlayer.OnCompletionListener mediaCompletionListener = new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
          if (player != null) {
              player.stop();
              player.release();
              player = null;
          }
      }
  };

  /**
   * clear (unDismissed) message notifications。
   */
  public final void cancelAll()
  {
    // Clears only the message notification; the friend-request and friend-finished notifications
    // stay.
    cancelMessages();
  }

  /**
   * 消除“未关闭的消息”
   */
  public final void cancelMessages()
  {
    notificationManager.cancel(MESSAGE_NOTIF_ID);
  }

  public final void cancelAddfriend() {
      notificationManager.cancel(ADDFRIEND_NOTIF_ID);
  }
  public final void cancelAddfriendFinished() {
      notificationManager.cancel(ADDFRIENDFINISH_NOTIF_ID);
      }

  public final void cancelCouponMessages() {
    notificationManager.cancel(10);
  }
  
  /**
   * 
   * @param convId :GroupChatId
   */
  public final void cancelGroupChatMessages(String convId) {
      // Cancels only when convId equals nowGroupNotifiId, so a call for any other group leaves the
      // message notification in place.
      if(isNowGroupNotifi(convId)){
          notificationManager.cancel(MESSAGE_NOTIF_ID);
      }
  }
  
  public final void cancelChatMessages(String from) {
     // NotificationManager matches on tag and id together, so this removes only a notification
     // posted with tag from.
     notificationManager.cancel(from, MESSAGE_NOTIF_ID);
    }
  /**
   * Returns true only when both ids are non-empty and exactly equal, case included.
   */
  public boolean isNowGroupNotifi(String groupId) {
      if(TextUtils.isEmpty(groupId)){
          return false;
      }
      
      if(TextUtils.isEmpty(nowGroupNotifiId)){
          return false;
      }
      
      if(groupId.equals(nowGroupNotifiId)){
          return true;
      }else {
          return false;
      }
  }
}
