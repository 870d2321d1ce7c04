/*
 * Hashes text with MD5 over its UTF-8 bytes and returns 32 upper-case hex digits.
 */
package com.alrono.YunGJ.utils;

import java.security.MessageDigest;

public class CipherUtil {
	/**
	 * The MD5 of the text as hex; callers lower-case it.
	 */
	public static String generatePassword(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// %02X pads each byte to two digits, so a byte of 10 gives "0A" and a byte of -1
				// gives "FF".
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
