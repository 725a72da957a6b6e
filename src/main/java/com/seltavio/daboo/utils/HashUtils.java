/*
 * Thin wrappers over MessageDigest for MD5 and SHA-1, plus uppercase hex output; each call gets a
 * fresh digest instance, so no state is shared between calls.
 */
package com.seltavio.daboo.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * Two uppercase hex digits per byte, e.g. {0x0A, (byte) 0xF3} gives "0AF3"; null gives an
     * empty string.
     */
    public static String toHex(byte buf[]) {
        if (buf != null) {
            StringBuffer result = new StringBuffer(2 * buf.length);
            for (int i = 0; i < buf.length; i++) {
                appendHexByte(result, buf[i]);
            }
            return result.toString();
        } else {
            return "";
        }
    }

    private static MessageDigest getShaDigest() {
        return getDigest("SHA");
    }

    private static void appendHexByte(StringBuffer stringbuffer, byte b) {
        stringbuffer.append("0123456789ABCDEF".charAt(b >> 4 & 0xf))
                .append("0123456789ABCDEF".charAt(b & 0xf));
    }

    public static byte[] sha1(String s) {
        return sha1(toBytes(s));
    }

    private static MessageDigest getMd5Digest() {
        return getDigest("MD5");
    }

    /**
     * Applies MD5 once to the string's default-charset bytes.
     */
    public static byte[] doubleMd5(String s) {
        byte[] bytes= md5(toBytes(s));
        return bytes;
    }

    public static byte[] sha1(byte data[]) {
        return getShaDigest().digest(data);
    }

    private static byte[] toBytes(String s) {
        return s.getBytes();
    }

    public static byte[] md5(byte data[]) {
        return getMd5Digest().digest(data);
    }

    /**
     * A missing algorithm is rethrown unchecked with the original message.
     */
    private static MessageDigest getDigest(String s) {
        try {
            return MessageDigest.getInstance(s);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

}
