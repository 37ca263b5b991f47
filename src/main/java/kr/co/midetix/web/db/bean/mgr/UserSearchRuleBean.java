package kr.co.midetix.web.db.bean.mgr;

import java.io.Serializable;

/**
 * USER_SEARCH_RULE 한 행의 검색식 : 사용자가 저장한 검색식(#SEQ 로 참조)
 */
public class UserSearchRuleBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is null until set. The DAO stores the column as read, even when it is null.
	 */
	private String searchRule;

	public String getSearchRule() {
		return searchRule;
	}
	public void setSearchRule(String searchRule) {
		this.searchRule = searchRule;
	}
}
