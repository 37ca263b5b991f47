/*
 * Holds author keywords in insertion order with duplicates dropped, using a LinkedHashSet; every
 * member is deprecated.
 */
package kr.co.midetix.web.db.bean;

import java.util.LinkedHashSet;

public class ScopusAuthorKeywordBean {
	
	@Deprecated
	LinkedHashSet<String> keywordList = new LinkedHashSet<String>();
	
	@Deprecated
	public void addKeyword(String keyword) {
		keywordList.add(keyword);
	}
	
	@Deprecated
	public LinkedHashSet<String> getKeywordList() {
		return keywordList;
	}
}
