/*
 * Reads a guide-search rule string and pulls out the values a search form needs prefilled: filter
 * codes with their descriptions, document and source types, a publication-year range and per-field
 * search terms. The constructor converts the rule once with QueryConverterWoS and keeps the
 * resulting WhereSet array, which the code, type and year getters scan by index field. Search
 * terms come instead from parseQuery, which tokenizes the raw rule text into FIELD@DQ@contents
 * entries that getWhereSetSearchTerm matches to the form's option ids by position.
 */
package kr.co.seldatix.util.guideSearch;

import com.seldatix.ir.common.msg.protocol.query.WhereSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.seldatix.search.rule.MARINER_FIELD.SCOPUS_MARINER_FIELD;
import kr.co.seldatix.search.rule.QueryConverterWoS;
import kr.co.midetix.web.db.CacheManager;
import kr.co.midetix.web.db.DescriptionCodeManager;

public class GuideSearchDataParser {
	/**
	 * Set once in the constructor; every field scan iterates it.
	 */
	private WhereSet[] whereSet = null;
	private String guideSearchRule;
	/**
	 * Separator between a field and its contents in each parseQuery entry, reused in the match
	 * regex and to split the matched entry.
	 */
	private final String DELIM_FIELD_RULE = "@DQ@";
	private StringBuffer _tbuf = new StringBuffer();
	
	public GuideSearchDataParser(String guideSearchRule) throws Exception{
		setParserResult(guideSearchRule);
	}

	/**
	 * Keeps the raw rule for parseQuery and the converted WhereSet array for the field scans; a
	 * conversion failure propagates out of the constructor.
	 */
	private void setParserResult(String guideSearchRule) throws Exception {
		this.guideSearchRule = guideSearchRule;
		QueryConverterWoS conventor = new QueryConverterWoS(guideSearchRule);
		this.whereSet = conventor.getWhereSet();
	}
	
	public String[] getFilterAsjc(String asjcText) {
		return searchFormFilter(asjcText, null, null, SCOPUS_MARINER_FIELD.ASJC);
	}
	
	public String[] getSourceTitle(String sourceIDText, Map<String, String> sourceTitleMap, Map<String, Integer> sourceTitleFreqMap) {
		return searchFormFilter(sourceIDText, sourceTitleMap, sourceTitleFreqMap, SCOPUS_MARINER_FIELD.SRCID);
	}

	public String[] getCountryCode(String countryText) {
		return searchFormFilter(countryText, null, null, SCOPUS_MARINER_FIELD.AFFILCOUNTRY);
	}
	
	/**
	 * Collects the rule's single-keyword values for eField, drops those listed in text, and
	 * returns each remaining code as code;description when a description is known, else the bare
	 * code. Example: rule codes 1702 and 2200 with text "2200" leave one entry, 1702 followed by
	 * ';' and its description if the map has one.
	 */
	private String[] searchFormFilter(String text, Map<String, String> sourceTitleMap, Map<String, Integer> sourceTitleFreqMap, SCOPUS_MARINER_FIELD eField) {
		List<String> codeList = extractWhereSetField(eField);
		
		Map<String, String> description = null;
		switch (eField) {
			case ASJC :
				description = DescriptionCodeManager.getInstance().getAsjcTypeEng();
				break;
			case AFFILCOUNTRY :
				description = DescriptionCodeManager.getInstance().getCountry();
				break;
			case SRCID:
				try {
					// Distinct codes, so each source title is looked up once; if any lookup
					// throws, the whole map is discarded and every code comes back without a
					// description.
					Set<String> codeIdSet = new HashSet<String>(codeList);
					description = new HashMap<String, String>();
					for (String code : codeIdSet) {
						String des = DescriptionCodeManager.getInstance().getDescriptionName(CacheManager.CACHE_TYPE.SOURCETITLE, code, true);
						description.put(code, des);
					}
				} catch (Exception e) {
					description = Collections.emptyMap();
				}
				break;
			default :
				description = Collections.emptyMap();
		}
		
		// Each whitespace-separated token removes one matching code; List.remove drops only the
		// first occurrence, so a code present twice in the rule stays once.
		if (!"".equals(text)) {
			for (String t : text.split("\\s")) {
				if (codeList.contains(t)) {
					codeList.remove(t);
				}
			}
		}
		
		List<String> searchFormFilterList = new ArrayList<String>();
		for (String code : codeList) {
			if (description.containsKey(code)) {
				code = code + ";" + description.get(code); 
			}
			searchFormFilterList.add(code);
		}
		return searchFormFilterList.toArray(new String[0]);
		
	}
	
