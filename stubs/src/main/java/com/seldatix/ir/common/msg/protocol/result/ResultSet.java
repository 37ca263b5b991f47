/*
 * Stand-in for the search engine's client library (not available): the results of a query set,
 * one per query.
 */
package com.seldatix.ir.common.msg.protocol.result;

import java.io.Serializable;

public class ResultSet implements Serializable {

	private static final long serialVersionUID = 1L;

	private Result[] resultList;

	public ResultSet(Result[] resultList) {
		this.resultList = resultList;
	}

	public Result[] getResultList() {
		return resultList;
	}

	public Result getResult(int index) {
		return resultList[index];
	}
}
