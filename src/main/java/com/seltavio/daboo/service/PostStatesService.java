/*
 * Background service that turns start commands into messages for a StateHandler on its own
 * HandlerThread, with the startId in arg1. onCreate must run first, because it builds the handler,
 * a shared HttpClient with 15-second connect and read timeouts, and a thread pool.
 * scheduleHeartBeat and cancelHeartBeat manage one exact wake-up alarm that broadcasts to
 * AlarmReceiver with a PING data Uri.
 */
package com.seltavio.daboo.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import com.seltavio.daboo.receiver.AlarmReceiver;
import com.seltavio.daboo.utils.LogUtils;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;

import java.util.Calendar;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;
import org.apache.http.params.HttpConnectionParams;

public class PostStatesService extends Service {
	StateHandler handler;

	ThreadPoolExecutor executor;

	boolean exiting;

	HttpClient httpClient;

	String pendingAction = null;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	final void scheduleHeartBeat(){
		Calendar startCal = Calendar.getInstance();
		startCal.setTimeInMillis(System.currentTimeMillis());
		int hour = startCal.get(Calendar.HOUR_OF_DAY);
		// 8 - 22
		if(hour >= 8 && hour < 22){
			LogUtils.Logger.debugTagged("PostStatesService","begin heart beat timer");

			try{
				AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
				// The PendingIntent is cached per service instance; its data Uri
				// "action:com.seltavio.daboo.PING" makes it differ, by Intent equality, from
				// WifiService's alarm with the same action, class and request code 0.
				if(heartBeatIntent == null){
					Intent i = new Intent("com.seltavio.daboo.ALARM_WAKE_UP_ACTION");
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1){
						i.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					}
					i.setClassName(getPackageName(), AlarmReceiver.class.getName());
					i.setData(Uri.fromParts("action", "com.seltavio.daboo.PING", null));
					heartBeatIntent = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
				}

				// One-shot trigger fifteen minutes (900,000 ms) from now; setExact is used on
				// KitKat and later because set is inexact there.
				long trig = startCal.getTimeInMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
					alarm.setExact(AlarmManager.RTC_WAKEUP, trig, heartBeatIntent);
				} else {
					alarm.set(AlarmManager.RTC_WAKEUP, trig, heartBeatIntent);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	final void cancelHeartBeat(){
		LogUtils.Logger.debugTagged("PostStatesService","stop heart beat timer");
		// Only an intent created by this instance can be cancelled; after the service is recreated
		// the field is null and nothing is cancelled.
		if(heartBeatIntent != null){
			try {
				AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
				alarm.cancel(heartBeatIntent);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		HandlerThread thread = new HandlerThread("PostStatesService");
		thread.start();
		handler = new StateHandler(this, thread.getLooper());
		httpClient = AndroidHttpHelp.newHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
				15 * 1000);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15 * 1000);
		// With an unbounded LinkedBlockingQueue, ThreadPoolExecutor adds threads beyond the core
		// size only when the queue refuses a task, which this queue never does, so at most 5
		// threads run.
		executor = new ThreadPoolExecutor(5, 25, 15, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.sendEmptyMessage(768);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null)
			this.stopSelf();
		else {
			String action = intent.getAction();
			if("com.seltavio.daboo.DOWNLOAD_CONFIGS".equals(action)){
				Message schedule = Message.obtain(handler,
						514, startId, 0);
				handler.sendMessage(schedule);
			}else if("com.seltavio.daboo.INIT_REGISTRATION_ID".equals(action)){
				Message schedule = Message.obtain(handler,
						256, startId, 0);
				handler.sendMessage(schedule);
			}else if("com.seltavio.daboo.PING".equals(action) || action == null){
				// While exiting, queued 512 messages are dropped first so that only this latest
				// ping is pending.
				if(exiting){
					handler.removeMessages(512);
				}
				Message schedule = Message.obtain(handler,
						512, startId, 0);
				handler.sendMessage(schedule);
				
				// PING, or an intent with no action, returns START_REDELIVER_INTENT, so the system
				// restarts the service with that intent if it is killed; the other handled
				// branches return START_NOT_STICKY.
				return Service.START_REDELIVER_INTENT;
			}else if("com.seltavio.daboo.EXIT".equals(action)){
				if(!exiting){
					stopSelf();
					this.cancelHeartBeat();
				}
				else{
					Message schedule = Message.obtain(handler,
							513, startId, 0);
					handler.sendMessage(schedule);
				}
			}else{
				return super.onStartCommand(intent, flags, startId);
			}
		}
		return Service.START_NOT_STICKY;
	}

	private PendingIntent heartBeatIntent;
}
