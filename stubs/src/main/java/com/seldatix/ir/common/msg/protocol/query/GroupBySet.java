/*
 * Stand-in for the search engine's client library (not available): a group-by of a query:
 * counts the matched documents per distinct value of the field.
 */
package com.seldatix.ir.common.msg.protocol.query;

import java.io.Serializable;

public class GroupBySet implements Serializable {

	private static final long serialVersionUID = 1L;

	private String field;

	public GroupBySet(String field) {
		this.field = field;
	}

	public String getField() {
		return field;
	}
}
