/*
 * Background thread that deletes old error page files from a directory, keeping the one whose name
 * it was given.
 */
package com.seltavio.daboo.activity;

import java.io.File;

class ErrorPageCleanupThread extends Thread {

	final  WebPageClient owner;
	private final String fileName;
	private final File dir;

	ErrorPageCleanupThread(WebPageClient owner, File dir, String string) {
		this.owner = owner;
		this.dir =dir;
		this.fileName = string;
	}

	public void run() {
		// listFiles gives null when the directory can't be listed, and then the loop is skipped;
		// the result of each delete is not checked.
		File[] arrayOfFile = this.dir.listFiles(new ErrorPageFilenameFilter(this,this.fileName));
		if (arrayOfFile != null) {
			int i = arrayOfFile.length;

			for(int index = 0; index < i; ++index) {
				File localFile = arrayOfFile[index];
				localFile.delete();
			}
		}

	}
}
