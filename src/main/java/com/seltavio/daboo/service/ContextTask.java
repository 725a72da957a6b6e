/*
 * Base for background jobs: run holds the context's wake lock around the subclass's doWork and
 * releases it in finally, even when doWork throws.
 */
package com.seltavio.daboo.service;

import com.seltavio.daboo.GlobalContext;

public abstract class ContextTask implements Runnable {
	protected GlobalContext context;
	public ContextTask(GlobalContext context){
		this.context = context;
	}

	protected abstract void doWork();
	
	@Override
	public void run() {
		try{
			context.acquireWakeLock();
			doWork();
		}finally{
			context.releaseWakeLock();
		}
	}

}
