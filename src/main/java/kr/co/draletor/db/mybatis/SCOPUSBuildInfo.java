/*
 * Mutable bean of four String fields (year, registration date, database build count, index count),
 * each with a plain getter and setter; no value is checked or converted, so null or any text
 * passes through.
 */
package kr.co.draletor.db.mybatis;

public class SCOPUSBuildInfo {
	String year;
	String regDate;
	String dbBuildcount;
	String indexCount;
	
	public String getIndexCount() {
		return indexCount;
	}
	
	public void setIndexCount(String indexCount) {
		this.indexCount = indexCount;
	}
	
	public String getDbBuildcount() {
		return dbBuildcount;
	}

	
	public void setDbBuildcount(String dbBuildcount) {
		this.dbBuildcount = dbBuildcount;
	}
	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}
	

}
