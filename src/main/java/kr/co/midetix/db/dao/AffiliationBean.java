/*
 * Holds one row: a BigDecimal row number plus the afid and affiliation strings, with getters and
 * setters. Unlike the beans beside it, its fields start as null, not as empty strings.
 */
package kr.co.midetix.db.dao;

import java.math.BigDecimal;

public class AffiliationBean {
	
	private BigDecimal rownum;
	
	private String afid;		// affiliation.afid
	
	private String affiliation;	// affiliation.affiliation


	public BigDecimal getRownum() {
		return rownum;
	}


	public void setRownum(BigDecimal rownum) {
		this.rownum = rownum;
	}


	public String getAfid() {
		return afid;
	}


	public void setAfid(String afid) {
		this.afid = afid;
	}


	public String getAffiliation() {
		return affiliation;
	}


	public void setAffiliation(String affiliation) {
		this.affiliation = affiliation;
	}
	
	
	
	
	
}
