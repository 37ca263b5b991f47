/*
 * Stand-in for the search engine's client library (not available): one search of a collection
 * (from), with its where, filter, order by, select, group by and result range [start, end]
 * (0-based, inclusive). The flags and options are hints for the real engine's logging,
 * thesaurus and broker; the stand-in keeps them and searches the same way whatever they say.
 */
package com.seldatix.ir.common.msg.protocol.query;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Query implements Serializable {

	private static final long serialVersionUID = 1L;

	private String highlightStart;
	private String highlightEnd;
	private String from;
	private SelectSet[] select;
	private WhereSet[] where;
	private FilterSet[] filter;
	private GroupBySet[] groupBy;
	private OrderBySet[] orderby;
	private int resultStart;
	private int resultEnd;
	private Map<String, String> values = new HashMap<String, String>();
	private char[] brokerPagingInfo;
	private boolean search;
	private boolean printQuery;
	private boolean debug;
	private boolean faultless;
	private boolean loggable;
	private boolean brokerPrevious;
	private boolean ignoreBrokerTimeout;
	private int searchOption;
	private int thesaurusOption;

	public Query() {
		this("", "");
	}

	/** The highlight tags put around matched words (the stand-in does not highlight). */
	public Query(String highlightStart, String highlightEnd) {
		this.highlightStart = highlightStart;
		this.highlightEnd = highlightEnd;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public SelectSet[] getSelect() {
		return select;
	}

	public void setSelect(SelectSet[] select) {
		this.select = select;
	}

	public WhereSet[] getWhere() {
		return where;
	}

	public void setWhere(WhereSet[] where) {
		this.where = where;
	}

	public FilterSet[] getFilter() {
		return filter;
	}

	public void setFilter(FilterSet[] filter) {
		this.filter = filter;
	}

	public GroupBySet[] getGroupBy() {
		return groupBy;
	}

	public void setGroupBy(GroupBySet[] groupBy) {
		this.groupBy = groupBy;
	}

	public OrderBySet[] getOrderby() {
		return orderby;
	}

	public void setOrderby(OrderBySet[] orderby) {
		this.orderby = orderby;
	}

	public int getResultStart() {
		return resultStart;
	}

	public int getResultEnd() {
		return resultEnd;
	}

	public void setResult(int start, int end) {
		this.resultStart = start;
		this.resultEnd = end;
	}

	public void setValue(String key, String value) {
		values.put(key, value);
	}

	public void setBrokerPagingInfo(char[] brokerPagingInfo) {
		this.brokerPagingInfo = brokerPagingInfo;
	}

	public void setBrokerPagingInfo(String brokerPagingInfo) {
		this.brokerPagingInfo = brokerPagingInfo == null ? null : brokerPagingInfo.toCharArray();
	}

	public void setSearch(boolean search) {
		this.search = search;
	}

	public void setPrintQuery(boolean printQuery) {
		this.printQuery = printQuery;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setFaultless(boolean faultless) {
		this.faultless = faultless;
	}

	public void setLoggable(boolean loggable) {
		this.loggable = loggable;
	}

	public void setBrokerPrevious(boolean brokerPrevious) {
		this.brokerPrevious = brokerPrevious;
	}

	public void setIgnoreBrokerTimeout(boolean ignoreBrokerTimeout) {
		this.ignoreBrokerTimeout = ignoreBrokerTimeout;
	}

	public void setSearchOption(int searchOption) {
		this.searchOption = searchOption;
	}

	public void setThesaurusOption(int thesaurusOption) {
		this.thesaurusOption = thesaurusOption;
	}
}
