/*
 * Thin wrappers over android.util.Base64: the byte version passes its flags through, and the text
 * version fixes them.
 */
package com.alrono.YunGJ.utils;

import java.io.UnsupportedEncodingException;

public class Base64 {
	public static byte[] encode(byte[] input, int flags) {
		// Passing android.util.Base64.DEFAULT wraps the output lines and adds a trailing newline.
		return android.util.Base64.encode(input, flags);
	}

	/**
	 * The text's bytes in that charset, as one line that is safe in a file name or URL.
	 */
	public static String encode(String text, String charset) throws UnsupportedEncodingException {
		return android.util.Base64.encodeToString(text.getBytes(charset),
				android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
	}
}
