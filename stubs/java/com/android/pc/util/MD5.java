// Stand-in for the MD5 helper of the app's framework (com.android.pc.util.MD5).
package com.android.pc.util;

import java.security.MessageDigest;

public class MD5 {

	/** The MD5 of the UTF-8 bytes of s, as 32 lower-case hex digits. */
	public static String Md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
