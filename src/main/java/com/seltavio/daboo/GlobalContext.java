/*
 * Application object for the main process. onCreate loads preferences and version flags, then sets
 * up the cloud push SDK, the HTTP client, stored configs, the location helper and two image
 * caches. Activities report when they start and stop, so the first start bootstraps the session
 * and location, and location or address updates reach every started activity. Flags, registration
 * ids and the exit marker live in the default SharedPreferences. Helper methods build WebActivity
 * URLs that carry the session token and start PostStatesService actions, and exitApp shuts all of
 * it down.
 */
package com.seltavio.daboo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.baidu.location.BDLocation;
import com.seltavio.daboo.activity.BaseActivity;
import com.seltavio.daboo.activity.NewWelcomeActivity;
import com.seltavio.daboo.activity.WebActivity;
import com.seltavio.daboo.database.ConfigStore;
import com.seltavio.daboo.downloads.DownloadClient;
import com.seltavio.daboo.entity.Classification;
import com.seltavio.daboo.entity.ConfigBean;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.server.IM;
import com.seltavio.daboo.im.utils.IMUtils;
import com.seltavio.daboo.service.PostStatesService;
import com.seltavio.daboo.service.WifiService;
import com.seltavio.daboo.utils.AppUtils;
import com.seltavio.daboo.utils.CrashLogManager;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.FinalBitmap;
import com.seltavio.daboo.utils.log.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.HttpClient;

public class GlobalContext extends Application

{
	/**
	 * Starts true. onCreate sets it false when AppUtils.verifySignature passes and true otherwise,
	 * and initAvos reads it to show the SDK's internal log.
	 */
	public static boolean debugMode = true;
	public static ArrayList<ArrayList<Classification>> classificationList;
	public static ArrayList<ArrayList<Classification>> subClassificationList;
	private static Bundle shareBundle = null;
	/**
	 * Read from the switch_version preferences file at startup and picks the initialize branch
	 * that initAvos takes.
	 */
	private static boolean testVersion =  false;
	/**
	 * Set only by onCreate in the main process, so getInstance returns null in other processes and
	 * before onCreate runs.
	 */
	private static GlobalContext instance = null;

	/**
	 * Activities between onActivityStarted and onActivityStopped. When it is empty, the next start
	 * runs the bootstrap. Location and address updates and exitApp all walk this list.
	 */
	private ArrayList<BaseActivity> listeners = new ArrayList<BaseActivity>();
	private boolean needPrivacyNotify;
	private boolean needSendPackets;
	private boolean needWelcome;
	private boolean paused;
	private PowerManager.WakeLock wakeLock;
	private HttpClient httpClient;
	private WifiManager wifiManager;
	private SharedPreferences preferences;
	/**
	 * Loaded from ConfigStore in initConfigs. The config getters and updateConfig count only
	 * entries of type 0 as having a value.
	 */
	private Map<String, ConfigBean> configs;
	private LocationCityHelper locationService;
    /**
     * Read back from safe_exit at startup, set true by exitApp and cleared by every
     * onActivityStarted. Until an activity starts, it tells whether the previous run ended through
     * exitApp.
     */
    private boolean safeExit;

    /**
     * preferences must be assigned before loadVersionFlags, which reads it. The test flag comes
     * from its own preferences file, not the default one.
     */
    private void initPreferences() {
     setTestVersion(getSharedPreferences("switch_version", 0).getBoolean("is_test_version", false));
     preferences = PreferenceManager.getDefaultSharedPreferences(this);
     safeExit = preferences.getBoolean("safe_exit", false);
     loadVersionFlags();
     DeviceIdUtils.init(this);
   }
    private void initLocationService() {
        locationService = LocationCityHelper.create(this);
      }

      /**
       * The locally stored configs are usable at once, and PostStatesService is started with the
       * DOWNLOAD_CONFIGS action.
       */
      private void initConfigs() {
        configs = ConfigStore.getConfigs();
        Intent intent = new Intent(this, PostStatesService.class)
            .setAction("com.seltavio.daboo.DOWNLOAD_CONFIGS");
        startService(intent);
      }

