/*
 * Parses a tag-based search rule in the constructor and keeps the results for the getters:
 * where-clause entries for the search engine, range filters, and the words searched per field.
 * tokenizeRule splits the rule into operators, brackets and tag terms, converting each tag term at
 * once through tagTerm into a subtree built by its own Parser; a second Parser joins these into
 * one tree. Range terms add a FilterSet to filterList while tokenizing and leave a RANGE
 * placeholder, which dropRanges removes. The tree is then emitted as a flat WhereSet list with
 * brackets, and collectTerms walks it to fill the term maps.
 */
package kr.co.seldatix.search.rule;

import com.seldatix.ir.common.msg.protocol.query.FilterSet;
import com.seldatix.ir.common.msg.protocol.query.WhereSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.seldatix.search.rule.MARINER_FIELD.SCOPUS_MARINER_FIELD;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>The current search rules: {@code TAG=(expression)}</b>
 * <p/>
 * Tag terms are joined by AND, OR, NOT (any case) or side by side (AND), grouped by parentheses.
 * Inside a tag: words (side by side: all of them; in a code field: any of them), quoted phrases,
 * {@code *} for a prefix, AND / OR / NOT and parentheses. AND and NOT bind before OR. A tag on
 * several fields becomes an OR group in brackets; {@code PY=(a-b)} and {@code CITCOUNT=(a-b)}
 * become a range filter (joined by AND only).
 */
public class QueryConverterWoS {

	Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * OP_ALL and OP_ANY become a term's match mode in WhereSet; AND, OR, NOT, OPEN and CLOSE serve
	 * both as the parser's Token.op values and as the structural WhereSet entries that are
	 * emitted.
	 */
	static final byte OP_ALL = 1;
	static final byte OP_ANY = 2;
	static final byte AND = 5;
	static final byte OR = 6;
	static final byte NOT = 7;
	static final byte OPEN = 9;
	static final byte CLOSE = 10;
	/**
	 * The weight given to every emitted term.
	 */
	static final int WEIGHT = 150;

	/**
	 * Upper-case tag -> the fields it searches; written only by the static block below and read by
	 * tokenizeRule with the word upper-cased, so tags match in any case.
	 */
	static final Map<String, SCOPUS_MARINER_FIELD[]> TAGS = new HashMap<String, SCOPUS_MARINER_FIELD[]>();
	/** Fields of codes and numbers: words side by side mean any of them, and are kept as written. */
	static final Set<SCOPUS_MARINER_FIELD> CODE_FIELDS = Collections.unmodifiableSet(new LinkedHashSet<SCOPUS_MARINER_FIELD>(Arrays.asList(
			SCOPUS_MARINER_FIELD.EID, SCOPUS_MARINER_FIELD.DOI, SCOPUS_MARINER_FIELD.DOCTYPE, SCOPUS_MARINER_FIELD.SRCTYPE, SCOPUS_MARINER_FIELD.SRCID,
			SCOPUS_MARINER_FIELD.SORTYEAR, SCOPUS_MARINER_FIELD.ASJC, SCOPUS_MARINER_FIELD.FIRSTASJC, SCOPUS_MARINER_FIELD.AFFILCOUNTRY,
			SCOPUS_MARINER_FIELD.DAFFIL, SCOPUS_MARINER_FIELD.AUID, SCOPUS_MARINER_FIELD.CITCOUNT)));
	/**
	 * Matches a whole range such as " 2010 - 2015 " with optional spaces; tagTerm uses matches(),
	 * so "2010-2015 x" is read as words instead.
	 */
	static final Pattern RANGE_PATTERN = Pattern.compile("\\s*(\\d+)\\s*-\\s*(\\d+)\\s*");

