/*
 * Turns an advanced search string, where each rule reads like "(terms).field1.field2.", into the
 * WhereSet, FilterSet and OrderBySet arrays of the search protocol. The constructor normalizes
 * whitespace once. getWhereSet then walks the text and cuts it into field rules. It turns each
 * rule's terms into one flat sequence of operation codes (5 AND, 6 OR, 7 NOT, 9 open and 10 close
 * parenthesis, and 1, 2 or 7 for a term) and checks that the parentheses balance. Sorting rules
 * met on the way are parked in orderBySetTerm and only become OrderBySets in getOrderBySet, so
 * that call builds the WhereSets first. Results and scratch buffers are instance state, so one
 * converter serves one query.
 */
package kr.co.seldatix.search.rule;

import com.seldatix.ir.common.msg.protocol.query.FilterSet;
import com.seldatix.ir.common.msg.protocol.query.OrderBySet;
import com.seldatix.ir.common.msg.protocol.query.WhereSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.seldatix.search.rule.MARINER_FIELD.SCOPUS_MARINER_FIELD;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>Scopus 또는 Mariner의 검색식 생성 로직 클래스</b>
 * <p/>
 * 사용자가 입력한 질의에 대한 의미를 파악하여 스펙에 맞는 검색식을 생성하는 로직이 포함되어 있다.
 */
@Deprecated
public class QueryConverter {

	// 검색필드 default 연산자
	private byte FIELD_OP = 6;

	Logger logger = LoggerFactory.getLogger(this.getClass());
	/**
	 * Query after queryRefiner; every later step reads this normalized form, not the caller's
	 * text.
	 */
	String advancedQuery;
	/**
	 * Set by makeWhereSet before it parses. getWhereSetList calls back into getFilterSet when the
	 * query has no field rules, and this flag keeps that call from starting a second parse.
	 */
	boolean executeMakeWhere = false;
	// orderby 용 term list -> query 문자열 전체
	LinkedList<List<String>> orderBySetTerm = new LinkedList<List<String>>();
	// filterset & whereset 용 list
	LinkedList<FilterSet> filterSetList;
	LinkedList<WhereSet> whereSetList;

	// sortset 용 list
	LinkedList<OrderBySet> orderBySetList;

	// whereset 용 & filterset 용 array
	private WhereSet[] whereSetResult = null;
	/**
	 * Cache of makeFilterSet's result; getFilterSet returns it once it is set.
	 */
	private FilterSet[] filterSetResult = null;
	/**
	 * Overwritten by every makeOrderBySet call; getOrderBySet always rebuilds instead of returning
	 * it.
	 */
	private OrderBySet[] orderBySetResult = null;

	/**
	 * Used by queryRefiner: REGX1 pulls a ")" back onto the dot before it, REGX2 leaves a single
	 * space between a dot and "(", REGX3 collapses whitespace runs, REGX4 turns line breaks into
	 * spaces, and REGX6 and REGX7 join "( (" and ") )".
	 */
	static final String REGX1 = "\\.[\\s]{1,}\\)";
	static final String REGX2 = "\\.[\\s]{1,}\\(";
	public static final String REGX3 = "[\\s]{1,}";
	public static final String REGX4 = "[\r\n]";
	public static final String REGX5 = "\\.[\\s]{1,}(?![(OR)(AND)(NOT)\\(\\)@])";
	public static final String REGX6 = "(\\(\\s{1,}\\()";
	public static final String REGX7 = "(\\)\\s{1,}\\))";

	static Pattern queryPattern = Pattern.compile("(?<=\\()[^()]*.(?=\\))");
	/**
	 * Captures the field name right after a dot: a run of letters, '_', '-' and, because the class
	 * lists it, ','. "(x).ti.ab." yields "ti" and "ab".
	 */
	static Pattern fieldPattern = Pattern.compile("(?<=\\.)([a-z,A-Z,_-]{1,})");
	static Pattern phrasePattern = Pattern.compile("(?<=\")[^\"\"]*(?=\")");
	static Pattern querySortingPattern = Pattern.compile("(?i)(\\()[^()]*.(\\)\\.sorting\\.)");

	/**
	 * These scratch buffers and the term list are reset at the start of each use: stBuf by
	 * termExtract, strBuf by convertBasisRuleWhereSet, and termList by searchRuleExtract, which
	 * returns this same list object.
	 */
	StringBuffer stBuf = new StringBuffer();
	StringBuilder strBuf = new StringBuilder();

	List<String> termList = new LinkedList<String>();

	/**
	 * The query is refined once here; a null query makes replaceAll throw NullPointerException.
	 */
	@Deprecated
	public QueryConverter(String advancedQuery) {
		this.advancedQuery = queryRefiner(advancedQuery);
		orderBySetTerm.clear();
	}

	@Deprecated
	public String getRefineQuery() {
		return advancedQuery;
	}

	@Deprecated
	private static String queryRefiner(String query) {

		// Line breaks become spaces before whitespace is collapsed, and "( (" and ") )" are joined
		// only after space runs are single. For example ".   )" becomes ".)" and ".  (" becomes ".
		// (".
		return query.replaceAll(REGX4, " ").replaceAll(REGX1, ".\\)").replaceAll(REGX2, ". (").replaceAll(REGX3, " ").replaceAll(REGX6, "((")
				.replaceAll(REGX7, "))");
	}

