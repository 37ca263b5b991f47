/*
 * Stand-in for the search engine's client library (not available): the answer to one query,
 * the rows of the requested range (one char[] per selected field), the total number of matches
 * and the group-by counts.
 */
package com.seldatix.ir.common.msg.protocol.result;

import java.io.Serializable;

public class Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private int totalSize;
	private char[][][] rows = new char[0][][];
	private GroupResult[] groupResults = new GroupResult[0];
	private char[] brokerPagingInfo;

	public Result() {
	}

	public Result(int totalSize, char[][][] rows, GroupResult[] groupResults, char[] brokerPagingInfo) {
		this.totalSize = totalSize;
		this.rows = rows;
		this.groupResults = groupResults;
		this.brokerPagingInfo = brokerPagingInfo;
	}

	public int getTotalSize() {
		return totalSize;
	}

	/** The number of rows in this result (the requested range cut to the matches). */
	public int getRealSize() {
		return rows.length;
	}

	public char[] getResult(int row, int column) {
		return rows[row][column];
	}

	public GroupResult[] getGroupResults() {
		return groupResults;
	}

	/** Where the next page starts; the stand-in pages by the result range alone. */
	public char[] getBrokerPagingInfo() {
		return brokerPagingInfo;
	}
}
