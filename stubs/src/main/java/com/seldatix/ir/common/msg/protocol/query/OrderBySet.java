/*
 * Stand-in for the search engine's client library (not available): a sort key of a query
 * (the option byte is a sort hint the stand-in does not use).
 */
package com.seldatix.ir.common.msg.protocol.query;

import java.io.Serializable;

public class OrderBySet implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean ascending;
	private String field;
	private byte option;

	public OrderBySet(boolean ascending, String field) {
		this(ascending, field, (byte) 0);
	}

	public OrderBySet(boolean ascending, String field, byte option) {
		this.ascending = ascending;
		this.field = field;
		this.option = option;
	}

	public boolean isAscending() {
		return ascending;
	}

	public String getField() {
		return field;
	}
}