      private void initImageLoader() {
        // RGB_565 uses 2 bytes per pixel instead of 4. An empty or failed URL shows the
        // touxiang108 drawable.
        DisplayImageOptions displayOptions = new  DisplayImageOptions.Builder().bitmapConfig(
            Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.touxiang108).showImageOnFail(R.drawable.touxiang108).cacheInMemory(true).cacheOnDisk(true).build();
        // Three loader threads, a 1 MiB LRU memory cache (1048576 bytes) and a 50 MiB disk cache
        // (52428800 = 50 × 1024 × 1024). Only one size of each image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPoolSize(3).threadPriority(3).denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(1048576)).denyCacheImageMultipleSizesInMemory().memoryCacheSizePercentage(13).diskCacheSize(52428800)
            .defaultDisplayImageOptions(displayOptions).build();

        ImageLoader.getInstance().init(config);
      }

      /**
       * A stored number below versionCode marks work still to do. With versionCode 12 and
       * sendpackets_version missing (-1) or 11, needSendPackets is true. needPrivacyNotify stays
       * true until onPrivacyNotified writes 1. If the package lookup fails, versionCode stays 0.
       */
      private void loadVersionFlags() {
        try {
          versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
        }
        this.needWelcome = false;
        this.needSendPackets = (this.preferences.getInt("sendpackets_version", -1) < this.versionCode);
        this.needPrivacyNotify = (this.preferences.getInt("privity_notify", -1) < 1);
      }

      public int versionCode;
      private boolean locationSharing = false;
      private ArrayList<BaseActivity> openActivities = new ArrayList();
      private HashMap<String, String> pendingValues = new HashMap();
      boolean installationSent = false;

      private void cleanDownloads() {
        new DownloadClient(getContentResolver(), getPackageName()).start();
      }


      public static void setShareBundle(Bundle bundle) {
        shareBundle = bundle;
      }

      /**
       * Static, so it works without the instance. onLogout passes null to detach the user.
       * saveInBackground does not wait for the upload.
       */
      public static void setUserId(String userId) {
        AVInstallation.getCurrentInstallation().put("userId", userId);
        AVInstallation.getCurrentInstallation().saveInBackground();
      }

      /**
       * Only the interval key has an effect: the location helper re-applies its options so the
       * changed interval is used.
       */
      private void onConfigChanged(String name, String oldValue, String newValue) {
        if ("interval".equals(name))
          this.locationService.applyLocationOptions(false);
      }

      public static void setTestVersion(boolean flag) {
      	 testVersion = flag;
      }

      /**
       * Scans the running app processes for the pid and returns null if none matches, which
       * onCreate treats as not the main process.
       */
      private String getProcessName(int pid) {
          String processName = null;
          ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
          Iterator<ActivityManager.RunningAppProcessInfo> i = am.getRunningAppProcesses().iterator();

          while (i.hasNext()) {
              ActivityManager.RunningAppProcessInfo info = i.next();
              try {
                  if (info.pid == pid){
                      processName = info.processName;
                      return processName;
                  }
              } catch (Exception e) {
              }
          }
          return processName;
      }

      /**
       * Selects the CN region before initialize. Saving the installation, the default push target
       * NewWelcomeActivity and IM start all come after the SDK is initialized.
       */
      private void initAvos(Context context) {
    	AVOSCloud.useAVCloudCN();
        AVOSCloud.setDebugLogEnabled(true);
        if(testVersion){
          AVOSCloud.initialize(context, "YOUR_AVOS_APP_ID",
    	          "YOUR_AVOS_CLIENT_KEY");
        }else{
          AVOSCloud.initialize(context, "YOUR_AVOS_APP_ID",
    	          "YOUR_AVOS_CLIENT_KEY");
        }

        if (debugMode)
          AVOSCloud.showInternalDebugLog();
        saveInstallationInfo();
        PushService.setDefaultPushCallback(context, NewWelcomeActivity.class);
        IM.getInstance().init();
      }

      /**
       * Asks WifiService to stop automatic connection. Only exitApp calls this.
       */
      private void stopAutoConnect(Context context) {
        Intent intent = new Intent("com.seltavio.daboo.STOP_AUTO_CONN").setClass(context, WifiService.class);
        context.startService(intent);
      }

