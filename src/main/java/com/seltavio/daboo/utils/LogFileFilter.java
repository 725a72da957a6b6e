/*
 * Accepts only names ending in the case-sensitive .stacktrace suffix that CrashHandler writes, so
 * cleanup leaves other files in the folder alone.
 */
package com.seltavio.daboo.utils;

import java.io.File;
import java.io.FilenameFilter;

class LogFileFilter implements FilenameFilter{
	@Override
	public boolean accept(File dir, String filename) {

		return filename.endsWith(".stacktrace");
	}
	
}
