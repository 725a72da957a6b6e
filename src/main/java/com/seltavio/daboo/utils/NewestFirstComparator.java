/*
 * Sorts paths newest first by comparing the second file's modification time to the first's. A
 * missing file reports 0 and therefore sorts last.
 */
package com.seltavio.daboo.utils;

import java.io.File;
import java.util.Comparator;

class NewestFirstComparator implements Comparator<String> {
    @Override
    public int compare(String file1, String file2) {
        return Long.compare(new File(file2).lastModified(), new File(file1).lastModified());
    }
}