	static {
		SCOPUS_MARINER_FIELD[] title = { SCOPUS_MARINER_FIELD.TITLE };
		SCOPUS_MARINER_FIELD[] keyword = { SCOPUS_MARINER_FIELD.AUTHKEY, SCOPUS_MARINER_FIELD.INDEXTERMS };
		TAGS.put("TI", title);
		TAGS.put("TITLE", title);
		TAGS.put("ABS", new SCOPUS_MARINER_FIELD[] { SCOPUS_MARINER_FIELD.ABS });
		// TS spans four fields, so Leaf.emit wraps each of its terms in brackets as an OR group.
		TAGS.put("TS", new SCOPUS_MARINER_FIELD[] { SCOPUS_MARINER_FIELD.TITLE, SCOPUS_MARINER_FIELD.ABS, SCOPUS_MARINER_FIELD.AUTHKEY,
				SCOPUS_MARINER_FIELD.INDEXTERMS });
		TAGS.put("KEY", keyword);
		TAGS.put("TK", keyword);
		TAGS.put("KW", keyword);
		TAGS.put("AUTHKEY", new SCOPUS_MARINER_FIELD[] { SCOPUS_MARINER_FIELD.AUTHKEY });
		TAGS.put("AU", new SCOPUS_MARINER_FIELD[] { SCOPUS_MARINER_FIELD.AUTHORNAME });
		TAGS.put("AU-ID", new SCOPUS_MARINER_FIELD[] { SCOPUS_MARINER_FIELD.AUID });
		TAGS.put("EID", new SCOPUS_MARINER_FIELD[] { SCOPUS_MARINER_FIELD.EID });
		TAGS.put("DOI", new SCOPUS_MARINER_FIELD[] { SCOPUS_MARINER_FIELD.DOI });
		TAGS.put("DOCTYPE", new SCOPUS_MARINER_FIELD[] { SCOPUS_MARINER_FIELD.DOCTYPE });
		TAGS.put("SRCTYPE", new SCOPUS_MARINER_FIELD[] { SCOPUS_MARINER_FIELD.SRCTYPE });
		TAGS.put("SRCID", new SCOPUS_MARINER_FIELD[] { SCOPUS_MARINER_FIELD.SRCID });
		// PY and CITCOUNT are the only tags that tagTerm accepts as a range.
		TAGS.put("PY", new SCOPUS_MARINER_FIELD[] { SCOPUS_MARINER_FIELD.SORTYEAR });
		TAGS.put("ASJC", new SCOPUS_MARINER_FIELD[] { SCOPUS_MARINER_FIELD.ASJC });
		TAGS.put("FIRST-ASJC", new SCOPUS_MARINER_FIELD[] { SCOPUS_MARINER_FIELD.FIRSTASJC });
		TAGS.put("AFFILCOUNTRY", new SCOPUS_MARINER_FIELD[] { SCOPUS_MARINER_FIELD.AFFILCOUNTRY });
		TAGS.put("DAFFIL", new SCOPUS_MARINER_FIELD[] { SCOPUS_MARINER_FIELD.DAFFIL });
		TAGS.put("CITCOUNT", new SCOPUS_MARINER_FIELD[] { SCOPUS_MARINER_FIELD.CITCOUNT });
	}

	/**
	 * Computed once in the constructor; the getter returns this same array.
	 */
	private final WhereSet[] whereSet;
	/**
	 * Filled by tagTerm during tokenizing, one FilterSet per range term, in rule order.
	 */
	private final List<FilterSet> filterList = new ArrayList<FilterSet>();
	/**
	 * Both term maps are filled by collectTerms at the end of the constructor and are returned
	 * directly by the getters, not as copies.
	 */
	private final Map<String, Set<String>> searchTerms = new LinkedHashMap<String, Set<String>>();
	private final Map<String, Set<String>> wildCardSearchTerms = new LinkedHashMap<String, Set<String>>();

