package com.seltavio.daboo.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads sub-region names from the region.txt asset, where each line is a comma-separated code and
 * name. It finds the first line whose name contains the requested region, strips trailing zeros
 * from that code to form a prefix, and collects the names of following lines whose codes start
 * with it, stopping at the first that does not. The last region and its result are cached
 * statically.
 */
public class RegionLoader {
	private static RegionLoader instance = null;
	private static String cachedRegion = null;
	private static List<String> cachedRegions = new ArrayList<String>();
	private Context context;

	private RegionLoader(Context ctx) {
		context = ctx;
	}

	/**
	 * Lazy singleton without synchronization; the context from the first call is kept for every
	 * later load.
	 */
	public static RegionLoader getInstance(Context ctx) {
		if (null == instance) {
			instance = new RegionLoader(ctx);
		}
		return instance;
	}

	private String parseCode(String region, String line) {
		String key = null;
		String[] items = line.split(",");
		if (null == items || 2 != items.length)
			return null;
		String code = items[0].trim();
		String name = items[1].trim();
		if (name.contains(region)) {
			// Trailing zeros are trimmed, so code 110000 gives prefix 11.
			int pos = code.length() - 1;
			while (pos >= 0 && code.charAt(pos) == '0')
				--pos;
			key = code.substring(0, pos + 1);
		}
		return key;
	}

	public List<String> loadRegions(String region) {
		// A repeated region returns the same cached list object; a null region throws
		// NullPointerException.
		if (region.equals(cachedRegion))
			return cachedRegions;

		String keyBegin = null;
		List<String> regions = new ArrayList<String>();
		LineNumberReader input = null;

		try {
			InputStreamReader reader = new InputStreamReader(context
					.getAssets().open("region.txt"));
			input = new LineNumberReader(reader);
			String line;
			while (null != (line = input.readLine())) {
				if (null == keyBegin) {
					String key = parseCode(region, line);
					if (null == key)
						continue;
					keyBegin = key;
					continue;
				}
				String[] items = line.split(",");
				if (null == items || 2 != items.length)
					continue;
				String code = items[0].trim();
				String name = items[1].trim();
				// Child lines must follow their parent directly; lines without exactly two fields
				// are skipped without ending the scan.
				if (!code.startsWith(keyBegin))
					break;
				regions.add(name);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			AppUtils.closeQuietly(input);
		}
		// Cached even after an IOException, holding whatever was read before it.
		cachedRegion = region;
		cachedRegions = regions;
		return regions;
	}
}
