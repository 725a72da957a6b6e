/*
 * Service that keeps Wi-Fi auto-connect running by turning lifecycle events and start commands
 * into empty messages to a WifiHandler: 0 on start commands, 1 on bind or rebind, 2 on unbind and
 * -1 on destroy. onCreate must run first, since it creates that handler along with the WifiLayer,
 * default preferences, WifiManager and WifiBinder. scheduleHeartBeat sets one exact alarm that
 * broadcasts START_AUTO_CONN to AlarmReceiver.
 */
package com.seltavio.daboo.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.seltavio.daboo.receiver.AlarmReceiver;
import com.seltavio.daboo.utils.log.Logger;
import com.seltavio.daboo.wifi.WifiLayer;

import java.util.Calendar;

public class WifiService extends Service {

	WifiManager wifiManager;

	WifiLayer autoConnector;

	SharedPreferences preferences;

	boolean started;
	
	private WifiHandler handler;
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	final void scheduleHeartBeat(){
		Calendar startCal = Calendar.getInstance();
		startCal.setTimeInMillis(System.currentTimeMillis());
		int hour = startCal.get(Calendar.HOUR_OF_DAY);
		// 8 - 22
		if(hour >= 8 && hour < 22){
			try{
				AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
				if(heartBeatIntent == null){
					Intent i = new Intent("com.seltavio.daboo.ALARM_WAKE_UP_ACTION");
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1){
						i.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					}
					i.setClassName(getPackageName(), AlarmReceiver.class.getName());
					i.setData(Uri.fromParts("action", "com.seltavio.daboo.START_AUTO_CONN", null));
					heartBeatIntent = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
				}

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
		Logger.debugTagged("WifiService","stop heart beat timer");
		// Nothing is cancelled unless this instance has scheduled an alarm.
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
		handler.sendEmptyMessage(1);
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new WifiHandler(this);
		autoConnector = new WifiLayer(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		binder = new WifiBinder(this);
	}

	private WifiBinder binder;

	@Override
	public void onDestroy() {
		Logger.debugTagged("WifiService", "Destroying WifiAuto Service");
		handler.sendEmptyMessage(-1);
	}

	@Override
	public void onRebind(Intent intent) {
		handler.sendEmptyMessage(1);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent == null){
			// A null intent means the system restarted the service after it was killed, since the
			// default result below is sticky on modern target SDKs; work resumes only when the
			// auto_conn_wifi preference is true, and it defaults to false.
			if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("auto_conn_wifi", false)){
				handler.sendEmptyMessage(0);
				return super.onStartCommand(intent, flags, startId);
			} else {
				stopSelf();
			}
			return Service.START_NOT_STICKY;
		}
		
		String action = intent.getAction();
		if("com.seltavio.daboo.STOP_AUTO_CONN".equals(action)){
			stopSelf();
			return Service.START_NOT_STICKY;
		}else if("com.seltavio.daboo.START_AUTO_CONN".equals(action)){
			handler.sendEmptyMessage(0);
			return super.onStartCommand(intent, flags, startId);
		}else{
			// stopSelf(startId) stops the service only if this is the latest start request, so a
			// newer pending command keeps it running.
			stopSelf(startId);
			return Service.START_NOT_STICKY;
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		handler.sendEmptyMessage(2);
		// Returning true makes the system call onRebind, which sends message 1 again, when a
		// client binds later.
		return true;
	}

	private PendingIntent heartBeatIntent;
}
