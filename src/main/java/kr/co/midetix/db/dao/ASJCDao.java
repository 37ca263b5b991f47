/*
 * Holds an ASJC code and its description, with getters and setters. Both start as empty strings
 * rather than null.
 */
package kr.co.midetix.db.dao;

public class ASJCDao {

	String asjc_code="";
	String description="";
	
	
	public String getAsjc_code() {
		return asjc_code;
	}
	public void setAsjc_code(String asjcCode) {
		asjc_code = asjcCode;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	
	
	
}
