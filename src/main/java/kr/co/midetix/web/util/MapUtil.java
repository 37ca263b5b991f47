/*
 * Turns a string array into a set of trimmed values, dropping blanks and duplicates.
 */
package kr.co.midetix.web.util;

import java.util.HashSet;

@Deprecated
public class MapUtil {
	public static HashSet<String> converHashSet(String[] data ){
		HashSet<String> result = new HashSet<String>();
		for(String v : data) {
			// Example: {" a", "a", "  "} yields {"a"}.
			v = v.trim();
			if(!"".equals(v)) {
				result.add(v);				
			}
		}
		return result;
	}
}
