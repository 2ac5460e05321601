/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the digest as lowercase hex, two
 * characters per byte: 16 bytes become 32 characters. Both checked exceptions are rethrown as
 * RuntimeException, and a null argument fails with NullPointerException at getBytes.
 */
package com.altavio.zhiyou.custom;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 签名
 */
public class Md5 {

	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * @param s 要加密的内容（UTF-8）
	 * @return 32 位小写十六进制的 MD5
	 */
	public static String MD5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(s.getBytes("UTF-8"));
			char[] str = new char[bytes.length * 2];
			int k = 0;
			for (int i = 0; i < bytes.length; i++) {
				byte b = bytes[i];
				// >>> binds tighter than &, so the high nibble is shifted down before masking. The
				// mask also removes the sign extension of the promoted byte: byte 0xA3 (-93) gives
				// 'a' here and '3' on the next line.
				str[k++] = HEX[b >>> 4 & 0xf];
				str[k++] = HEX[b & 0xf];
			}
			return new String(str);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
