/*
 * Read-only holder for one grant's id, acronym, agency and agency id; the fields have no setters
 * and are package-private.
 */
package kr.co.midetix.web.db.dao.xml;

public class GrantSchema {
	String grantID;
	String grantAcron;
	String grantAgency;
	String grantAgencyID;
	
	public String getGrantID() {
		return grantID;
	}
	public String getGrantAcron() {
		return grantAcron;
	}	
	
	public String getGrantAgency() {
		return grantAgency;
	}
	public String getGrantAgencyID() {
		return grantAgencyID;
	}	
}
