/*
 * Bean holding one publication year, which starts at 1995 until the setter replaces it.
 */
package kr.co.draletor.db.bean;

public class HCPYearInfo {
	int publication_year=1995;

	public int getPublication_year() {
		return publication_year;
	}

	public void setPublication_year(int publication_year) {
		this.publication_year = publication_year;
	}

	

}
