/*
 * Turns a string into lowercase pinyin through the HanziToPinyin tokenizer, either as initials or
 * as full spelling. Tokens that were not converted pass through unchanged.
 */
package com.seltavio.daboo.im.utils;

import com.seltavio.daboo.im.utils.HanziToPinyin.Token;

import java.util.ArrayList;

public class PinYinUtil {

	
	/**
	 * Takes the first letter of each converted token's pinyin, so targets "zhang" and "san" give
	 * "zs". A null or empty token list gives an empty string.
	 */
	public static String  getFirstSpell(String str){
		ArrayList<Token> tokens = HanziToPinyin.getInstance().get(str);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (Token token : tokens) {
                // type 2: token converted to pinyin
                if (2 == token.type) {
                    sb.append(token.target.charAt(0));
                } else {
                    sb.append(token.source);
                }
            }
        }
        return sb.toString().toLowerCase();
	}
	
	/**
	 * Same walk as getFirstSpell but appends the whole pinyin, so the same tokens give "zhangsan".
	 */
	public static String getFullSpell(String str){
		ArrayList<Token> tokens = HanziToPinyin.getInstance().get(str);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (Token token : tokens) {
                if (2 == token.type) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }
        return sb.toString().toLowerCase();
	}
}
