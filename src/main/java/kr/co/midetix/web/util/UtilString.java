package kr.co.midetix.web.util;

public class UtilString {

	/**
	 * null 이면 빈 문자열
	 */
	public static String nullCkeck(String s) {
		return nullCkeck(s, false);
	}

	/**
	 * null 이면 빈 문자열, trim 이 true 이면 앞뒤 공백 제거
	 */
	public static String nullCkeck(String s, boolean trim) {
		if (s == null) return "";
		// With trim false the string comes back as passed; only null is replaced.
		return trim ? s.trim() : s;
	}
}
