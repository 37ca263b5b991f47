/*
 * Mutable bean holding a registration date and a registration year as Strings, each stored and
 * returned unchanged by its accessors.
 */
package kr.co.draletor.db.mybatis;

public class SCOPUSBuildParam {
	String regDate;
	String regYear;
	
	public String getRegDate() {
		return regDate;
	}
	
	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public String getRegYear() {
		return regYear;
	}

	public void setRegYear(String regYear) {
		this.regYear = regYear;
	}
}