	/**
	 * Refines the text, then renames every key of FieldConversion._CUSTOM_FIELD_INFO_REVERSE that
	 * sits between two dots to its mapped name. Each key is used as a regex pattern.
	 */
	@Deprecated
	public static String queryConversion(String advancedQuery) {
		String q = queryRefiner(advancedQuery);
		for (Map.Entry<String, String> e : FieldConversion._CUSTOM_FIELD_INFO_REVERSE.entrySet()) {
			q = q.replaceAll("(?<=\\.)(" + e.getKey() + ")(?=\\.)", e.getValue());
		}
		return q;
	}

	/**
	 * Works on the already refined query and needs only a dot before the key, so a key matching
	 * the start of a longer name after a dot is rewritten too.
	 */
	@Deprecated
	public String queryConversion() {
		String q = advancedQuery;
		for (Map.Entry<String, String> e : FieldConversion._CUSTOM_FIELD_INFO_REVERSE.entrySet()) {
			q = q.replaceAll("(?<=\\.)(" + e.getKey() + ")", e.getValue());
		}
		return q;
	}

	/**
	 * Splits the filter-free query into field rules and joins their WhereSets. A rule ends at a
	 * space that follows '.' or ')' once a dot has been seen outside double quotes, and each rule
	 * goes through convertBasisRuleWhereSet. Example: "(a).ti. (b).ab." gives the rule "(a).ti. "
	 * and the rest "(b).ab.", joined by an inserted AND (5).
	 */
	@Deprecated
	private LinkedList<WhereSet> getWhereSetList() throws Exception {

		String q = AdvanceSearchParserUtil.removeFilterSearchRule(this.advancedQuery);
		q = queryRefiner(q);
		logger.debug(q);
		LinkedList<WhereSet> result = new LinkedList<WhereSet>();

		// 1. 모든 필드 검색
		if (q.indexOf("(") == -1 || q.indexOf(")") == -1 || q.indexOf(".") == -1) {
			// Without any '(', ')' or '.' there is no field rule. The list stays empty unless
			// filters exist; in that case a match-all IDX_ALL condition gives the filters
			// something to narrow.
			FilterSet[] f = getFilterSet();
			if (f.length > 0) {
				// 필터만 있는 경우 전체 검색 WhereSet 추가
				result.add(new WhereSet("IDX_ALL", (byte) 1, "y", 150));
			}
			logger.debug(result.toString());
			return result;
		}

		char[] charArr = q.toCharArray();
		char prev = ' ';
		StringBuilder sb = new StringBuilder();

		boolean isFieldDelim = false;
		boolean startDoubleQuater = false;
		for (char cur : charArr) {
			// 1. ( ) 처리
			if (prev == '(' && cur == ')') {
				// An empty "()" is dropped: the '(' already buffered is deleted and the ')'
				// skipped, leaving prev unchanged.
				sb.deleteCharAt(sb.length() - 1);
				continue;
			} else {
				sb.append(cur);
			}
			// 2. 'double quater' ("") 처리
			switch (cur) {
				// Tracks whether the scan is inside a quoted phrase, so that a ". " inside quotes
				// does not end the rule.
				case '"':
					if (startDoubleQuater) {
						startDoubleQuater = false;
					} else {
						startDoubleQuater = true;
					}
					break;
			}
			// 3. 검색필드형 규칙 하나 완성 조건
			if ((prev == '.' || prev == ')') && cur == ' ' && isFieldDelim && !startDoubleQuater) {
				List<WhereSet> whereSetList = convertBasisRuleWhereSet(sb.toString());
				// A rule that yields nothing, such as a sorting rule, is discarded along with its
				// buffer; isFieldDelim stays set.
				if (whereSetList.size() == 0) {
					sb.setLength(0);
					continue;
				}
				WhereSet ws = whereSetList.get(0);

				// Neighbouring rules are ANDed unless the new rule already starts with AND, OR or
				// NOT.
				if (result.size() > 0) {
					byte os = ws.getOperation();
					switch (os) {
						case 7:
							break;
						case 6:
							break;
						case 5:
							break;
						default:
							result.add(new WhereSet((byte) 5));
					}
				}
				result.addAll(whereSetList);
				sb.setLength(0);
				isFieldDelim = false;
			}
			if (cur == '.') {
				isFieldDelim = true;
			}
			prev = cur;
		}

		// Text left after the last boundary is the final rule and is joined the same way.
		List<WhereSet> whereSetList = convertBasisRuleWhereSet(sb.toString());
		logger.debug(whereSetList.toString());

		if (whereSetList.size() > 0) {
			WhereSet ws = whereSetList.get(0);
			if (result.size() > 0) {
				byte os = ws.getOperation();
				switch (os) {
					case 7:
						break;
					case 6:
						break;
					case 5:
						break;
					default:
						result.add(new WhereSet((byte) 5));
				}
			}
		}
		result.addAll(whereSetList);
		// 제일 앞에 AND, OR 는 삭제되어야 한다. (empty when the query holds only a sorting rule)
		byte fop = result.isEmpty() ? 0 : result.getFirst().getOperation();
		// fop is read before removal. A leading AND or OR has no left operand. A leading NOT gets
		// IDX_ALL in front, so it reads "everything NOT ...".
		if (fop == 5 || fop == 6) {
			result.removeFirst();
		}

		// 제일 앞에 NOT(7) 이 있으면 앞에 전체 필드검색을 추가해야 한다.
		if (fop == 7) {
			result.addFirst(new WhereSet("IDX_ALL", (byte) 1, "y", 150));
		}

		return result;
	}