      private void onBeforeExit(Context context){

      }

      public static synchronized GlobalContext getInstance() {
        return instance;
      }

      public static boolean isTestVersion(){
        return testVersion;
      }

      public static Bundle getShareBundle() {
        return shareBundle;
      }

      /**
       * Walks openActivities, which addOpenActivity fills, not the started listeners list. Entries
       * leave only through removeOpenActivity.
       */
      public void finishAllActivities() {
        Iterator<BaseActivity> iterator = this.openActivities.iterator();
        while (true) {
          if (!iterator.hasNext())
            return;
          iterator.next().finish();
        }
      }

      /**
       * Attaches the MAC address and device id to the cloud installation, unless installationSent
       * is already true. SaveCallbackHandler receives the result.
       */
      public void saveInstallationInfo() {
        if (!this.installationSent) {
          AVInstallation.getCurrentInstallation().put("mac", getMacAddress());
          AVInstallation.getCurrentInstallation().put("deviceUuid", DeviceIdUtils.getDeviceId());
          AVInstallation.getCurrentInstallation().saveEventually(new SaveCallbackHandler(this));
        }
      }

      /**
       * Codes map to PostStatesService actions: 2 for the registration id, 4 for ping, 8 for exit.
       * Matching is exact, so a combined value such as 6, or any other number, starts nothing.
       */
      public void sendServiceAction(int action) {
        Intent intent = null;
        switch (action) {
        case 2:
          intent = new Intent(this, PostStatesService.class).setAction("com.seltavio.daboo.INIT_REGISTRATION_ID");
          startService(intent);
        	break;
        case 4:
          intent = new Intent(this, PostStatesService.class).setAction("com.seltavio.daboo.PING");
          startService(intent);
        	break;
        case 8:
            intent = new Intent(this, PostStatesService.class).setAction("com.seltavio.daboo.EXIT");
            startService(intent);
          break;
        default:
          break;
        }
      }


      public void onBootstrap(Context context) {

      }

      /**
       * Builds SHOP_URL?bid=<bid>&token=<session token> and opens it in WebActivity.
       */
      public void openWebUrl(Context context, String bid){

	    Intent intent = new Intent(context, WebActivity.class);
	    StringBuffer url = new StringBuffer(ServerUrls.SHOP_URL);
	    url.append("?bid=" + bid).append("&token=" + Session.getInstance(null).getToKen());
	    intent.setData(Uri.parse(url.toString()));
	    context.startActivity(intent);
     }


      /**
       * With no location fix the parameters are still sent, but empty, as in ?lat=&lng=&city=&t=….
       * The caller's bundle travels with the intent as share_bundle.
       */
      public void openWebWithLocation(Context context, String path, Bundle bundle){
    	  	  Intent intent = new Intent(context, WebActivity.class);
	    	  StringBuffer url = new StringBuffer(ServerUrls.WEB_BASE_URL);
	    	  BDLocation location = getLocation(); // 获取坐标信息
	    	  url.append(path).append("?lat=" + (location == null ? "" : location.getLatitude()))
	    	  .append("&lng=" + (location == null ? "" : location.getLongitude()))
	    	  .append("&city=" + (location == null ? "" : location.getCity()))
	    	  .append("&t=" + Session.getInstance(null).getToKen())
	    	  .append("&c=YOUR_CLIENT_KEY")
	    	  .append("&rmac=" + IMUtils.getMac());
	    	  intent.setData(Uri.parse(url.toString()));
	        intent.putExtra("share_bundle", bundle);
	        context.startActivity(intent);
      }

