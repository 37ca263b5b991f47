/*
 * Stand-in for the search engine's client library (not available): the queries sent in one
 * request; the answer holds one result per query, in this order.
 */
package com.seldatix.ir.common.msg.protocol.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuerySet implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Query> queries;

	public QuerySet(int size) {
		queries = new ArrayList<Query>(size);
	}

	public void addQuery(Query query) {
		queries.add(query);
	}

	public List<Query> getQueries() {
		return queries;
	}
}
