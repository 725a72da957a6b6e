/*
 * Makes sure a named file exists in a directory relative to the external storage root, creating
 * any missing parent directories and the file itself, then returns it.
 */
package com.seltavio.daboo.utils;

import java.io.File;
import java.io.IOException;

import android.os.Environment;

public class FileStorage {
	/**
	 * Creates (or reuses) fileName in relDir on external storage. Throws when no external storage
	 * is mounted or the file cannot be made.
	 */
	public static File createFile(String fileName, String relDir) throws IOException {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			throw new IOException("external storage not mounted");
		}
		File dir = new File(Environment.getExternalStorageDirectory(), relDir);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File file = new File(dir, fileName);
		// An existing file is returned as it is: it is not truncated, and its type is not checked.
		if (!file.exists() && !file.createNewFile()) {
			throw new IOException("cannot create " + file);
		}
		return file;
	}
}