	/**
	 * Builds the WhereSets for one "(terms).fields." core. Every field named anywhere in the core,
	 * with quoted phrases removed and after FieldConversion, must also appear in the trailing
	 * field list, or error 1001 follows. A trailing part that does not end in '.' gives error
	 * 1002. Example: "(cancer.ti.).ab." names ti inside but lists only ab, so it is rejected.
	 */
	@Deprecated
	private List<WhereSet> makeWhereSet(String query, List<String> prevList) throws Exception {

		try {
			query = queryRefiner(query);

			if (query.length() < 1) {
				return Collections.EMPTY_LIST;
			}

			// 검색필드 스펙 체크 용 HashSet
			Set<String> field = new HashSet<String>();

			// 기본 문법이랑 체크
			Set<String> field_check = new HashSet<String>();

			Matcher m = fieldPattern.matcher(query.replaceAll("(\\\".*\\\")", ""));

			while (m.find()) {
				String f = m.group().trim();
				f = FieldConversion.conversionField(f);
				field_check.add(f);
			}
			String fieldInfo = query.substring(query.lastIndexOf(")") + 1, query.length()).trim();
			if (!fieldInfo.endsWith(".")) {
				// 필드 정보가 기재되지 않은 경우 오류
				throwError(fieldInfo, false);
			}

			m = fieldPattern.matcher(fieldInfo);
			while (m.find()) {
				String f = m.group().trim();
				f = FieldConversion.conversionField(f);
				field.add(f);
			}

			if (!field.containsAll(field_check)) {
				logger.debug("extract field : {}", field);
				logger.debug("extract query field : {}", field_check);
				throwError(query, true);
			}

			// Takes the text between the opening '(' and the first ")."; for "(heart attack).ti."
			// that is "heart attack".
			String q = query.substring(1, query.indexOf(").")); // 필드정보 앞 단어만
			// query string 내 기호로 되어있는 term 분리
			List<String> l = searchRuleExtract(q);

			boolean isNotFilter = false;

			// A NOT among the operators in front of the rule marks every term with @OP_NOT@, which
			// makeWhereSetList turns into operation 7.
			if (prevList.contains("NOT")) {
				isNotFilter = true;
			}

			// Not 연산자에 대한 처리
			if (isNotFilter) {
				List<String> bl = new ArrayList<String>(l.size());
				for (String a : l) {
					bl.add("@OP_NOT@" + a);
				}
				l = bl;
			}
			return makeWhereSetList(l, field);
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Tokenizes the inside of a rule. Unquoted parentheses become "(" and ")" tokens, unquoted
	 * spaces split words, and a quoted phrase is kept whole with its quotes. Empty tokens can
	 * appear, for example at a ")" right after a split; makeWhereSetList skips them. Example:
	 * "\"heart attack\" x" gives "\"heart attack\"" and "x".
	 */
	@Deprecated
	private List<String> searchRuleExtract(String q) {
		StringBuffer _buf = new StringBuffer();
		char[] ca = q.toCharArray();
		// termList is shared and returned as is, so a caller that keeps the tokens must copy them,
		// as makeWhereSetList does for sorting.
		termList.clear();
		boolean openBrace = false;
		boolean closeBrace = false;
		boolean dquaStart = false;
		boolean dquaEnd = false;
		int openBraceCnt = 0;

		char prevC = ' ';

		for (char c : ca) {
			switch (c) {
				// openBrace is set before the test, so every unquoted '(' adds a "(" token and
				// raises openBraceCnt.
				case '(':
					openBrace = true;
					if (dquaStart) {
						_buf.append(c);
						break;
					} else if (openBrace) {
						termList.add("(");
						openBraceCnt++;
					} else {
						termList.add("(");
						_buf.setLength(0);
					}
					break;
				case ')':
					closeBrace = true;
					if (dquaStart) {
						_buf.append(c);
						break;
					}
					// In either branch the pending word is flushed, even when empty, before the
					// ")" token.
					if (openBrace && openBraceCnt > 0) {
						termList.add(_buf.toString());
						_buf.setLength(0);
						termList.add(")");
						openBraceCnt--;
					} else {
						openBrace = false;
						termList.add(_buf.toString());
						_buf.setLength(0);
						termList.add(")");
					}
					break;
				// Quote characters are not buffered; the phrase is rebuilt with quotes when it is
				// emitted.
				case '"':
					if (dquaStart) {
						dquaStart = false;
						dquaEnd = true;
					} else {
						dquaStart = true;
						dquaEnd = false;
					}
					break;
				default:
					_buf.append(c);

					// The character after a closing quote is appended first and then trimmed away
					// when the phrase is emitted.
					if (dquaEnd) {
						termList.add("\"" + _buf.toString().trim() + "\"");
						_buf.setLength(0);
						dquaEnd = false;
						break;
					}

					// Only the first of several spaces splits, and never inside quotes, so a
					// phrase keeps its inner spaces.
					if (c == ' ' && prevC != ' ') {
						if (!dquaStart) {
							termList.add(_buf.toString().trim());
							_buf.setLength(0);
						}
					}
			}
			prevC = c;
		}

		// A phrase that ends the text is still emitted with its quotes.
		if (dquaEnd) {
			termList.add("\"" + _buf.toString().trim() + "\"");
		} else {
			termList.add(_buf.toString().trim());
		}

		return termList;
	}

	/**
	 * Turns tokens into WhereSets. With a null fieldSet only operators and parentheses produce
	 * output, which is how the text around a rule is handled. The words map to AND 5, OR 6 and NOT
	 * 7, and "(" and ")" map to 9 and 10. A term becomes one WhereSet per field with weight 150,
	 * joined by FIELD_OP and wrapped in 9..10 when there are several fields. ws holds the last
	 * entry added before the current token.
	 */
	@Deprecated
	private List<WhereSet> makeWhereSetList(List<String> l, Set<String> fieldSet) {

		List<WhereSet> result = new LinkedList<WhereSet>();

		if (l.size() == 0) {
			return result;
		}
		WhereSet ws = null;
		boolean isNot = false;

		// orderby term 추가 필드가 sorting 으로 되어있는 경우
		if (l.size() > 0 && fieldSet != null && fieldSet.contains(SCOPUS_MARINER_FIELD.SORTING.name())) {
			// A rule whose fields include SORTING is not a condition. Its tokens are copied into
			// orderBySetTerm for makeOrderBySet, and SORTING is removed from the caller's set.
			fieldSet.remove(SCOPUS_MARINER_FIELD.SORTING.name());
			orderBySetTerm.add(new LinkedList<String>(l));
			return result;
		}

		for (String st : l) {
			// Once a NOT-marked token is seen, isNot stays true for the rest of the list.
			if (st.contains("@OP_NOT@")) {
				isNot = true;
				st = st.replaceAll("@OP_NOT@", "");
			}

			// 방금 추가한 WhereSet
			if (result.size() > 0) {
				ws = result.get(result.size() - 1);
			}
			// 비어있는 문자열은 데이터로 추가하지 않는다.
			if ("".equals(st)) {
				continue;
			}

			if (st.equalsIgnoreCase("OR")) {
				result.add(new WhereSet((byte) 6));
			} else if (st.equalsIgnoreCase("AND")) {
				result.add(new WhereSet((byte) 5));
			} else if (st.equalsIgnoreCase("NOT")) {
				result.add(new WhereSet((byte) 7));
			} else if (st.equals("(")) {
				// A "(" straight after ")" or after a term (op 1 or 2) gets an implicit AND.
				if (ws != null) {
					if (ws.getOperation() == 10) {
						result.add(new WhereSet((byte) 5));
					} else if (ws.getOperation() == 1 || ws.getOperation() == 2) {
						result.add(new WhereSet((byte) 5));
					}
				}
				result.add(new WhereSet((byte) 9));
			} else if (st.equals(")")) {
				result.add(new WhereSet((byte) 10));
			} else if (fieldSet != null) {
				int fieldSize = fieldSet.size();
				// A term right after ")" gets an implicit AND; with several fields each earlier
				// term group ends in 10, so this check covers them.
				if (ws != null && ws.getOperation() == 10) {
					result.add(new WhereSet((byte) 5));
				}
				if (fieldSize > 1) {
					result.add(new WhereSet((byte) 9));
				}

				int fieldCnt = 1;
				// With one field, a term after an entry with op 1, 2 or 7 (a NOT operator or a
				// negated term) is also ANDed.
				if (fieldSize == 1 && ws != null) {
					if (ws.getOperation() == 1 || ws.getOperation() == 2) {
						result.add(new WhereSet((byte) 5));
					} else if (ws.getOperation() == 7) {
						result.add(new WhereSet((byte) 5));
					}
				}

				for (String f : fieldSet) {
					// The four index checks cannot all equal 1 at once, so the double quotes are
					// removed from every term here.
					if (st.toLowerCase().indexOf("\"and\"") != 1 || st.toLowerCase().indexOf("\"or\"") != 1 || st.toLowerCase().indexOf("\"near\"") != 1
							|| st.toLowerCase().indexOf("\"not\"") != 1)
						st = st.replaceAll("\"", "");
					// The field name must be a SCOPUS_MARINER_FIELD constant; otherwise valueOf
					// throws IllegalArgumentException.
					SCOPUS_MARINER_FIELD efield = SCOPUS_MARINER_FIELD.valueOf(f.toUpperCase());
					byte op = 1;

					// NOT 필터일때 연산자 변경
					if (isNot) {
						op = 7;
					}
					switch (efield) {
						// Mariner 규칙
						case TITLE:
						case ABS:
						case AUTHKEY:
						case INDEXTERMS:
						case AFFIL:
						case DAFFIL:
						case AUTHORNAME:
						case AUTHINIT:
						case AUTHINDEXNAME:
						case SRCTITLE:
						case CRORG:
						case CRNAME:
							// The first group of fields treats '-' as a space; the second group
							// drops '*'.
							st = st.replaceAll("-", " ");
							break;
						case AFID:
						case AFIDG:
						case AUID:
						case AUIDG:
						case DOI:
						case ASJC:
						case FIRSTASJC:
							st = st.replaceAll("\\*", "");
							break;
						case SORTING:
							continue;
					}
					// Mariner 에서는 연산자를 명시적으로 넣어줘야 함.
					if (st.contains(" ")) {
						// A term containing a space uses op 1, or 7 under NOT, and several text
						// fields switch to their _E index field. AUTHORNAME and AUTHINDEXNAME
						// always use op 1, even under NOT.
						switch (efield) {
							case TITLE:
								if (!isNot) {
									op = 1;
								}
								result.add(new WhereSet(SCOPUS_MARINER_FIELD.TITLE_E.getIndexField(), op, st.replaceAll("-", " "), 150));
								break;
							case ABS:
								if (!isNot) {
									op = 1;
								}
								result.add(new WhereSet(SCOPUS_MARINER_FIELD.ABS_E.getIndexField(), op, st.replaceAll("-", " "), 150));

								break;
							case AUTHKEY:
								if (!isNot) {
									op = 1;
								}
								result.add(new WhereSet(SCOPUS_MARINER_FIELD.AUTHKEY_E.getIndexField(), op, st.replaceAll("-", " "), 150));

								break;
							case INDEXTERMS:
								if (!isNot) {
									op = 1;
								}
								result.add(new WhereSet(SCOPUS_MARINER_FIELD.INDEXTERMS_E.getIndexField(), op, st.replaceAll("-", " "), 150));
								break;
							case DAFFIL:
								if (!isNot) {
									op = 1;
								}
								result.add(new WhereSet(SCOPUS_MARINER_FIELD.DAFFIL_E.getIndexField(), op, st.replaceAll("-", " "), 150));
								break;
							case AUTHORNAME:
							case AUTHINDEXNAME:
								result.add(new WhereSet(efield.getIndexField(), (byte) 1, st, 150));
								break;
							// KEY expands to a parenthesized AUTHKEY_E OR INDEXTERMS_E pair.
							case KEY:
								if (!isNot) {
									op = 1;
								}
								result.add(new WhereSet((byte) 9));
								result.add(new WhereSet(SCOPUS_MARINER_FIELD.AUTHKEY_E.getIndexField(), op, st.replaceAll("-", " "), 150));
								result.add(new WhereSet((byte) 6));
								result.add(new WhereSet(SCOPUS_MARINER_FIELD.INDEXTERMS_E.getIndexField(), op, st.replaceAll("-", " "), 150));
								result.add(new WhereSet((byte) 10));
								break;
							default:
								result.add(new WhereSet(efield.getIndexField(), op, st, 150));
						}
					} else {
						// A single word uses op 2, or 7 under NOT; KEY here expands to the plain
						// AUTHKEY OR INDEXTERMS pair.
						if (!isNot) {
							op = 2;
						}

						switch (efield) {
							case KEY:
								result.add(new WhereSet((byte) 9));
								result.add(new WhereSet(SCOPUS_MARINER_FIELD.AUTHKEY.getIndexField(), op, st.replaceAll("-", " "), 150));
								result.add(new WhereSet((byte) 6));
								result.add(new WhereSet(SCOPUS_MARINER_FIELD.INDEXTERMS.getIndexField(), op, st.replaceAll("-", " "), 150));
								result.add(new WhereSet((byte) 10));
								break;
							default:
								result.add(new WhereSet(efield.getIndexField(), op, st, 150));
						}
					}

					// 마지막 필드일때는 연산자 추가 안함.
					if (fieldCnt != fieldSize) {
						// 필드끼리는 FIELD_OP(기본 OR) 로 추가
						result.add(new WhereSet(FIELD_OP));
					}
					// Example with two fields: the term gives 9, the term on field A, FIELD_OP,
					// the term on field B, then 10, in HashSet iteration order.
					fieldCnt++;
				}

				if (fieldSize > 1) {
					result.add(new WhereSet((byte) 10));
				}

			}
		}
		return result;
	}

	/**
	 * Scopus 전용으로 동작하는 OP Scopus 의 경우는 입력 필드가 멀티 필드인 경우 처리(예: AUTHKEY 에 대한 or 검색) 이럴때 AND 또는 OR 필드 기본 값을 변경해야 하는 경우가 있어 변수를 재정의 함.
	 * 
	 * @param op
	 */
	@Deprecated
	public void setFieldOP(byte op) {
		// Replaces the operator placed between the per-field copies of a term. It defaults to 6
		// (OR) and affects only WhereSets built afterwards.
		this.FIELD_OP = op;
	}

	/**
	 * Converts one rule, possibly with operators or parentheses around it, into WhereSets. The
	 * surrounding text is split into prevQuery and postQuery, and the core rule goes to
	 * makeWhereSet inside its own 9..10 pair. The operator tokens around it go through
	 * makeWhereSetList with no fields.
	 */
	@Deprecated
	private List<WhereSet> convertBasisRuleWhereSet(String query) throws Exception {
		strBuf.setLength(0);
		String prevQuery = "";
		String postQuery = "";
		query = queryRefiner(query).trim();

		// orderby 로 사용될지 whereset 으로 사용될지 확인
		if (AdvanceSearchParserUtil.checkSortingField(query)) {
			// For a sorting rule, makeWhereSetList is called only for its effect on
			// orderBySetTerm; its result is dropped and an empty list is returned.
			Set<String> field = new HashSet<String>();
			String fieldInfo = query.substring(query.lastIndexOf(")") + 1, query.length());
			Matcher m = fieldPattern.matcher(fieldInfo);

			while (m.find()) {
				String f = m.group().trim();
				f = FieldConversion.conversionField(f);
				field.add(f);
			}
			String q = query.substring(1, query.indexOf(")."));
			List<String> l = searchRuleExtract(q);
			makeWhereSetList(l, field);
			return new ArrayList<WhereSet>();
		}
		if (query.endsWith(".") && query.startsWith("(") && query.endsWith(".")) {
			char[] ca = query.toCharArray();
			LinkedList<Integer> list = new LinkedList<Integer>();
			// Stack of unmatched '(' positions; a ')' with nothing open makes pop throw
			// NoSuchElementException. push adds at the front, so getFirst is the last '(' still
			// open.
			for (int i = 0; i < ca.length; i++) {
				char c = ca[i];
				if (c == '(') {
					list.push(i);
				} else if (c == ')') {
					list.pop();
				}

			}

			String q = query.substring(query.indexOf("("), query.length());
			// 닫히지 않은 괄호가 있으면 그 앞부분은 prevQuery 로 분리
			if (list.size() > 0) {
				// Example: "((a).ti." leaves only position 0 open, so prevQuery is "(" and q is
				// "(a).ti.".
				int lastbraceidx = list.getFirst() + 1;
				if (lastbraceidx != 0) {
					prevQuery = query.substring(0, lastbraceidx);
				}
				q = query.substring(lastbraceidx, query.length());
			}
			strBuf.append(q);
		} else {
			// '.' 이 없거나 첫 '.' 앞이 ')' 가 아니면 지원하지 않는 문법
			int dotidx = query.indexOf(".");
			// Outside that form, the first '.' must directly follow ')', or error 1002 is thrown.
			if (dotidx < 1 || query.charAt(dotidx - 1) != ')') {
				throwError(query, false);
			}
			char[] qa = query.toCharArray();
			char prevC = ' ';
			boolean isQuery = false;
			// Copies from the first character after a '(', putting that '(' back, up to but not
			// including the ')' that follows a '.'. Example: "NOT (cancer).ti.)" gives
			// "(cancer).ti.", with prevQuery "NOT " and postQuery ")".
			for (char q : qa) {
				switch (q) {
					case '(':
						break;
					default:
						if (prevC == '(') {
							isQuery = true;
							strBuf.append(prevC);
						}
						if (prevC == '.' && q == ')') {
							isQuery = false;
						}
						if (isQuery) {
							strBuf.append(q);
						}
				}
				prevC = q;
			}
			String q = strBuf.toString();
			prevQuery = query.substring(0, query.indexOf(q));
			postQuery = query.substring(query.lastIndexOf(".") + 1, query.length());
		}

		// A bare "(" before and ")" after only wrap the rule, so both are dropped.
		if (prevQuery.trim().equals("(") && postQuery.trim().equals(")")) {
			prevQuery = "";
			postQuery = "";
		}

		List<String> prevList = termExtract(prevQuery);
		List<String> postList = termExtract(postQuery);

		List<WhereSet> result = new LinkedList<WhereSet>();

		result.addAll(makeWhereSetList(prevList, null));

		// strBuf holds the core rule in both branches; prevList also decides whether its terms are
		// negated.
		if (strBuf.length() > 0) {
			result.add(new WhereSet((byte) 9));
			result.addAll(makeWhereSet(strBuf.toString(), prevList));
			result.add(new WhereSet((byte) 10));
		}

		result.addAll(makeWhereSetList(postList, null));

		return result;
	}

	/**
	 * Always throws: 1002 marks unsupported syntax and 1001 marks syntax of the older form.
	 * Callers rely on it never returning.
	 */
	@Deprecated
	private void throwError(String msg, boolean legacySyntax) {
		if (!legacySyntax) {
			throw new RuntimeException("[ErrorCode-1002] 지원하지 않는 검색식(문법)이 포함되어 있습니다. > " + msg);
		} else {
			throw new RuntimeException("[ErrorCode-1001] 기존에 지원되던 검색식(문법)이 포함되어 있습니다. > " + msg);
		}
	}

	/**
	 * Splits the text around a rule into words and single "(" and ")" tokens, dropping spaces;
	 * "NOT (" gives "NOT" and "(".
	 */
	@Deprecated
	private List<String> termExtract(String term) {
		stBuf.setLength(0);
		char[] ca = term.trim().toCharArray();
		List<String> l = new LinkedList<String>();
		if (ca.length == 0) {
			return l;
		}
		for (char c : ca) {
			switch (c) {
				case ' ':
					if (stBuf.length() > 0) {
						l.add(stBuf.toString());
						stBuf.setLength(0);
					}
					break;
				case '(':
					if (stBuf.length() > 0) {
						l.add(stBuf.toString());
						stBuf.setLength(0);
					}
					l.add("(");
					break;
				case ')':
					if (stBuf.length() > 0) {
						l.add(stBuf.toString());
						stBuf.setLength(0);
					}
					l.add(")");
					break;
				default:
					stBuf.append(c);
			}
		}
		if (stBuf.length() > 0) {
			l.add(stBuf.toString());
			stBuf.setLength(0);
		}
		return l;
	}

	/**
	 * Builds the full WhereSet array. It clears parked sort terms and marks the parse as run
	 * before getWhereSetList, then drops an AND or OR that sits between two opening or two closing
	 * parentheses. It counts 9 and 10 entries and, after logging, rejects an unbalanced result
	 * with IllegalArgumentException (error 1003). Example: 9, 5, 9 becomes 9, 9.
	 */
	@Deprecated
	private WhereSet[] makeWhereSet() throws Exception {

		orderBySetTerm.clear();
		executeMakeWhere = true;
		LinkedList<WhereSet> l = this.getWhereSetList();
		logger.debug(l.toString());

		LinkedList<WhereSet> result = new LinkedList<WhereSet>();
		int openBraceCnt = 0;
		int closeBraceCnt = 0;
		byte prev = 11;
		byte next = 11;
		for (int i = 0; i < l.size(); i++) {
			WhereSet ws = l.get(i);
			byte o = ws.getOperation();
			// For the last entry, next keeps the value read at the step before, which is that
			// entry's own operation.
			if (i < l.size() - 1) {
				next = l.get(i + 1).getOperation();
			}
			// "( (" 또는 ") )" 사이의 AND, OR 는 제거되어야 한다.
			if (prev == 9 && (o == 5 || o == 6) && next == 9) {
				// A skipped operator still becomes prev, so in 9, 5, 6, 9 neither operator is
				// removed.
				prev = o;
				continue;
			}
			if (prev == 10 && (o == 5 || o == 6) && next == 10) {
				prev = o;
				continue;
			}
			result.add(ws);
			switch (o) {
				case 9:
					openBraceCnt++;
					break;
				case 10:
					closeBraceCnt++;
					break;
			}
			prev = o;
		}
		int cntIndex = 0;
		WhereSet[] r = new WhereSet[result.size()];
		for (WhereSet w : result) {
			r[cntIndex++] = w;
		}
		if (openBraceCnt != closeBraceCnt) {
			logger.error(advancedQuery);
			logger.error("open cnt {}, close cnt {}", openBraceCnt, closeBraceCnt);
			for (WhereSet w : r) {
				logger.error("error info: {}", w.toString());
			}
			throw new java.lang.IllegalArgumentException("[ErrorCode-1003] 입력 검색식에서 괄호 연산자의 개수가 일치하지 않습니다.");

		}
		// Cached only on success; if parsing throws, the next getWhereSet call parses again.
		whereSetResult = r;
		return whereSetResult;
	}

	/**
	 * Returns the cached array, building it on first use.
	 */
	@Deprecated
	public WhereSet[] getWhereSet() throws Exception {
		if (this.whereSetResult == null) {
			return makeWhereSet();
		}
		return whereSetResult;
	}

	@Deprecated
	public OrderBySet[] getOrderBySet() throws Exception {
		// WhereSet 생성하기 전 호출할 경우 관련 로직 추가
		if (whereSetResult == null) {
			// Sorting rules are collected only during the WhereSet parse, so it must run first;
			// the OrderBySets are rebuilt on every call.
			makeWhereSet();
		}
		return makeOrderBySet();
	}

	/**
	 * Turns parked sort tokens into OrderBySets. A token such as "sortyear-desc" or
	 * "sortyear:desc" splits on '-', ':' or whitespace into field and direction. A missing
	 * direction means ascending, and only "desc", in any case, means descending. With no sort
	 * terms the result is SORTYEAR descending.
	 */
	@Deprecated
	private OrderBySet[] makeOrderBySet() {
		if (orderBySetList == null) {
			orderBySetList = new LinkedList<OrderBySet>();
		} else {
			orderBySetList.clear();
		}

		for (List<String> list : orderBySetTerm) {
			for (String s : list) {
				if (s.equals("(") || s.equals(")")) {
					continue;
				}
				// a direction written apart, as in "(sortyear desc).sorting.", is the previous field's
				if ((s.equalsIgnoreCase("asc") || s.equalsIgnoreCase("desc")) && orderBySetList.size() > 0) {
					// Replaces the last entry with one for the same sort field and this direction.
					orderBySetList.add(new OrderBySet(s.equalsIgnoreCase("asc"), orderBySetList.removeLast().getField()));
					continue;
				}
				String[] values = s.trim().split("[-\\s:]");
				String field = values[0];
				// the direction may be left out: ascending
				String order = values.length > 1 ? values[1] : "asc";
				boolean ascending = true;
				if (order.equalsIgnoreCase("desc")) {
					ascending = false;
				}
				// An unknown sort field name throws IllegalArgumentException from valueOf.
				orderBySetList.add(new OrderBySet(ascending, SCOPUS_MARINER_FIELD.valueOf(field.toUpperCase()).getSortField()));
			}
		}

		// 기타 정렬 조건이 없는 경우 publication year 최신순으로 정렬
		if (orderBySetList.size() == 0) {
			orderBySetList.add(new OrderBySet(false, SCOPUS_MARINER_FIELD.SORTYEAR.getSortField()));
		}
		orderBySetResult = new OrderBySet[orderBySetList.size()];
		int cnt = 0;
		for (OrderBySet s : orderBySetList) {
			orderBySetResult[cnt++] = s;
		}

		return orderBySetResult;
	}

	@Deprecated
	public FilterSet[] getFilterSet() throws Exception {

		if (!executeMakeWhere) {
			// Ensures the WhereSet parse has run once, then builds the filters and caches them.
			makeWhereSet();
		}

		if (filterSetResult == null) {
			return makeFilterSet();
		}
		return filterSetResult;

	}

	/**
	 * Builds FilterSets from the filter part of the query as parsed by
	 * AdvanceSearchParserUtil.getFilterData. Keys that are not SCOPUS_MARINER_FIELD constants are
	 * logged and skipped, and so are fields outside MARINER_FIELD._filterSet.
	 */
	@Deprecated
	private FilterSet[] makeFilterSet() {

		filterSetList = new LinkedList<FilterSet>();

		Map<String, String[]> filterData = AdvanceSearchParserUtil.getFilterData(this.advancedQuery);
		Set<String> filterFieldSet = filterData.keySet();
		SCOPUS_MARINER_FIELD eField = null;

		for (String field : filterFieldSet) {
			field = FieldConversion.conversionField(field);
			eField = null;
			try {
				eField = SCOPUS_MARINER_FIELD.valueOf(field.toUpperCase());
			} catch (IllegalArgumentException iae) {
				iae.printStackTrace();
				logger.error(iae.getMessage());
				continue;
			}

			// 해당 필터에 대한 처리만
			if (!MARINER_FIELD._filterSet.contains(eField)) {
				continue;
			}

			byte filterOption = 1;

			String[] result = filterData.get(field);

			for (String s : result) {
				logger.debug("\t FIELD DATA {}, {}", s, result.length);

			}

			// 연도, 날짜, 개수 필드는 범위 필터
			if (field.indexOf("YEAR") != -1 || field.indexOf("DATE") != -1 || field.indexOf("CNT") != -1 || field.endsWith("COUNT")) {
				// Names containing YEAR, DATE or CNT, or ending in COUNT, are range filters. Their
				// values are taken in pairs, one op 3 filter per pair, so {"2008","2012"} gives
				// one range; an odd count runs past the array and throws
				// ArrayIndexOutOfBoundsException.
				for (int idx = 0; idx < result.length;) {
					filterSetList.add(new FilterSet((byte) 3, eField.getFilterField(), new String[] { result[idx++], result[idx++] }));
				}
				continue;
			}
			for (String r : result) {
				if (r.indexOf("\"") != -1) {
					r = r.replaceAll("\"", "");
				}
				filterOption = 1;
				// Other values become one filter each with their quotes removed; an @OP_NOT@
				// prefix switches the option from 1 to 2.
				if (r.startsWith("@OP_NOT@")) {
					filterOption = 2;
					r = r.replaceAll("@OP_NOT@", "");
				}
				filterSetList.add(new FilterSet(filterOption, eField.getFilterField(), r));
			}

		}

		additionalFilterSet();

		FilterSet[] fs = new FilterSet[filterSetList.size()];
		int cnt = 0;
		for (FilterSet f : filterSetList) {
			fs[cnt++] = f;
		}

		filterSetResult = fs;
		return filterSetResult;
	}

	@Deprecated
	private void additionalFilterSet() {

	}

	/**
	 * scopus 전용 입력된 모든 검색식 추출 SearchRule 에서 기본 규칙 바탕으로 검색식과 필터 모두를 합쳐서 질의로 생성하는 로직
	 * 
	 * @param searchAdvancedRule
	 */
	@Deprecated
	public static Map<String, String[]> extractGuideSearch(String searchAdvancedRule) {

		// Builds a field-to-value map: filter values first, then for each rule the text between
		// its first '(' and last ')' under each field named after a dot. Rules are cut at a dot
		// followed by whitespace, and later rules overwrite earlier entries for the same field.
		// Example: "(heart attack).ti. " maps the converted name of "ti" to {"heart attack"}.
		searchAdvancedRule = searchAdvancedRule.replaceAll(REGX3, " ");

		Map<String, String[]> r = new HashMap<String, String[]>();
		r.putAll(AdvanceSearchParserUtil.getFilterData(searchAdvancedRule));

		String removeFilterRule = AdvanceSearchParserUtil.removeFilterSearchRule(searchAdvancedRule);

		// Scopus ab. ti. 대응
		// -> . 을 구분자로 rule 만들기 때문에 .) 이렇게 사용하면 오류
		if (removeFilterRule.indexOf(".ti.") != -1 && removeFilterRule.indexOf(".ab.") != -1) {
			// When both ".ti." and ".ab." occur, "((" becomes "(" and ".)" becomes ". ", so each
			// rule can be cut at its dot.
			removeFilterRule = removeFilterRule.replaceAll("\\(\\(", "\\(").replaceAll("\\.\\)", ". ").replaceAll(REGX3, " ");
		}
		// rule 에서 입력값 추출하기 위해서는 . 을 기준으로 분리하고 갱신해야 함.
		String[] rule = removeFilterRule.split("\\.\\s");
		for (String ru : rule) {
			if ("".equals(ru.trim())) {
				continue;
			}
			Matcher m = fieldPattern.matcher(ru);
			int startBrace = ru.indexOf("(");
			startBrace++;
			int closeBrace = ru.lastIndexOf(")");
			if (startBrace == -1 || closeBrace == -1) {
				continue;
			}
			String s = ru.substring(startBrace, closeBrace);
			while (m.find()) {
				String f = m.group().trim();
				f = FieldConversion.conversionField(f);
				r.put(f, new String[] { s });
			}
		}
		return r;
	}

	/**
	 * sample test
	 * 
	 * @param args
	 */
	public static void main(String... args) throws Exception {

		// Sample run: the first assignment is replaced by a three-field rule. Field names are then
		// converted, and the filters and WhereSets are printed.
		String advancedSearch = "(@pyear>=2008)";
		advancedSearch = "(display \"or\" tech).title.abs.key.";

		advancedSearch = queryConversion(advancedSearch);
		QueryConverter qc = new QueryConverter(advancedSearch);
		System.out.println("Query Conversion : " + advancedSearch);

		String search = AdvanceSearchParserUtil.removeFilterSearchRule(advancedSearch);
		System.out.println("remove filter " + search);
		List<String> fm = AdvanceSearchParserUtil.getExtranctFilterItems(advancedSearch);
		for (String s : fm) {
			System.out.println("filter : " + s);
		}

		FilterSet[] fs = qc.getFilterSet();
		for (FilterSet f : fs) {
			System.out.println("FilterSet => " + f.toString());
		}
		WhereSet[] ws = qc.getWhereSet();
		for (WhereSet w : ws) {
			System.out.println("WhereSet => " + w);
		}
	}
}
