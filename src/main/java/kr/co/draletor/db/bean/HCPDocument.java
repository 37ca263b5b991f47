/*
 * Holds one row as plain values read and written through accessors: a document's eid, its
 * publication year kept as text, an ASJC code, a citation count and a ranking number; nothing is
 * checked or derived here.
 */
package kr.co.draletor.db.bean;

/**
 * One HCP (highly cited paper) row of a document for an ASJC code.
 */
public class HCPDocument {
	/**
	 * The fields have package access, so classes in the same package can read and set them without
	 * the accessors.
	 */
	String eid;
	String publication_year;
	String asjc_code;
	int cit_count;
	double ranking;

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public String getPublication_year() {
		return publication_year;
	}

	public void setPublication_year(String publication_year) {
		this.publication_year = publication_year;
	}

	public String getAsjc_code() {
		return asjc_code;
	}

	public void setAsjc_code(String asjc_code) {
		this.asjc_code = asjc_code;
	}

	public int getCit_count() {
		return cit_count;
	}

	public void setCit_count(int cit_count) {
		this.cit_count = cit_count;
	}

	public double getRanking() {
		return ranking;
	}

	public void setRanking(double ranking) {
		this.ranking = ranking;
	}
}
