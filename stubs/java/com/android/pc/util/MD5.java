// 替身: 应用所用框架的MD5工具 (com.android.pc.util.MD5)
package com.android.pc.util;

import java.security.MessageDigest;

public class MD5 {

	/** s的UTF-8字节的MD5, 32位小写十六进制 */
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
