/*
 * Installs CrashHandler as the default uncaught exception handler. Five seconds later, on a
 * background thread, it deletes all but the ten newest .stacktrace files in the log cache folder.
 * listLogFiles filters with LogFileFilter, turns names into full paths and sorts newest first, so
 * cleanup only has to drop every entry past index 9.
 */
package com.seltavio.daboo.utils;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CrashLogManager {
	
	/**
	 * If the folder neither exists nor can be created, an empty array is returned. Names are
	 * turned into full paths because NewestFirstComparator and delete build File objects from
	 * them, and a bare name would resolve against the working directory.
	 */
	private static String[] listLogFiles(Context context) {
        File suggestedDir = AppUtils.getCacheFile(context,"log");
        boolean dirAvailable = suggestedDir.exists() || suggestedDir.mkdirs();
        String[] files;
        if (dirAvailable){
        	files = suggestedDir.list(new LogFileFilter());
        	for (int i = 0; i < files.length; i++) {
				 files[i] = suggestedDir + File.separator + files[i];
			 }
        	
            Arrays.sort(files, new NewestFirstComparator());
            
        }else{
        	files = new String[0];
        }
        
        return files;
        
    }
    
    /**
     * For example, with 13 files, indices 10 to 12 (the three oldest) are deleted. A failed delete
     * is ignored.
     */
    static void cleanOldLogs(Context context) {
        // keep only newest 10 error logs
        String[] files = listLogFiles(context);
        if (files != null){
        	int length = files.length;        	
        	if (length > 10){
        		for (int i = 10; i < length; i++) {
                    String filename = files[i];
                    new File(filename).delete();
                }
        	}

        }
    }

    public static void install(Context context) {
        Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Skips wrapping when a CrashHandler is already the default, so repeated install calls
        // never make a handler delegate to itself. The previous handler is passed on so the crash
        // handler can delegate to it.
        if (!(previousHandler instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context,previousHandler));
        }
        
        // A new single-thread scheduler is made on each call to run the cleanup once.
        ScheduledExecutorService s = Executors.newSingleThreadScheduledExecutor();
        s.schedule(new LogCleanupTask(context), 5, TimeUnit.SECONDS);
    }

}