      /**
       * The url argument becomes share_image_url; it is not the page that opens. The page is
       * SHOP_SHARE_URL for shopId, and share_content is a single space.
       */
      public void openShareWeb(Context context, String shopId, String shareTitle, String url){


  	    Intent intent = new Intent(context, WebActivity.class);
  	    StringBuffer shareUrl = new StringBuffer(ServerUrls.SHOP_SHARE_URL);
  	    shareUrl.append("?bid=" + shopId)
  	    		.append("&c=YOUR_CLIENT_KEY")
  	    		.append("&rmac=" + IMUtils.getMac())
  	    		.append("&t=" + Session.getInstance(null).getToKen());
  	    intent.setData(Uri.parse(shareUrl.toString()));

  	   	Bundle bundle = new Bundle();
		bundle.putString("type", "shop_share");
		bundle.putString("share_content", " ");
		bundle.putString("title", shareTitle);
		bundle.putString("share_image_url", url);
  	    intent.putExtra("share_bundle", bundle);
  	    context.startActivity(intent);
       }


      /**
       * Pings only when location sharing is on and the installation is registered. The
       * registration check can itself start registration (action 2). Every started activity then
       * receives the new fix.
       */
      public void onLocationUpdate(BDLocation location) {
        if ((this.locationSharing) && (isInstallationRegistered()))
          sendServiceAction(4);
        Iterator<BaseActivity> iterator = this.listeners.iterator();
        while (true) {
          if (!iterator.hasNext())
            return;
          iterator.next().onLocationChanged(location);
        }
      }

      /**
       * Runs the bootstrap on a start while no activity is started. If the welcome is not needed,
       * it restores the session, calls onBootstrap and pings when registered. Otherwise it opens
       * NewWelcomeActivity, unless that is the activity starting. Location starts in both cases.
       */
      public void onActivityStarted(BaseActivity activity) {
        if (this.listeners.isEmpty()) {
         if (!this.needWelcome) {
            Session.initSession(this);
            onBootstrap(this);
            if (isInstallationRegistered())
              sendServiceAction(4);
          } else {
            if (!(activity instanceof NewWelcomeActivity))
              activity.startActivity(new Intent(this, NewWelcomeActivity.class));
          }
          this.locationService.startLocating();
        }
        this.listeners.add(activity);
        // Every start clears the exit marker in memory and on disk, so it can survive a restart as
        // true only when exitApp ran last.
        this.safeExit = false;
        this.preferences.edit().putBoolean("safe_exit", false).commit();
      }

      /**
       * Saves only on a change. If the stored type-0 value is 30, updating to 30 does nothing,
       * while 60 saves a type-0 bean stamped with versionCode and calls onConfigChanged. A null
       * name is ignored, and a config of another type counts as having no old value.
       */
      public void updateConfig(String name, String value) {
        ConfigBean configBean;
        if (name == null)
          configBean = null;
        else
          configBean = this.configs.get(name);
        String oldValue = null;
        if ((configBean != null) && (configBean.getType() == 0))
          oldValue = configBean.getValue();
      	if (name != null) {
      	  if (!TextUtils.equals(oldValue, value)) {
      	        ConfigBean config = new ConfigBean();
      	        config.setName(name);
      	        config.setVersion(this.versionCode);
      	        config.setValue(value);
      	        config.setType(0);
      	        ConfigStore.getInstance().save(config);
      	        onConfigChanged(name, oldValue, value);
      		  }
        }
      }

      /**
       * Returns null when Wi-Fi has no connection info; otherwise returns the address as
       * AppUtils.toLowerOrNull gives it.
       */
      public String getMacAddress() {
        this.wifiManager = ((WifiManager)getSystemService(WIFI_SERVICE));
        WifiInfo connectionInfo = this.wifiManager.getConnectionInfo();
        String address = null;
        if (connectionInfo != null) {
          address = AppUtils.toLowerOrNull(connectionInfo.getMacAddress());
        }
        return address;
      }

      /**
       * Removing the last started activity makes the next onActivityStarted run the bootstrap
       * again.
       */
      public void onActivityStopped(BaseActivity activity) {
        this.listeners.remove(activity);
      }

