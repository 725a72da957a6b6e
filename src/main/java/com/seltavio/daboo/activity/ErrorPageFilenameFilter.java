/*
 * Filename filter that picks error page files, except one name to keep.
 */
package com.seltavio.daboo.activity;

import java.io.File;
import java.io.FilenameFilter;

class ErrorPageFilenameFilter implements FilenameFilter {

	 final ErrorPageCleanupThread owner;
	private final String excludedName;
	
	ErrorPageFilenameFilter(ErrorPageCleanupThread thread, String excludedName) {
		this.owner = thread;
	    this.excludedName = excludedName;
	}

	public boolean accept(File dir, String name) {
		// The pattern allows at most one digit: error.html and error7.html match, error12.html
		// does not.
		return name != null && name.matches("^error\\d?\\.html$") && !this.excludedName.equals(name);
	}
}
