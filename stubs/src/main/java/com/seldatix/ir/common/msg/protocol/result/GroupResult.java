/*
 * Stand-in for the search engine's client library (not available): the counts of one group-by,
 * one id per distinct value of the field and the number of matched documents holding it.
 */
package com.seldatix.ir.common.msg.protocol.result;

import java.io.Serializable;

public class GroupResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private char[][] ids;
	private int[] values;

	public GroupResult(char[][] ids, int[] values) {
		this.ids = ids;
		this.values = values;
	}

	public char[][] getIds() {
		return ids;
	}

	public int getIntValue(int index) {
		return values[index];
	}

	public int[] getIntValues() {
		return values;
	}
}