	/**
	 * Converts the rule at once.
	 * 
	 * @throws QueryConverterException
	 *             for a rule it cannot read: an unknown tag, unbalanced brackets or quotes, a tag
	 *             without {@code =(}, an empty term, a misplaced operator or range
	 */
	public QueryConverterWoS(String searchRule) throws QueryConverterException {
		// A null, empty or blank rule is rejected with code 2001; every parse error goes through
		// error() with code 2002.
		if (searchRule == null || searchRule.trim().length() < 1) {
			throw new QueryConverterException("[ErrorCode-2001] 검색식이 비어 있습니다.");
		}
		searchRule = searchRule.trim();
		// tokenizeRule has already converted every tag term and queued its range filters before
		// this outer parse runs.
		Node root = new Parser(tokenizeRule(searchRule), searchRule).parse();
		// Must come before emit: RANGE has no fields, so if left in the tree it would emit an
		// IDX_ALL term with no words.
		root = dropRanges(root);
		// For example, PY=(2010-2015) alone makes dropRanges return null, so the where clause
		// becomes the ALL term while the range stays a filter.
		if (root == null) {
			// 범위 필터만 있는 경우 전체 검색
			root = Leaf.ALL;
		}
		List<WhereSet> wheres = new ArrayList<WhereSet>();
		// A parentOp of 0 means there is no enclosing operator, so the top operation gets no
		// brackets.
		root.emit(wheres, (byte) 0);
		whereSet = wheres.toArray(new WhereSet[0]);
		// Starts un-negated; the ALL and RANGE leaves are skipped there because their fields are
		// null.
		collectTerms(root, false);
		logger.debug("{} -> {}", searchRule, wheres);
	}

	public WhereSet[] getWhereSet() {
		return whereSet;
	}

	public FilterSet[] getFilterSet() {
		return filterList.toArray(new FilterSet[0]);
	}

	/** Field name -> the lower-case words searched in it, without {@code *}. */
	public Map<String, Set<String>> getSearchTerms() {
		return searchTerms;
	}

	/** Field name -> the lower-case words with {@code *} searched in it. */
	public Map<String, Set<String>> getWildCardSearchTerms() {
		return wildCardSearchTerms;
	}

	// ---------------------------------------------------------------- tokens

	static final int T_OP = 0;
	static final int T_OPEN = 1;
	static final int T_CLOSE = 2;
	static final int T_LEAF = 3;

	/**
	 * A unit for Parser: type is T_OP, T_OPEN, T_CLOSE or T_LEAF; op is set only for T_OP, and
	 * leaf only for T_LEAF, where it holds a ready subtree (a whole tag term at rule level).
	 */
	static class Token {
		final int type;
		final byte op;
		final Node leaf;

		Token(int type, byte op, Node leaf) {
			this.type = type;
			this.op = op;
			this.leaf = leaf;
		}
	}

	/**
	 * Returns AND, OR or NOT for those words in any case and 0 otherwise; callers read 0 as "not
	 * an operator".
	 */
	private static byte operator(String word) {
		if (word.equalsIgnoreCase("AND")) {
			return AND;
		} else if (word.equalsIgnoreCase("OR")) {
			return OR;
		} else if (word.equalsIgnoreCase("NOT")) {
			return NOT;
		}
		return 0;
	}

	/**
	 * Word boundaries at rule level; '=' ends a word, so "TI=(" and "TI =(" both yield the tag TI.
	 */
	private static boolean isDelim(char c) {
		return Character.isWhitespace(c) || c == '(' || c == ')' || c == '"' || c == '=';
	}

