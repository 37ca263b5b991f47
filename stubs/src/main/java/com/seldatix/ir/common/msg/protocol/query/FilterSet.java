/*
 * Stand-in for the search engine's client library (not available): a filter of a query:
 * option 1 keeps documents whose field holds one of the values, 2 drops them, 3 keeps the
 * numeric range [values[0], values[1]].
 */
package com.seldatix.ir.common.msg.protocol.query;

import java.io.Serializable;
import java.util.Arrays;

public class FilterSet implements Serializable {

	private static final long serialVersionUID = 1L;

	private byte option;
	private String field;
	private String[] values;

	public FilterSet(byte option, String field, String value) {
		this(option, field, new String[] { value });
	}

	public FilterSet(byte option, String field, String[] values) {
		this.option = option;
		this.field = field;
		this.values = values;
	}

	public byte getOption() {
		return option;
	}

	public String getField() {
		return field;
	}

	public String[] getValues() {
		return values;
	}

	@Override
	public String toString() {
		return "FilterSet[" + option + ", " + field + ", " + Arrays.toString(values) + "]";
	}
}
