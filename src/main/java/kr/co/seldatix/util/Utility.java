/*
 * Formats a date as year-month-day hours:minutes:seconds in 24-hour time, using a new formatter on
 * each call.
 */
package kr.co.seldatix.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utility {

	/**
	 * 반출 파일 헤더의 lastmodifydate 값
	 */
	public static String getHeaderLastModified(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
