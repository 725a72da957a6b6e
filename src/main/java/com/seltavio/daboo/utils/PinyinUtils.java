/*
 * Joins the HanziToPinyin tokens of a string into one lowercase string. Tokens of type 2
 * contribute their target text, only its first character in getFirstLetters, and all other tokens
 * contribute their source text unchanged.
 */
package com.seltavio.daboo.utils;

import com.seltavio.daboo.im.utils.HanziToPinyin;
import com.seltavio.daboo.im.utils.HanziToPinyin.Token;

import java.util.ArrayList;

import com.seltavio.daboo.im.utils.HanziToPinyin;
import com.seltavio.daboo.im.utils.HanziToPinyin.Token;

public class PinyinUtils {
	public static String getFirstLetters(String inputstr) {
		HanziToPinyin cv = HanziToPinyin.getInstance();
		ArrayList<Token> ls = cv.get(inputstr);
		StringBuilder sb = new StringBuilder();
		// A null or empty token list yields an empty string.
		if (ls != null && ls.size() > 0) {
			for (Token pt : ls) {
				if (2 == pt.type) {
					// A target of ZHANG adds Z here, which becomes z after the final lowercasing.
					sb.append(pt.target.charAt(0));
				} else {
					sb.append(pt.source);
				}
			}
		}
		return (sb.toString()).toLowerCase();
	}

	public static String getPinyin(String inputstr) {
		HanziToPinyin cv = HanziToPinyin.getInstance();
		ArrayList<Token> ls = cv.get(inputstr);
		StringBuilder sb = new StringBuilder();
		if (ls != null && ls.size() > 0) {
			for (Token pt : ls) {
				if (2 == pt.type) {
					sb.append(pt.target);
				} else {
					sb.append(pt.source);
				}
			}
		}
		return (sb.toString()).toLowerCase();
	}

}
