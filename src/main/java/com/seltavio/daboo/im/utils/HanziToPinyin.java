/*
 * getInstance builds one ICU transliterator from Han to Latin to ASCII. get walks the input once,
 * gathering characters of one type into a run that addRun flushes as a single token, while each
 * Han character is flushed alone with its transliteration. A null or empty input gives an empty
 * list.
 */
package com.seltavio.daboo.im.utils;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Splits text into tokens for sorting and searching names: runs of Latin-1 characters, single
 * Chinese characters with their pinyin, and runs of other characters. Spaces end a token.
 */
public class HanziToPinyin {

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		public int type;
		/** The original text. */
		public String source;
		/** The pinyin in capitals for PINYIN tokens, else the original text. */
		public String target;

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	private static HanziToPinyin instance;
	/**
	 * Null when ICU could not build it; every Han character then becomes an UNKNOWN token.
	 */
	private Transliterator transliterator;

	private HanziToPinyin() {
		try {
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		} catch (Throwable e) {
			// No pinyin data on this system: Chinese characters stay as they are.
			transliterator = null;
		}
	}

	public static synchronized HanziToPinyin getInstance() {
		if (instance == null) {
			instance = new HanziToPinyin();
		}
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null || input.length() == 0) {
			return tokens;
		}
		StringBuilder run = new StringBuilder();
		int runType = 0;
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			// A space flushes the run and produces no token of its own.
			if (c == ' ') {
				addRun(tokens, run, runType);
				continue;
			}
			// Any code below 256 counts as LATIN, digits and punctuation included; only characters
			// whose script is HAN are looked up.
			int type = c < 256 ? Token.LATIN : isHan(c) ? Token.PINYIN : Token.UNKNOWN;
			if (type == Token.PINYIN) {
				addRun(tokens, run, runType);
				String pinyin = transliterator == null ? null
						: transliterator.transliterate(String.valueOf(c)).trim();
				// An empty result, or one equal to the character itself, means there is no
				// reading, so the character is kept as UNKNOWN.
				if (pinyin == null || pinyin.length() == 0 || pinyin.equals(String.valueOf(c))) {
					tokens.add(new Token(Token.UNKNOWN, String.valueOf(c), String.valueOf(c)));
				} else {
					tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyin.toUpperCase(Locale.US)));
				}
				continue;
			}
			// runType may still hold the type of a run already flushed by a space or a Han
			// character; addRun ignores an empty run, so that leftover value changes nothing.
			if (type != runType) {
				addRun(tokens, run, runType);
			}
			runType = type;
			run.append(c);
		}
		// For "Li 明x": "Li" is flushed at the space as LATIN, 明 gives one PINYIN token with its
		// capitalised reading, and "x" is flushed here as LATIN.
		addRun(tokens, run, runType);
		return tokens;
	}

	private static boolean isHan(char c) {
		return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
	}

	private static void addRun(ArrayList<Token> tokens, StringBuilder run, int type) {
		if (run.length() > 0) {
			String s = run.toString();
			tokens.add(new Token(type, s, s));
			// Resetting the builder lets the same one collect the next run.
			run.setLength(0);
		}
	}
}