      public void setLanguage(String language) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.edit().putString("language_setting", language).commit();
      }


      public void setPaused(boolean paused) {
        this.paused = paused;
      }

      public boolean needsUpgrade(Context context){
    	  boolean isUpgrade = false;
    	  return isUpgrade;
      }

      public String getLanguage() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPreferences.getString("language_setting", "");
      }

      public void openUserCenter(Context context){
    	  Intent intent = new Intent(context, WebActivity.class);
    	  StringBuffer url = new StringBuffer(ServerUrls.USER_CENTER_URL);
    	  url.append("?token=" + Session.getInstance(null).getToKen());
    	  intent.setData(Uri.parse(url.toString()));
    	  context.startActivity(intent);
      }

      public void addOpenActivity(BaseActivity activity) {
        this.openActivities.add(activity);
      }

      /**
       * Stores the id together with the current installation id. isInstallationRegistered compares
       * that pair, so a changed installation id forces a new registration.
       */
      public void saveRegistrationId(String registrationId) {
        this.preferences.edit().putString("registration_id", registrationId).putString("avos_install_id", getInstallationId2()).commit();
      }

      /**
       * Returns 0 when the config is missing or not type 0. A value of 15 gives 15, while abc or a
       * null value gives 0, because parseLong throws NumberFormatException.
       */
      public long getLongConfig(String name) {
        long result = 0;
        ConfigBean configBean = this.configs.get(name);

        if ((configBean != null) && (configBean.getType() == 0))
          try {
            result = Long.parseLong(configBean.getValue());
          } catch (NumberFormatException ignored) {

        }
        return result;
      }

      public LocationCityHelper getLocationService() {
        return this.locationService;
      }


      public void removeOpenActivity(BaseActivity activity) {
        this.openActivities.remove(activity);
      }

      public SharedPreferences getPreferences() {
        return this.preferences;
      }

      /**
       * Returns null for a missing config or one that is not type 0.
       */
      public String getStringConfig(String name) {
        ConfigBean configBean = this.configs.get(name);
        String value = null;

        if ((configBean != null) && (configBean.getType() == 0)) {
          value = configBean.getValue();
        }
        return value;
      }

      /**
       * Records welcome_version as the current versionCode. If the welcome flag was set, it runs
       * the onBootstrap and ping that onActivityStarted held back.
       */
      public void onWelcomeFinished() {
        this.preferences.edit().putInt("welcome_version", this.versionCode).commit();
        if (this.needWelcome) {
          onBootstrap(this);
          this.needWelcome = false;
          if (isInstallationRegistered())
            sendServiceAction(4);
        }
      }

      /**
       * Sends the new address to every started activity.
       */
      void notifyAddressChanged(String address) {
        Iterator<BaseActivity> iterator = this.listeners.iterator();
        while (true) {
          if (!iterator.hasNext())
            return;
          iterator.next().onAddressChanged(address);
        }
      }

      /**
       * Writing 1 makes loadVersionFlags find privity_notify at 1 or more on later starts, so
       * needPrivacyNotify starts false.
       */
      public void onPrivacyNotified() {
        this.preferences.edit().putInt("privity_notify", 1).commit();
        if(this.needPrivacyNotify)
        this.needPrivacyNotify = false;
      }

      public boolean isWelcomeNeeded() {
        return this.needWelcome;
      }

      public boolean isPrivacyNotifyNeeded() {
        return this.needPrivacyNotify;
      }

      public boolean isSafeExit() {
        return this.safeExit;
      }

      public synchronized HttpClient getHttpClient() {
        return this.httpClient;
      }

      public String getRegistrationId() {
        return this.preferences.getString("registration_id", null);
      }

      public String getAvosInstallId() {
        return this.preferences.getString("avos_install_id", null);
      }

      /**
       * While the welcome is needed, this returns false and does nothing else. Otherwise it
       * returns true only for a non-empty registration id with avos_install_id equal to the
       * current installation id. Any other case starts registration (action 2).
       */
      public boolean isInstallationRegistered() {
        boolean isRegistered = false;
        if(!this.needWelcome){
          if((!TextUtils.isEmpty(getRegistrationId())) && (TextUtils.equals(getInstallationId2(), getAvosInstallId()))){
           isRegistered = true;
          } else {
            this.sendServiceAction(2);
          }
        }
        return isRegistered;
      }

      @Override
      public void onCreate() {
        super.onCreate();
        // Forces the AsyncTask class to be initialized here.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }
        // Setup runs only in the app's main process. Other processes of the app skip it and leave
        // instance null.
        String processName = getProcessName(android.os.Process.myPid());
        if (getApplicationInfo().processName.equals(processName)) {


        instance = this;
        initPreferences();
        // A passing signature check turns debugging off and installs crash logging. Otherwise
        // Umeng analytics stops catching uncaught exceptions.
        if (AppUtils.verifySignature(this)) {
          debugMode = false;
          Logger.debug("now is release version, close debug.");
          CrashLogManager.install(this);
        } else {
          debugMode = true;
          MobclickAgent.setCatchUncaughtExceptions(false);
        }
        // Second image cache, set to 50 MiB on disk and 15% of memory.
        FinalBitmap finalBitmap = FinalBitmap.create(this);
            finalBitmap.configLoadfailImage(R.drawable.image_download_fail_icon)
            .configLoadingImage(R.drawable.image_downloading_icon).configDiskCacheSize(52428800).configMemoryCachePercent(0.15F);
        // initAvos reads testVersion and debugMode, which are set above. locationService must
        // exist before onActivityStarted or an interval change uses it.
        initAvos(this);
        this.httpClient = AndroidHttpHelp.newHttpClient();
        initConfigs();
        initLocationService();
        initImageLoader();
        }
      }

      @Override
      public void onTerminate() {
        super.onTerminate();
        // Shuts down the connection manager of the shared client.
        this.httpClient.getConnectionManager().shutdown();
      }

      /**
       * Returns the live list itself, so changes a caller makes affect listener dispatch.
       */
      public ArrayList<BaseActivity> getActivityListeners() {
        return this.listeners;
      }

      /**
       * The started activities (the same list as getActivityListeners).
       */
      public Iterable<BaseActivity> getActivities() {
        return this.listeners;
      }

      /**
       * The last known fix, or null.
       */
      public BDLocation getLastLocation() {
        return this.locationService.getLocation();
      }

      public LocationCityHelper getLocationClient() {
        return this.locationService;
      }

      /**
       * App-level part of a logout, after the Session is cleared: the installation no longer
       * names the user and the user's notifications go.
       */
      public void onLogout() {
        setUserId(null);
        cancelNotifications();
      }

      public BDLocation getLocation() {
        return this.locationService.getLocation();
      }

      public String getAddress() {
        return this.locationService.getCity();
      }

      public String getCity() {
        return this.locationService.getAddress();
      }

			/**
			 * Shuts down in order: Wi-Fi auto connect, the exit action, closing and reopening IM
			 * under the installation id, downloads, location and notifications. It then finishes
			 * the started activities and persists safe_exit as true.
			 */
			public void exitApp() {
				onBeforeExit(this);
				stopAutoConnect(this);
				sendServiceAction(8);
				IM.getInstance().close();
				IM.getInstance().open(getInstance().getInstallationId2());

				cleanDownloads();
				this.locationService.stopLocating();
				cancelNotifications();
				Iterator<BaseActivity> iterator = this.listeners.iterator();
				while(iterator.hasNext()) {
				  Activity activity = iterator.next();
	      	activity.finish();
				}
				this.safeExit = true;
				this.preferences.edit().putBoolean("safe_exit", true).commit();
	    }

			/**
			 * Cancels every notification this app has posted. Both exitApp and onLogout call it.
			 */
			public void cancelNotifications() {
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
			}

      /**
       * Creates and acquires at most one lock, so repeat calls while the field is set do nothing.
       */
      public synchronized void acquireWakeLock() {
        if (this.wakeLock == null) {
          this.wakeLock = ((PowerManager)getSystemService(POWER_SERVICE)).newWakeLock(1, getPackageName());
          this.wakeLock.acquire();
        }
      }

      public synchronized void releaseWakeLock() {
        // Releases only a held lock and then clears the field, so the next acquireWakeLock makes a
        // new lock.
        if ((this.wakeLock != null) && (this.wakeLock.isHeld())) {
          this.wakeLock.release();
          this.wakeLock = null;
        }
      }


    /**
     * Current cloud installation id, compared with the stored avos_install_id to decide whether
     * the installation is registered.
     */
    public String getInstallationId2() {
      return  AVInstallation.getCurrentInstallation().getInstallationId();
    }
}
