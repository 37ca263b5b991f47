/*
 * Stand-in for another vendor's DWPI query converter library (not available). A saved DWPI rule
 * is a key=value list joined by "&" ("se=" the search expression, "ft=" its filter); "\:", "\,",
 * "\&" and "\=" are escaped characters, which stay in place (the caller removes the escapes).
 * convToDQuery returns the expression, and the filter ANDed to it, in the search rule language.
 */
package com.websqrd.fastcat.user.kisti;

public class DWPIQueryConverter {

	public String convToDQuery(String rule) {
		String se = "";
		String ft = "";
		// split on "&" not preceded by a backslash
		for (String item : rule.split("(?<!\\\\)&")) {
			int eq = item.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = item.substring(0, eq).trim();
			String value = item.substring(eq + 1).trim();
			if ("se".equals(key)) {
				se = value;
			} else if ("ft".equals(key)) {
				ft = value;
			}
		}
		if (se.length() > 0 && ft.length() > 0) {
			return "(" + se + ") AND (" + ft + ")";
		}
		return se.length() > 0 ? se : ft;
	}
}