	/**
	 * Returns trimmed keywords, in rule order and with duplicates, of entries whose field equals
	 * eField's index field ignoring case; entries with a null field or with two or more keywords
	 * are skipped.
	 */
	private List<String> extractWhereSetField(SCOPUS_MARINER_FIELD eField) {
		String whereSetField = eField.getIndexField();
		List<String> codeList = new LinkedList<String>();
		for (WhereSet where : whereSet) {
			char[] fieldChars = where.getField();
			String idxField = "";
			if (fieldChars != null) {
				idxField = new String(where.getField());
				if(idxField.length() >= 1 && whereSetField.equalsIgnoreCase(idxField)) {
					// ex. IU = "9999 5555" , ISSN = 9999.  아래의 소스를 이용하면 IU = "9999 5555" 일 경우 IU는 처리하지 못함.
					char[][] keywordArr = where.getKeywords();
					if (keywordArr.length < 2) {
						String keyword = new String(keywordArr[0]);
						if(keyword.length() > 0) {
							codeList.add(keyword.trim());
						}
					}
				}
			}
		}
		return codeList;
	}
	
	/**
	 * Largest integer keyword among single-keyword sort-year entries; non-numeric keywords are
	 * ignored, and with none found the current calendar year is returned. Example: years 2010 and
	 * 2014 give 2014.
	 */
	private int maxPubYear() {
		String whereSetField = SCOPUS_MARINER_FIELD.SORTYEAR.getIndexField();
		int maxYear = Integer.MIN_VALUE;
		for (WhereSet where : whereSet) {
			char[] fieldChars = where.getField();
			String idxField = "";
			if (fieldChars != null) {
				idxField = new String(where.getField());
				if(idxField.length() >= 1 && whereSetField.equalsIgnoreCase(idxField)) {
					// ex. IU = "9999 5555" , ISSN = 9999.  아래의 소스를 이용하면 IU = "9999 5555" 일 경우 IU는 처리하지 못함.
					char[][] keywordArr = where.getKeywords();
					if (keywordArr.length < 2) {
						String keyword = new String(keywordArr[0]);
						if(keyword.length() > 0) {
							try{
								int year = Integer.parseInt(keyword);
								maxYear = Math.max(maxYear, year);
							} catch (Exception e) {}
						}
					}
				}
			}
		}
		if (maxYear == Integer.MIN_VALUE) {
			return GregorianCalendar.getInstance().get(GregorianCalendar.YEAR);
		}
		return maxYear;
	}
	
	/**
	 * Same scan as maxPubYear but keeps the smallest year, falling back to 2001, so a rule with no
	 * year yields 2001 through the current year.
	 */
	private int minPubYear() {
		String whereSetField = SCOPUS_MARINER_FIELD.SORTYEAR.getIndexField();
		int minYear = Integer.MAX_VALUE;
		for (WhereSet where : whereSet) {
			char[] fieldChars = where.getField();
			String idxField = "";
			if (fieldChars != null) {
				idxField = new String(where.getField());
				if(idxField.length() >= 1 && whereSetField.equalsIgnoreCase(idxField)) {
					// ex. IU = "9999 5555" , ISSN = 9999.  아래의 소스를 이용하면 IU = "9999 5555" 일 경우 IU는 처리하지 못함.
					char[][] keywordArr = where.getKeywords();
					if (keywordArr.length < 2) {
						String keyword = new String(keywordArr[0]);
						if(keyword.length() > 0) {
							try{
								int year = Integer.parseInt(keyword);
								minYear = Math.min(minYear, year);
							} catch (Exception e) {}
						}
					}
				}
			}
		}
		if (minYear == Integer.MAX_VALUE) {
			return 2001;
		}
		return minYear;
	}
	
	
	public String[] getAffiliation() {
		return searchFormFilter("", null, null, SCOPUS_MARINER_FIELD.DAFFIL);
	}
		
