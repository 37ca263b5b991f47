package kr.co.midetix.web.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class UtilDate {

	/**
	 * Timestamp 를 주어진 패턴(SimpleDateFormat)의 문자열로 변환, null 이면 빈 문자열
	 */
	public static String getTimestampFormat(Timestamp ts, String pattern) {
		if (ts == null) return "";
		// SimpleDateFormat holds mutable state, so one is built per call rather than shared.
		return new SimpleDateFormat(pattern).format(ts);
	}
}
