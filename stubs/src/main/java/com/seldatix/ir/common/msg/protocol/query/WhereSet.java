/*
 * Stand-in for the search engine's client library (not available): one item of a query's where
 * clause, either an operator (5 AND, 6 OR, 7 NOT, 9 open and 10 close bracket) or an operand
 * (index field, match op 1 all / 2 any / 7 none of the keywords, keyword text, weight).
 */
package com.seldatix.ir.common.msg.protocol.query;

import java.io.Serializable;

public class WhereSet implements Serializable {

	private static final long serialVersionUID = 1L;

	private byte operation;
	private String field;
	private String keyword;
	private int weight;

	public WhereSet(byte operation) {
		this.operation = operation;
	}

	public WhereSet(String field, byte operation, String keyword) {
		this(field, operation, keyword, 100);
	}

	public WhereSet(String field, byte operation, String keyword, int weight) {
		this.field = field;
		this.operation = operation;
		this.keyword = keyword;
		this.weight = weight;
	}

	public byte getOperation() {
		return operation;
	}

	/** The index field, or null for an operator. */
	public char[] getField() {
		return field == null ? null : field.toCharArray();
	}

	/** The keyword split on white space (one empty keyword for a blank text). */
	public char[][] getKeywords() {
		if (keyword == null) {
			return new char[0][];
		}
		String[] words = keyword.trim().split("\\s+");
		char[][] keywords = new char[words.length][];
		for (int i = 0; i < words.length; i++) {
			keywords[i] = words[i].toCharArray();
		}
		return keywords;
	}

	@Override
	public String toString() {
		if (field == null) {
			return "WhereSet[" + operation + "]";
		}
		return "WhereSet[" + field + ", " + operation + ", " + keyword + ", " + weight + "]";
	}
}