	public String[] getDocumentType() {
		return getSearchFiledInfo(SCOPUS_MARINER_FIELD.DOCTYPE);
	}
	
	/**
	 * Bare keywords with no description lookup; an empty array when the rule has none.
	 */
	private String[] getSearchFiledInfo(SCOPUS_MARINER_FIELD field) {
		String[] docTypes = new String[]{};
		List<String> arrayList = extractWhereSetField(field);
		if(!arrayList.isEmpty()){
			docTypes = arrayList.toArray(new String[0]);
		}
		return docTypes;
	}
	
	public String[] getSourceType() {
		return getSearchFiledInfo(SCOPUS_MARINER_FIELD.SRCTYPE);
	}



	public String[] getSearchTerm(String[] searchOption) {
        return getWhereSetSearchTerm(searchOption);
	}
	
	public int getStartPubyear() {
		return minPubYear();
	}
	public int getEndPubyear() {
		return maxPubYear();
	}
	
	/**
	 * 고급검색의 searchOPtion ID와 WhereSet Rule의 갯수는 일치한다.
	 * 따라서 searchOption과 WhereSet Rule과는 1대1 id값 비교로도 문제 없다.
	 * */
	private String[] getWhereSetSearchTerm(String[] searchOption){
		List<String> searchTerms = new ArrayList<String>();
		
		List<String> parseQuery = parseQuery();
        if(searchOption.length < 1) {
        	return new String[0];
        }
		// The trailing bracket group is greedy and must end at a ')', so text after the last
		// bracket is cut off: the entry "TI@DQ@(a b) AND" from rule "TI=(a b) AND PY=(2014)"
		// matches as "TI@DQ@(a b)".
		String regex = "%s"+DELIM_FIELD_RULE+"\\(.*\\)";
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<searchOption.length;i++) {
			if(i < parseQuery.size()) {
				String query = parseQuery.get(i).trim();
				String option = searchOption[i].trim();
				// The option is inserted into the regex unescaped, so regex metacharacters in an
				// option change what matches. A failed match yields "", which makes queryArr[1]
				// throw, and the catch then adds "" for this slot.
				query = getSearchRule(query, String.format(regex, option));
				String[] queryArr = query.split(DELIM_FIELD_RULE);
				try {
					String queryField = queryArr[0];
					if(queryField.indexOf("(") == 0) {
						queryField = queryField.substring(1);
					}
					String queryValue = queryArr[1];
					int queryLastIndex = queryValue.lastIndexOf(")");
					// drops a closing bracket beyond the value's own, e.g. of "(TI=(robot))"; the loop below drops the value's own
					if(queryLastIndex == (queryValue.length() - 1) && queryLastIndex != -1 && queryValue.split("\\)", -1).length > queryValue.split("\\(", -1).length) {
						queryValue = queryValue.substring(0, queryLastIndex);
					}
					// A value shorter than 2 characters or a field mismatch adds "", so the result
					// keeps the length of searchOption.
					if(queryField.equals(option)) {
						if(queryValue.length() >= 2) {
							char[] queryValueArr = queryValue.toCharArray();
							if(queryValueArr.length >= 1) {
								// Drops the opening '(' at index 0 and the closing ')' at the end,
								// keeping inner brackets. Example: "(2014)" becomes "2014" and "(a
								// (b))" becomes "a (b)".
								sb.setLength(0);
								for (int k = 0; k < queryValueArr.length; k++) {
									char ch = queryValueArr[k];
									switch (ch) {
									case '(':
										if (k != 0) {
											sb.append(ch);
										}
										break;
									case ')':
										if (k < (queryValueArr.length - 1)) { //마지막 ) 일 경우만 스킵
											sb.append(ch);
										}
										break;
									default:
										sb.append(ch);
										break;
									}
								}
								searchTerms.add(sb.toString().trim());
							}
						} else {
							searchTerms.add("");
						}
					} else {
						searchTerms.add("");
					}
	
				}catch (Exception e) {
					searchTerms.add("");
				}
				
			}else {
				// Options past the last parsed entry get an empty term.
				searchTerms.add("");
			}
		}
		return searchTerms.toArray(new String[0]);
	}
	
	/**
	 * Returns the first match in s, trimmed, or "" when nothing matches; the pattern is compiled
	 * on every call.
	 */
	private static String getSearchRule(String s, String regex) {
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(s);
		while(m.find()) {
			String result = m.group();
			if(result != null) {
				return m.group().trim();	
			}
		}
		return "";
	}
	
	
	/**
	 * Characters gather in a buffer; a space ends a token, which joins the current field's
	 * contents, and '=' turns the buffered token into the next field name after closing the
	 * previous field's entry. Example: "TI=(ROBOT) PY=(2014)" gives "TI@DQ@(ROBOT)" and "
	 * PY@DQ@(2014)", the second field keeping the space that began its token.
	 */
	private List<String> parseQuery() {

		Deque<String> fieldStack = new LinkedList<String>();
		Deque<String> contentsStack = new LinkedList<String>();
		List<String> queryList = new LinkedList<String>();
		StringBuilder _buf = new StringBuilder();
		for (char c : guideSearchRule.toCharArray()) {
			switch (c) {
			case ' ':
				String v = _buf.toString();
				// fieldStack holds one element from the first '=' on, so a NOT becomes its own
				// entry only before the first field, and that entry takes a position in the index
				// matching against searchOption; later NOTs join the current field's contents.
				if(fieldStack.size() == 0 && v.trim().equalsIgnoreCase("not")) {
					queryList.add(" "+DELIM_FIELD_RULE+" NOT");
				}else {
					contentsStack.add(v);	
				}
				
				_buf.setLength(0);
				// the space starts the next token
				_buf.append(c);
				break;
			case '=':
				String field = _buf.toString();
				_buf.setLength(0);
				// Closes the previous field: its contents so far, including any trailing operator
				// such as AND, form its entry.
				if(fieldStack.size() > 0) {
					queryList.add(fieldStack.pop()+DELIM_FIELD_RULE+getStack(contentsStack));
					
				}		
				fieldStack.add(field);
				contentsStack.clear();
				break;
			default:
				_buf.append(c);
				break;
			}
		}
		
		if (_buf.length() > 0) {
			contentsStack.add(_buf.toString());
			_buf.setLength(0);
		}		
		// Emits the final field's entry; a rule with no '=' yields no field entries.
		if(fieldStack.size() > 0) {
			queryList.add(fieldStack.pop()+DELIM_FIELD_RULE+getStack(contentsStack));
			
		}
		
		return queryList;
	}
	
	/**
	 * Drains the deque front to back, trimming each token and joining with single spaces; the
	 * shared buffer is cleared first so earlier calls leave nothing behind.
	 */
	private String getStack(Deque<String> stack) {
		_tbuf.setLength(0);
		while(!stack.isEmpty()){
			_tbuf.append(stack.pollFirst().trim());
			_tbuf.append(" ");
		}
		return _tbuf.toString().trim();
	}

	/**
	 * Traced through parseQuery and the bracket stripping, the PY term printed here is 2014.
	 */
	public static void main(String[] args) throws Exception{
		String rule = "TI=(ROBOT) PY=(2014)";
		GuideSearchDataParser parser = new GuideSearchDataParser(rule);
		System.out.println(parser.getSearchTerm(new String[]{"TI","PY"})[1]);
	}
	

}
