package com.seltavio.daboo.utils;

import java.util.ArrayList;

public class PinyinUtils {
	/**
	 * Tokens of type 2 give the first char of their pinyin, and other tokens keep their text. A
	 * null or empty token list gives "".
	 */
	public static String getFirstLetters(String inputstr) {
		PinyinConverter cv = PinyinConverter.getInstance();
		ArrayList<PinyinToken> ls = cv.toTokens(inputstr);
		StringBuilder sb = new StringBuilder();
		if (ls != null && ls.size() > 0) {
			for (PinyinToken pt : ls) {
				if (2 == pt.type) {
					sb.append(pt.pinyin.charAt(0));
				} else {
					sb.append(pt.text);
				}
			}
		}
		return (sb.toString()).toLowerCase();
	}

	public static String getPinyin(String inputstr) {
		PinyinConverter cv = PinyinConverter.getInstance();
		ArrayList<PinyinToken> ls = cv.toTokens(inputstr);
		StringBuilder sb = new StringBuilder();
		if (ls != null && ls.size() > 0) {
			for (PinyinToken pt : ls) {
				if (2 == pt.type) {
					sb.append(pt.pinyin);
				} else {
					sb.append(pt.text);
				}
			}
		}
		return (sb.toString()).toLowerCase();
	}

}
