/*
 * Part of the search engine stand-in (the real engine is not available): runs one query over the
 * documents of a collection. Where: operands (index field, op 1 all / 2 any / 7 none of the
 * keywords) joined by 5 AND, 6 OR, 7 NOT, grouped by 9 "(" and 10 ")"; operands side by side mean
 * AND; AND and NOT bind tighter than OR and go left to right; a NOT with nothing before it
 * negates. Words match case-insensitively, "abc*" matches words starting with abc, and a keyword
 * made of several words (an EID, a quoted phrase) matches them in sequence. Filter: option 1 keeps documents
 * whose field holds one of the values, 2 drops them, 3 keeps the numeric range [from, to].
 * Order by the fields given (numeric where both values are numbers), select each field's text
 * ("" when absent), group by counts the matches per distinct field value, rows of the range
 * [start, end] (0-based, inclusive); the total counts all matches.
 */
package com.seldatix.ir.server;

import com.seldatix.ir.common.msg.protocol.query.FilterSet;
import com.seldatix.ir.common.msg.protocol.query.GroupBySet;
import com.seldatix.ir.common.msg.protocol.query.OrderBySet;
import com.seldatix.ir.common.msg.protocol.query.Query;
import com.seldatix.ir.common.msg.protocol.query.SelectSet;
import com.seldatix.ir.common.msg.protocol.query.WhereSet;
import com.seldatix.ir.common.msg.protocol.result.GroupResult;
import com.seldatix.ir.common.msg.protocol.result.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class QueryEvaluator {

	private static final byte AND = 5, OR = 6, NOT = 7, OPEN = 9, CLOSE = 10;

	private final List<Map<String, String>> documents;

	QueryEvaluator(List<Map<String, String>> documents) {
		this.documents = documents;
	}

	Result search(Query query) throws SearchException {
		WhereSet[] where = query.getWhere();
		Node condition = null;
		if (where != null && where.length > 0) {
			Parser parser = new Parser(where);
			condition = parser.expression();
			if (parser.pos < where.length) {
				throw new SearchException(SearchException.MALFORMED_WHERE, "malformed where: unexpected " + where[parser.pos]);
			}
		}
		List<Map<String, String>> matches = new ArrayList<Map<String, String>>();
		for (Map<String, String> doc : documents) {
			if ((condition == null || condition.matches(doc)) && passesFilters(doc, query.getFilter())) {
				matches.add(doc);
			}
		}
		sort(matches, query.getOrderby());

		int total = matches.size();
		int start = Math.max(0, query.getResultStart());
		int end = Math.min(total - 1, query.getResultEnd());
		SelectSet[] select = query.getSelect() == null ? new SelectSet[0] : query.getSelect();
		List<char[][]> rows = new ArrayList<char[][]>();
		for (int i = start; i <= end; i++) {
			char[][] row = new char[select.length][];
			for (int c = 0; c < select.length; c++) {
				row[c] = text(matches.get(i), select[c].getField()).toCharArray();
			}
			rows.add(row);
		}
		return new Result(total, rows.toArray(new char[0][][]), group(matches, query.getGroupBy()),
				String.valueOf(Math.max(start, end + 1)).toCharArray());
	}

	private static String text(Map<String, String> doc, String field) {
		String value = doc.get(field);
		return value == null ? "" : value;
	}

	private static List<String> values(Map<String, String> doc, String field) {
		List<String> values = new ArrayList<String>();
		for (String v : text(doc, field).split("\n")) {
			if (v.trim().length() > 0) {
				values.add(v.trim());
			}
		}
		return values;
	}

	private boolean passesFilters(Map<String, String> doc, FilterSet[] filters) throws SearchException {
		if (filters == null) {
			return true;
		}
		for (FilterSet f : filters) {
			List<String> docValues = values(doc, f.getField());
			String[] wanted = f.getValues();
			boolean hit = false;
			if (f.getOption() == 1 || f.getOption() == 2) {
				for (String v : docValues) {
					for (String w : wanted) {
						hit |= w != null && v.equalsIgnoreCase(w.trim());
					}
				}
				if (hit != (f.getOption() == 1)) {
					return false;
				}
			} else if (f.getOption() == 3 && wanted.length == 2) {
				double from = bound(wanted[0]);
				double to = bound(wanted[1]);
				for (String v : docValues) {
					Double d = number(v);
					hit |= d != null && d >= from && d <= to;
				}
				if (!hit) {
					return false;
				}
			} else {
				throw new SearchException(SearchException.MALFORMED_FILTER, "malformed filter: " + f);
			}
		}
		return true;
	}

	private static double bound(String text) throws SearchException {
		Double d = text == null ? null : number(text);
		if (d == null) {
			throw new SearchException(SearchException.MALFORMED_FILTER, "range bound is no number: " + text);
		}
		return d;
	}

	private static Double number(String text) {
		try {
			return Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static void sort(List<Map<String, String>> matches, final OrderBySet[] orderBy) {
		if (orderBy == null || orderBy.length == 0) {
			return;
		}
		Collections.sort(matches, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				for (OrderBySet o : orderBy) {
					String va = text(a, o.getField()).trim();
					String vb = text(b, o.getField()).trim();
					Double na = number(va);
					Double nb = number(vb);
					int c = na != null && nb != null ? na.compareTo(nb) : va.compareToIgnoreCase(vb);
					if (c != 0) {
						return o.isAscending() ? c : -c;
					}
				}
				return 0;
			}
		});
	}

	private static GroupResult[] group(List<Map<String, String>> matches, GroupBySet[] groupBy) {
		if (groupBy == null) {
			return new GroupResult[0];
		}
		GroupResult[] results = new GroupResult[groupBy.length];
		for (int g = 0; g < groupBy.length; g++) {
			TreeMap<String, Integer> counts = new TreeMap<String, Integer>();
			for (Map<String, String> doc : matches) {
				for (String v : new LinkedHashSet<String>(values(doc, groupBy[g].getField()))) {
					Integer c = counts.get(v);
					counts.put(v, c == null ? 1 : c + 1);
				}
			}
			char[][] ids = new char[counts.size()][];
			int[] values = new int[counts.size()];
			int i = 0;
			for (Map.Entry<String, Integer> e : counts.entrySet()) {
				ids[i] = e.getKey().toCharArray();
				values[i++] = e.getValue();
			}
			results[g] = new GroupResult(ids, values);
		}
		return results;
	}

	/** The words of a text, lower case; "*" stays as part of a word (a wildcard in keywords). */
	static List<String> words(String text) {
		List<String> words = new ArrayList<String>();
		for (String w : text.toLowerCase().split("[^\\p{L}\\p{N}*]+")) {
			if (w.length() > 0) {
				words.add(w);
			}
		}
		return words;
	}

	interface Node {
		boolean matches(Map<String, String> doc);
	}

	/** An operand: whether all (1), any (2) or none (7) of its keywords are in the field. */
	static class Operand implements Node {
		final String field;
		final byte op;
		final List<List<String>> keywords = new ArrayList<List<String>>();

		Operand(WhereSet w) throws SearchException {
			field = new String(w.getField());
			op = w.getOperation();
			if (op != 1 && op != 2 && op != NOT) {
				throw new SearchException(SearchException.MALFORMED_WHERE, "malformed where: unknown match op " + w);
			}
			// a quoted phrase ("deep learning") is one keyword, its words in sequence
			String phrase = null;
			for (char[] k : w.getKeywords()) {
				String word = new String(k);
				if (phrase == null && word.startsWith("\"") && !(word.length() > 1 && word.endsWith("\""))) {
					phrase = word;
					continue;
				}
				if (phrase != null) {
					word = phrase + " " + word;
					phrase = word.endsWith("\"") ? null : word;
					if (phrase != null) {
						continue;
					}
				}
				addKeyword(word);
			}
			if (phrase != null) {
				addKeyword(phrase);
			}
		}

		private void addKeyword(String keyword) {
			List<String> kw = words(keyword);
			if (!kw.isEmpty()) {
				keywords.add(kw);
			}
		}

		@Override
		public boolean matches(Map<String, String> doc) {
			List<List<String>> fieldValues = new ArrayList<List<String>>();
			for (String v : text(doc, field).split("\n")) {
				fieldValues.add(words(v));
			}
			int found = 0;
			for (List<String> kw : keywords) {
				for (List<String> value : fieldValues) {
					if (contains(value, kw)) {
						found++;
						break;
					}
				}
			}
			if (op == 1) {
				return found == keywords.size();
			}
			return op == 2 ? found > 0 : found == 0;
		}

		private static boolean contains(List<String> value, List<String> kw) {
			for (int i = 0; i + kw.size() <= value.size(); i++) {
				boolean all = true;
				for (int j = 0; j < kw.size() && all; j++) {
					all = wordMatches(value.get(i + j), kw.get(j));
				}
				if (all) {
					return true;
				}
			}
			return false;
		}

		private static boolean wordMatches(String word, String keyword) {
			if (keyword.endsWith("*")) {
				return word.startsWith(keyword.substring(0, keyword.length() - 1).replace("*", ""));
			}
			return word.equals(keyword);
		}
	}

	/** Recursive descent over the where items: expression = term {OR term}, term = factor {[AND|NOT] factor}. */
	static class Parser {
		final WhereSet[] items;
		int pos;

		Parser(WhereSet[] items) {
			this.items = items;
		}

		private boolean at(byte op) {
			return pos < items.length && items[pos].getField() == null && items[pos].getOperation() == op;
		}

		Node expression() throws SearchException {
			Node left = term();
			while (at(OR)) {
				pos++;
				final Node a = left, b = term();
				left = new Node() {
					@Override
					public boolean matches(Map<String, String> doc) {
						return a.matches(doc) || b.matches(doc);
					}
				};
			}
			return left;
		}

		private Node term() throws SearchException {
			Node left = factor();
			while (pos < items.length && !at(OR) && !at(CLOSE)) {
				final boolean negate = at(NOT);
				if (negate || at(AND)) {
					pos++;
				}
				final Node a = left, b = factor();
				left = new Node() {
					@Override
					public boolean matches(Map<String, String> doc) {
						return a.matches(doc) && b.matches(doc) != negate;
					}
				};
			}
			return left;
		}

		private Node factor() throws SearchException {
			if (pos >= items.length) {
				throw new SearchException(SearchException.MALFORMED_WHERE, "malformed where: an operand is missing at the end");
			}
			WhereSet w = items[pos++];
			if (w.getField() != null) {
				return new Operand(w);
			}
			if (w.getOperation() == OPEN) {
				Node inner = expression();
				if (!at(CLOSE)) {
					throw new SearchException(SearchException.MALFORMED_WHERE, "malformed where: unbalanced brackets");
				}
				pos++;
				return inner;
			}
			if (w.getOperation() == NOT) {
				final Node inner = factor();
				return new Node() {
					@Override
					public boolean matches(Map<String, String> doc) {
						return !inner.matches(doc);
					}
				};
			}
			throw new SearchException(SearchException.MALFORMED_WHERE, "malformed where: an operand is missing before " + w);
		}
	}
}
