/*
 * Hashes a string with SHA-256 over its UTF-8 bytes and returns the digest as 64 lowercase hex
 * characters, passing null through.
 */
package kr.co.seldatix.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHAEncrypt {

	/**
	 * SHA-256 hex 문자열, null 이면 null
	 */
	public static String getEncrypt(String s) {
		if (s == null) return null;
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// A negative byte such as -1 prints as ff, two digits each.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
