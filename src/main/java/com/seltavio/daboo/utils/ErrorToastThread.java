/*
 * Thread that shows the application's error toast during a crash, using the owning CrashHandler's
 * context.
 */
package com.seltavio.daboo.utils;

import android.os.Looper;
import android.widget.Toast;

import com.seltavio.daboo.R;

class ErrorToastThread extends Thread {
	final CrashHandler owner;
	ErrorToastThread(CrashHandler owner){
		super();
		this.owner = owner;
	}
	
	@Override
	public void run() {
    	// Toast needs a Looper on its thread. prepare creates one, and loop keeps this thread
    	// processing so the toast can display; nothing here quits the loop.
    	Looper.prepare(); //很关键，否则无法出现Toast  
        Toast.makeText(owner.context, R.string.error_application, Toast.LENGTH_SHORT).show();  
        Looper.loop();  
	}
}
