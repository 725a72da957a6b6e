/*
 * Handles uncaught exceptions for the whole process. On a crash it starts ErrorToastThread to show
 * an error toast, then writes the stack trace and device details to a new .stacktrace file in the
 * log cache folder. It then waits two seconds, notifies MobclickAgent and kills the process.
 * CrashLogManager installs it and later trims the same folder by the same file suffix.
 */
package com.seltavio.daboo.utils;

import android.content.Context;
import android.os.Build;

import com.seltavio.daboo.GlobalContext;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.UUID;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Package-private because ErrorToastThread reads it to build the toast.
	 */
	Context context;
    /**
     * The handler that was installed before this one; it may be null.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Context context,Thread.UncaughtExceptionHandler defaultExceptionHandler) {
        this.defaultHandler = defaultExceptionHandler;
        this.context = context;
    }

    /**
     * Returns false only for a null throwable. Failures while writing are caught and logged, and
     * still return true. The toast thread is started first so it can show while the file is
     * written.
     */
    private boolean writeCrashLog(Throwable ex) {
        if (ex == null) {
            return false;
        }
        
        new ErrorToastThread(this).start();

        Date crashDate = new Date();
        StringWriter errors = new StringWriter();
        ex.printStackTrace(new PrintWriter(errors));

        try {
        	File cacheRoot = AppUtils.getCacheFile(context,"log");
            if (!cacheRoot.exists()) {
                if (!cacheRoot.mkdirs()) {
                    throw new IOException("unable to make dirs");
                }
            }
            String uuid = UUID.randomUUID().toString();
            // A random UUID name keeps concurrent or repeated crashes from overwriting each other.
            // The .stacktrace suffix must match LogFileFilter or cleanup will never see the file.
            String filePath = cacheRoot + File.separator + uuid + ".stacktrace";
            BufferedWriter writer = new BufferedWriter(new FileWriter(filePath));
            writer.write("Package: " + context.getPackageName() + "\n");
            writer.write("Version: " + GlobalContext.getInstance().versionCode + "\n");
            writer.write("Android: " + Build.VERSION.RELEASE + "\n");
            writer.write("Manufacturer: " + Build.MANUFACTURER + "\n");
            writer.write("Model: " + Build.MODEL + "\n");
            writer.write("Date: " + crashDate + "\n");
            writer.write("\n");

            writer.write(errors.toString());

            writer.flush();
            writer.close();
        } catch (Exception e) {
            LogUtils.logger.warn("unable to make crash log!!!");
        }
        
        return true;
    }
    
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Delegation happens only when writeCrashLog returns false and a previous handler exists.
        // Every other case ends the process here, including a null throwable with no previous
        // handler. The two-second sleep lets the toast on the other thread appear before the kill.
        if (!writeCrashLog(e) && defaultHandler != null){
            //交给系统处理
            defaultHandler.uncaughtException(t,e);
        }else{
        	try {
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			MobclickAgent.onKillProcess(context);
            android.os.Process.killProcess(android.os.Process.myPid());  
            System.exit(0);
        }

    }

}
