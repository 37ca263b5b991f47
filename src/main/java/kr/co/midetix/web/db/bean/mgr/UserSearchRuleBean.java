package kr.co.midetix.web.db.bean.mgr;

import java.io.Serializable;

/**
 * USER_SEARCH_RULE 한 행 : 사용자가 저장한 검색식과 그 순번(#SEQ 로 참조)
 */
public class UserSearchRuleBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userID;
	private int seq;
	private String searchRule;

	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public String getSearchRule() {
		return searchRule;
	}
	public void setSearchRule(String searchRule) {
		this.searchRule = searchRule;
	}
}
