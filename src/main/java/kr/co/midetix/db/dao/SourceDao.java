/*
 * Holds a source id and a source title with getters and setters. Both start as empty strings.
 */
package kr.co.midetix.db.dao;

public class SourceDao {
	String source_id = "";
	String source_title = "";

	public String getSource_id() {
		return source_id;
	}

	public void setSource_id(String sourceId) {
		source_id = sourceId;
	}

	public String getSource_title() {
		return source_title;
	}

	public void setSource_title(String sourceTitle) {
		source_title = sourceTitle;
	}
}
