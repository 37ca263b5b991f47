package kr.co.draletor.db.mybatis;

import java.util.Set;

/**
 * Parameter holder for the HCP rank query: the registration date and the documents' eids.
 */
public class HCPParameter {
	String registDate;
	/**
	 * This is null until set, and the setter keeps the caller's set object itself.
	 */
	Set<String> eidSet;

	public String getRegistDate() {
		return registDate;
	}

	public void setRegistDate(String registDate) {
		this.registDate = registDate;
	}

	public Set<String> getEidSet() {
		return eidSet;
	}

	public void setEidSet(Set<String> eidSet) {
		this.eidSet = eidSet;
	}
}
