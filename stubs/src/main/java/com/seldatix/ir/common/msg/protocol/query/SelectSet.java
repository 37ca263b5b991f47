/*
 * Stand-in for the search engine's client library (not available): a field a query
 * returns per document (the option and length are display hints the stand-in does not use).
 */
package com.seldatix.ir.common.msg.protocol.query;

import java.io.Serializable;

public class SelectSet implements Serializable {

	private static final long serialVersionUID = 1L;

	private String field;
	private byte option;
	private int length;

	public SelectSet(String field) {
		this(field, (byte) 0, 0);
	}

	public SelectSet(String field, byte option) {
		this(field, option, 0);
	}

	public SelectSet(String field, byte option, int length) {
		this.field = field;
		this.option = option;
		this.length = length;
	}

	public String getField() {
		return field;
	}
}