	/** The rule level: tag terms (each converted to a sub tree), operators and brackets. */
	private List<Token> tokenizeRule(String rule) throws QueryConverterException {
		List<Token> tokens = new ArrayList<Token>();
		int i = 0;
		int n = rule.length();
		while (i < n) {
			char c = rule.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '(') {
				tokens.add(new Token(T_OPEN, (byte) 0, null));
				i++;
			} else if (c == ')') {
				tokens.add(new Token(T_CLOSE, (byte) 0, null));
				i++;
			} else if (c == '"' || c == '=') {
				throw error("검색 필드(TAG=) 밖의 문자", rule.substring(i));
			} else {
				int start = i;
				while (i < n && !isDelim(rule.charAt(i))) {
					i++;
				}
				String word = rule.substring(start, i);
				// Looks past spaces without moving i: a word followed by '=' is a tag, and any
				// other word must be an operator.
				int j = i;
				while (j < n && Character.isWhitespace(rule.charAt(j))) {
					j++;
				}
				if (j < n && rule.charAt(j) == '=') {
					SCOPUS_MARINER_FIELD[] fields = TAGS.get(word.toUpperCase());
					if (fields == null) {
						throw error("지원하지 않는 검색 필드", word);
					}
					j++;
					while (j < n && Character.isWhitespace(rule.charAt(j))) {
						j++;
					}
					// For example, "TI=foo" fails here because only a bracket may follow the '='.
					if (j >= n || rule.charAt(j) != '(') {
						throw error("검색 필드 뒤에 =( 가 없습니다", rule.substring(start));
					}
					// closingBracket ignores brackets inside quotes, so TI=("a)b") ends at the
					// last ')'.
					int end = closingBracket(rule, j);
					// The text between the brackets is converted now; tagTerm may add a range
					// filter as a side effect.
					tokens.add(new Token(T_LEAF, (byte) 0, tagTerm(word.toUpperCase(), fields, rule.substring(j + 1, end))));
					i = end + 1;
				} else if (operator(word) != 0) {
					tokens.add(new Token(T_OP, operator(word), null));
				} else {
					throw error("검색 필드(TAG=) 밖의 단어", word);
				}
			}
		}
		return tokens;
	}

	/** The index of the bracket closing the one at open (brackets in quotes do not count). */
	private static int closingBracket(String rule, int open) throws QueryConverterException {
		// Counting starts at the opening bracket itself, so depth is 1 after the first character.
		int depth = 0;
		boolean quote = false;
		for (int k = open; k < rule.length(); k++) {
			char c = rule.charAt(k);
			if (c == '"') {
				quote = !quote;
			} else if (!quote && c == '(') {
				depth++;
			} else if (!quote && c == ')' && --depth == 0) {
				return k;
			}
		}
		// When the scan ends inside quotes, the open quote is reported rather than the bracket
		// mismatch.
		throw error(quote ? "닫히지 않은 따옴표" : "괄호 연산자의 개수가 일치하지 않습니다", rule.substring(open));
	}

	/** One tag term: a range filter, or the expression inside its brackets on the tag's fields. */
	private Node tagTerm(String tag, SCOPUS_MARINER_FIELD[] fields, String expression) throws QueryConverterException {
		Matcher m = RANGE_PATTERN.matcher(expression);
		// Only PY or CITCOUNT with a single "a-b" becomes a filter, holding the two bounds as
		// written.
		if ((tag.equals("PY") || tag.equals("CITCOUNT")) && m.matches()) {
			filterList.add(new FilterSet((byte) 3, fields[0].getFilterField(), new String[] { m.group(1), m.group(2) }));
			// RANGE is one shared placeholder, and dropRanges recognises it by identity.
			return Leaf.RANGE;
		}
		// Only the first field decides whether the tag is a code tag; each tag with several fields
		// maps to text fields only.
		boolean code = CODE_FIELDS.contains(fields[0]);
		List<Token> tokens = new ArrayList<Token>();
		List<String> words = new ArrayList<String>();
		int i = 0;
		int n = expression.length();
		// Runs one step past the end (i == n) with a pretend space, so the last pending words are
		// flushed.
		while (i <= n) {
			char c = i < n ? expression.charAt(i) : ' ';
			boolean wordChar = i < n && !Character.isWhitespace(c) && c != '(' && c != ')' && c != '"';
			if (wordChar) {
				int start = i;
				while (i < n && !Character.isWhitespace(expression.charAt(i)) && "()\"".indexOf(expression.charAt(i)) == -1) {
					i++;
				}
				String word = expression.substring(start, i);
				// An operator word ends the current run of words, so "a b AND c" gives the leaves
				// [a b] and [c].
				if (operator(word) != 0) {
					addWords(tokens, fields, words, code);
					tokens.add(new Token(T_OP, operator(word), null));
				} else {
					words.add(word);
				}
				continue;
			}
			// Brackets, quotes and the end flush pending words, but plain spaces do not, so words
			// separated only by spaces stay in one leaf.
			if (c == '(' || c == ')' || c == '"' || i == n) {
				addWords(tokens, fields, words, code);
			}
			if (c == '(') {
				tokens.add(new Token(T_OPEN, (byte) 0, null));
			} else if (c == ')') {
				tokens.add(new Token(T_CLOSE, (byte) 0, null));
			} else if (c == '"') {
				// A phrase is the text up to the next quote, split on white space; brackets inside
				// it are plain text.
				int end = expression.indexOf('"', i + 1);
				if (end == -1) {
					throw error("닫히지 않은 따옴표", expression);
				}
				List<String> phrase = new ArrayList<String>(Arrays.asList(expression.substring(i + 1, end).trim().split("\\s+")));
				// remove("") drops the single empty string that split returns for an empty trimmed
				// text, e.g. TI=("").
				phrase.remove("");
				if (phrase.isEmpty()) {
					throw error("빈 검색어", tag + "=(" + expression + ")");
				}
				tokens.add(new Token(T_LEAF, (byte) 0, new Leaf(fields, phrase, code, true)));
				// Setting i to end, then the i++ below, moves past the closing quote.
				i = end;
			}
			i++;
		}
		// For example, TI=() or TI=( ) yields no tokens at all.
		if (tokens.isEmpty()) {
			throw error("빈 검색어", tag + "=(" + expression + ")");
		}
		// Each tag term has its own Parser, so its brackets must balance inside the tag.
		return new Parser(tokens, tag + "=(" + expression + ")").parse();
	}

	/**
	 * The words are copied because the list is cleared and reused for the next run.
	 */
	private static void addWords(List<Token> tokens, SCOPUS_MARINER_FIELD[] fields, List<String> words, boolean code) {
		if (!words.isEmpty()) {
			tokens.add(new Token(T_LEAF, (byte) 0, new Leaf(fields, new ArrayList<String>(words), code, false)));
			words.clear();
		}
	}

	/**
	 * Returns rather than throws, so that callers write throw error(...).
	 */
	private static QueryConverterException error(String what, String where) {
		return new QueryConverterException("[ErrorCode-2002] 지원하지 않는 검색식(문법)이 포함되어 있습니다: " + what + " > " + where);
	}

	// ---------------------------------------------------------------- tree

	abstract static class Node {
		/**
		 * parentOp is the operator of the enclosing Operation, or 0 at the top.
		 */
		abstract void emit(List<WhereSet> out, byte parentOp);
	}

	static class Leaf extends Node {
		/**
		 * ALL searches IDX_ALL (its fields are null) and stands for the whole collection: it is
		 * used for a rule made only of ranges and as the left side of a leading NOT.
		 */
		static final Leaf ALL = new Leaf(null, Collections.singletonList("y"), false, false);
		/**
		 * RANGE marks a range term in the tree until dropRanges removes it.
		 */
		static final Leaf RANGE = new Leaf(null, Collections.<String> emptyList(), false, false);

		final SCOPUS_MARINER_FIELD[] fields;
		final List<String> words;
		final byte op;
		final String keyword;

		/** Words side by side: all of them (any in a code field); a phrase: its words in sequence, kept in quotes. */
		Leaf(SCOPUS_MARINER_FIELD[] fields, List<String> words, boolean code, boolean phrase) {
			this.fields = fields;
			this.words = words;
			// For example, the words [A B] give OP_ANY with keyword "A B" in DOCTYPE, but OP_ALL
			// in TITLE; a single word or a phrase always gives OP_ALL.
			this.op = (code && !phrase && words.size() > 1) ? OP_ANY : OP_ALL;
			StringBuilder sb = new StringBuilder();
			for (String w : words) {
				// Hyphens become spaces in text fields only: "e-mail" is searched as "e mail",
				// while a code such as a DOI keeps its hyphens.
				sb.append(sb.length() > 0 ? " " : "").append(code ? w : w.replaceAll("-", " "));
			}
			// Only a phrase of two or more words gets quotes; a one-word phrase stays a plain
			// word.
			this.keyword = (phrase && words.size() > 1) ? "\"" + sb + "\"" : sb.toString();
		}

		@Override
		void emit(List<WhereSet> out, byte parentOp) {
			// Only ALL and RANGE have null fields.
			if (fields == null) {
				out.add(new WhereSet("IDX_ALL", OP_ALL, keyword, WEIGHT));
				return;
			}
			// With several fields the output is (f1 term OR f2 term ...), so the group binds as
			// one operand.
			if (fields.length > 1) {
				out.add(new WhereSet(OPEN));
			}
			for (int i = 0; i < fields.length; i++) {
				if (i > 0) {
					out.add(new WhereSet(OR));
				}
				out.add(new WhereSet(fields[i].getIndexField(), op, keyword, WEIGHT));
			}
			if (fields.length > 1) {
				out.add(new WhereSet(CLOSE));
			}
		}
	}

	static class Operation extends Node {
		final byte op;
		final Node left;
		final Node right;

		Operation(byte op, Node left, Node right) {
			this.op = op;
			this.left = left;
			this.right = right;
		}

		/** Brackets where the operator changes and around every NOT, so no precedence is assumed. */
		@Override
		void emit(List<WhereSet> out, byte parentOp) {
			// For example, an OR inside an AND gets brackets, giving (a OR b) AND c; a chain a AND
			// b AND c gets none because parentOp equals op; and a NOT under any operator is always
			// bracketed.
			boolean bracket = parentOp != 0 && (parentOp != op || op == NOT);
			if (bracket) {
				out.add(new WhereSet(OPEN));
			}
			// Both children receive this op as their parentOp.
			left.emit(out, op);
			out.add(new WhereSet(op));
			right.emit(out, op);
			if (bracket) {
				out.add(new WhereSet(CLOSE));
			}
		}
	}

	/** or := and (OR and)*; and := unary ((AND | NOT | side by side) unary)*; a leading NOT means all NOT. */
	static class Parser {
		final List<Token> tokens;
		final String text;
		/**
		 * The index of the next unread token; a Parser reads its list once.
		 */
		int pos = 0;

		Parser(List<Token> tokens, String text) {
			this.tokens = tokens;
			this.text = text;
		}

		Node parse() throws QueryConverterException {
			Node node = parseOr();
			// Leftover tokens mean an extra ')' or an operand that appears where the expression
			// should have ended.
			if (pos < tokens.size()) {
				throw error(tokens.get(pos).type == T_CLOSE ? "괄호 연산자의 개수가 일치하지 않습니다" : "연산자의 위치", text);
			}
			return node;
		}

		private Token peek() {
			return pos < tokens.size() ? tokens.get(pos) : null;
		}

		private Node parseOr() throws QueryConverterException {
			Node left = parseAnd();
			// OR binds loosest: parseAnd consumes everything up to the next OR, so "a OR b AND c"
			// parses as a OR (b AND c).
			while (peek() != null && peek().type == T_OP && peek().op == OR) {
				pos++;
				left = new Operation(OR, left, parseAnd());
			}
			return left;
		}

		private Node parseAnd() throws QueryConverterException {
			Node left;
			// A leading NOT takes ALL as its left side without consuming the NOT; the loop below
			// then builds ALL NOT x.
			if (peek() != null && peek().type == T_OP && peek().op == NOT) {
				left = Leaf.ALL;
			} else {
				left = parseUnary();
			}
			// A bracket or leaf right after an operand means AND; AND and NOT are consumed as
			// operators, and OR ends the loop.
			while (peek() != null && (peek().type == T_OPEN || peek().type == T_LEAF || (peek().type == T_OP && peek().op != OR))) {
				byte op = AND;
				if (peek().type == T_OP) {
					op = peek().op;
					pos++;
				}
				// Left-associative: "a NOT b AND c" becomes (a NOT b) AND c.
				left = new Operation(op, left, parseUnary());
			}
			return left;
		}

		private Node parseUnary() throws QueryConverterException {
			Token t = peek();
			if (t == null) {
				// For example, "TI=(a) AND" runs out of tokens here.
				throw error("연산자 뒤에 검색어가 없습니다", text);
			}
			pos++;
			if (t.type == T_LEAF) {
				return t.leaf;
			}
			if (t.type == T_OPEN) {
				Node node = parseOr();
				if (peek() == null || peek().type != T_CLOSE) {
					throw error("괄호 연산자의 개수가 일치하지 않습니다", text);
				}
				pos++;
				return node;
			}
			// An operator where an operand is expected, e.g. "a AND OR b".
			throw error(t.type == T_CLOSE ? "괄호 연산자의 개수가 일치하지 않습니다" : "연산자의 위치", text);
		}
	}

	/** Range terms are filters: they leave the where clause, which only an AND can express. */
	private static Node dropRanges(Node node) throws QueryConverterException {
		if (node instanceof Operation) {
			Operation o = (Operation) node;
			Node left = dropRanges(o.left);
			Node right = dropRanges(o.right);
			// Under AND a removed side simply disappears: PY=(2010-2015) AND TI=(x) leaves TI=(x);
			// if both sides are removed, null goes up to the caller.
			if (o.op == AND && (left == null || right == null)) {
				return left == null ? right : left;
			}
			// Under OR or NOT a range cannot be dropped without changing the meaning, so TI=(x) OR
			// PY=(2010-2015) is an error.
			if (left == null || right == null) {
				throw error("범위 검색(PY=(a-b), CITCOUNT=(a-b))은 AND 로만 연결할 수 있습니다", "");
			}
			return new Operation(o.op, left, right);
		}
		// An identity check: only the shared RANGE instance is removed.
		return node == Leaf.RANGE ? null : node;
	}

	/** The words searched in text fields (not those after a NOT) by field, without the punctuation around them. */
	private void collectTerms(Node node, boolean negated) {
		if (node instanceof Operation) {
			Operation o = (Operation) node;
			collectTerms(o.left, negated);
			// Only the right side of a NOT is negated, and the negation passes down to everything
			// beneath it.
			collectTerms(o.right, negated || o.op == NOT);
			return;
		}
		Leaf leaf = (Leaf) node;
		// Skips ALL and RANGE (null fields), code fields, and words under a NOT.
		if (negated || leaf.fields == null || CODE_FIELDS.contains(leaf.fields[0])) {
			return;
		}
		for (SCOPUS_MARINER_FIELD f : leaf.fields) {
			for (String w : leaf.words) {
				// Strips leading and trailing characters that are not letters, digits or '*':
				// "(word)," gives "word" and "micro*." gives "micro*".
				w = w.replaceAll("^[^\\p{L}\\p{N}*]+|[^\\p{L}\\p{N}*]+$", "");
				if (w.length() < 1) {
					continue;
				}
				// Any '*' sends the word to the wildcard map; both maps are keyed by field name,
				// so TS=(cell) adds "cell" under TITLE, ABS, AUTHKEY and INDEXTERMS.
				Map<String, Set<String>> map = w.contains("*") ? wildCardSearchTerms : searchTerms;
				if (!map.containsKey(f.getValue())) {
					map.put(f.getValue(), new LinkedHashSet<String>());
				}
				// The LinkedHashSet drops duplicates and keeps first-seen order.
				map.get(f.getValue()).add(w.toLowerCase());
			}
		}
	}
}
