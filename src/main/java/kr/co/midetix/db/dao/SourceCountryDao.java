/*
 * Holds a country code and a country name with getters and setters. Both fields start as empty
 * strings, never null.
 */
package kr.co.midetix.db.dao;

public class SourceCountryDao {

	String country_code="";
	String country_name="";


	public String getCountry_code() {
		return country_code;
	}


	public void setCountry_code(String countryCode) {
		country_code = countryCode;
	}


	public String getCountry_name() {
		return country_name;
	}


	public void setCountry_name(String countryName) {
		country_name = countryName;
	}
}
