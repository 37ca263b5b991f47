/*
 * Builds grouped search queries from a search rule, sends them to the search server at ip and
 * port, and folds the grouped id/count pairs into per-value year counts (statistic, valueTotal),
 * per-year top-ten tables, a set of years, and JSON strings for charts. Each group id is a year
 * and a value joined by a backquote, or by a colon for YEAR_AUID. The results accumulate in
 * instance fields across calls: getDashInfo also runs getChartInfo on the same result. So
 * getValueTotal and getStatistic only have data after getChartData or getDashInfo has run. minYear
 * and maxYear widen with every parsed row from any of these calls.
 */
package kr.co.seldatix.lookup;

import com.seldatix.ir.common.msg.protocol.query.FilterSet;
import com.seldatix.ir.common.msg.protocol.query.GroupBySet;
import com.seldatix.ir.common.msg.protocol.query.Query;
import com.seldatix.ir.common.msg.protocol.query.QuerySet;
import com.seldatix.ir.common.msg.protocol.query.SelectSet;
import com.seldatix.ir.common.msg.protocol.query.WhereSet;
import com.seldatix.ir.common.msg.protocol.result.GroupResult;
import com.seldatix.ir.common.msg.protocol.result.Result;
import com.seldatix.ir.common.msg.protocol.result.ResultSet;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import kr.co.seldatix.search.SearchQueryHelper;
import kr.co.seldatix.search.SearchService;
import kr.co.seldatix.search.rule.MARINER_FIELD.SCOPUS_MARINER_FIELD;
import kr.co.seldatix.search.rule.QueryConverterWoS;
import kr.co.seldatix.util.nlp.EStemming;
import kr.co.seldatix.util.trend.TrendUtil;
import kr.co.midetix.web.db.CacheManager.CACHE_TYPE;
import kr.co.midetix.web.db.DescriptionCodeManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdvancedAnalysisStatistic {
	Logger logger = LoggerFactory.getLogger(this.getClass());
	private String searchRule;
	private String userID;
	private String ip;
	private int port;

	private SCOPUS_MARINER_FIELD type;

	/**
	 * Total count per value, summed over all years; the TreeMap keeps keys in ascending order,
	 * which decides tie order in the sorted views below.
	 */
	private Map<String, Integer> valueTotal = new TreeMap<>();
	/**
	 * Years collected only by getDashInfo(SORTYEAR), in ascending order.
	 */
	private Set<Integer> yearSet = new TreeSet<>();
	/**
	 * Every year parsed by getDashInfo for non-SORTYEAR types, including -1 for unparseable years.
	 */
	private Set<Integer> basicYear = new HashSet<>();
	/**
	 * Maps an upper-cased keyword or stem to the first text form seen for it, so later spellings
	 * with the same stem are counted under that first form.
	 */
	private Map<String, String> stemmingLowers = new HashMap<>();

	/**
	 * Per value, a TreeMap of year to count; insertion order follows the first time each value
	 * appears.
	 */
	Map<String, Map<Integer, Integer>> statistic = new java.util.LinkedHashMap<>();

	/**
	 * Starts at Integer.MAX_VALUE so the first parsed year replaces it; starts at 1996 for the
	 * maximum, so maxYear is never below 1996 unless setMaxYear is used.
	 */
	int minYear = Integer.MAX_VALUE;
	int maxYear = 1996;

	DescriptionCodeManager manager = DescriptionCodeManager.getInstance();

	EStemming stemming;
	
	private String contextRealPath;

	/**
	 * Only this constructor sets type, which getChartData, getSearchResult and getCountryMapInfo
	 * read; for YEAR_AUKEY it also creates the stemmer those paths need.
	 */
	public AdvancedAnalysisStatistic(String searchRule, String userID, String ip, int port, SCOPUS_MARINER_FIELD type, String contextRealPath) {
		this.searchRule = searchRule;
		this.userID = userID;
		this.ip = ip;
		this.port = port;
		this.type = type;
		
		this.contextRealPath = contextRealPath;
		if (type == SCOPUS_MARINER_FIELD.YEAR_AUKEY)
			this.stemming = new EStemming();
	}
	
	/**
	 * Leaves type null, so the YEAR_AUID and YEAR_AUKEY branches that test the field never run on
	 * such an instance.
	 */
	public AdvancedAnalysisStatistic(String searchRule, String userID, String ip, int port, String contextRealPath) {
		this.searchRule = searchRule;
		this.userID = userID;
		this.ip = ip;
		this.port = port;
		this.contextRealPath = contextRealPath;
	}
	
	public AdvancedAnalysisStatistic(String searchRule, String userID, String ip, int port) {
		this.searchRule = searchRule;
		this.userID = userID;
		this.ip = ip;
		this.port = port;
	}

	public int getMinYear() {
		return minYear;
	}

	public void setMinYear(int minYear) {
		this.minYear = minYear;
	}

	public int getMaxYear() {
		return maxYear;
	}

	public void setMaxYear(int maxYear) {
		this.maxYear = maxYear;
	}

	/**
	 * Returns valueTotal entries sorted by descending count. Collections.sort is stable, so equal
	 * counts keep the TreeMap's key order: A=3, B=5, C=3 gives B, A, C.
	 */
	public List<Map.Entry<String, Integer>> getValueTotal() {
		List<Map.Entry<String, Integer>> entrySet = new ArrayList<>(
				valueTotal.entrySet());
		Collections.sort(entrySet, new Comparator<Map.Entry<String, Integer>>() {
			@Override
			public int compare(Map.Entry<String, Integer> o1,
					Map.Entry<String, Integer> o2) {
				int cnt1 = o1.getValue();
				int cnt2 = o2.getValue();
				if (cnt1 > cnt2)
					return -1;
				if (cnt1 < cnt2)
					return 1;
				return 0;
			}
		});

		return entrySet;
	}

	@SuppressWarnings("static-access")
	public List<Map.Entry<String, Integer>> getValueTotal(Map<String,Map<String,Integer>> dashBoard, int dataCnt) {
		List<Map.Entry<String, Integer>> entrySet = new ArrayList<>(
				valueTotal.entrySet());
		Collections.sort(entrySet, new Comparator<Map.Entry<String, Integer>>() {
			@Override
			public int compare(Map.Entry<String, Integer> o1,
					Map.Entry<String, Integer> o2) {
				int cnt1 = o1.getValue();
				int cnt2 = o2.getValue();
				if (cnt1 > cnt2)
					return -1;
				if (cnt1 < cnt2)
					return 1;
				return 0;
			}
		});

		List<Map.Entry<String, Integer>> entryList = new ArrayList<Map.Entry<String, Integer>>();
		if(dataCnt <= entrySet.size()) 
			entryList.addAll(entrySet.subList(0,  dataCnt));
		else
			entryList.addAll(entrySet);
		
		Set<String> years = dashBoard.keySet();
		for(Entry<String, Integer> e : entrySet) {
			
			// Keys are lower-cased because getDashInfo stores YEAR_AUKEY labels in lower case,
			// while valueTotal keys are upper case.
			String k = e.getKey().toLowerCase();
			for(String y : years) {
				Map<String, Integer> yD = dashBoard.get(y);
				// The contains check keeps an entry that is already in the top dataCnt, or that
				// matches several years, from being added twice.
				if (yD.containsKey(k) && !entryList.contains(e))  entryList.add(e);
			}
		}
		
		return entryList;
	}

	@SuppressWarnings("static-access")
	public List<Map.Entry<String, Integer>> getValueTotal(List<String> dashBoard, int dataCnt) {
		List<Map.Entry<String, Integer>> entrySet = new ArrayList<>(
				valueTotal.entrySet());
		Collections.sort(entrySet, new Comparator<Map.Entry<String, Integer>>() {
			@Override
			public int compare(Map.Entry<String, Integer> o1,
					Map.Entry<String, Integer> o2) {
				int cnt1 = o1.getValue();
				int cnt2 = o2.getValue();
				if (cnt1 > cnt2)
					return -1;
				if (cnt1 < cnt2)
					return 1;
				return 0;
			}
		});

		List<Map.Entry<String, Integer>> entryList = new ArrayList<Map.Entry<String, Integer>>();
		if(dataCnt <= entrySet.size()) 
			entryList.addAll(entrySet.subList(0,  dataCnt));
		else
			entryList.addAll(entrySet);
		
		
		for(Entry<String, Integer> e : entrySet) {
			String keyword = e.getKey();
			keyword = keyword.toLowerCase();
			if (dashBoard.contains(keyword) && !entryList.contains(e))  entryList.add(e);
		}
		
		return entryList;
	}

	public Map<String, Map<Integer, Integer>> getStatistic() {
		return statistic;
	}

	/**
	 * Runs the statistics query for the instance's type and adds each row's count both to
	 * statistic[value][year] and to valueTotal[value]. If no group-by set exists for the type, it
	 * returns statistic unchanged.
	 */
	public Map<String, Map<Integer, Integer>> getChartData() throws Exception {
		SCOPUS_MARINER_FIELD field = SCOPUS_MARINER_FIELD.YEAR_AUKEY;

		ResultSet rs = getSearchResult();
		if (rs == null)
			return statistic;
		for (Result r : rs.getResultList()) {
			for (GroupResult g : r.getGroupResults()) {
				char[][] ids = g.getIds();
				for (int idIdx = 0; idIdx < ids.length; idIdx++) {
					String id = new String(ids[idIdx]);
					int cnt = g.getIntValue(idIdx);
					// The -1 limit keeps trailing empty fields, so "2015`" yields an empty value
					// that becomes NONE. Every id must contain the separator, or reading idArr[1]
					// fails.
					String[] idArr = id.split("`", -1);
					if (type == SCOPUS_MARINER_FIELD.YEAR_AUID) {
						idArr = id.split(":", -1);
					}
					String year = idArr[0];
					String value = idArr[1];

					if ("".equals(value.trim())) {
						value = "NONE";
					}

					// stemming is created by the six-argument constructor when type is YEAR_AUKEY
					// (and by getDashInfo(YEAR_AUKEY)); only that constructor sets this type, so this
					// branch never runs on an instance built by the other constructors.
					if (type == SCOPUS_MARINER_FIELD.YEAR_AUKEY) {
						// Normalises keywords: hyphens become spaces, one trailing semicolon is
						// dropped, and an empty result becomes NONE. The value is then upper-cased
						// before stemming.
						value = value.trim();
						value = value.replaceAll("[-]", " ").trim();
						if (value.endsWith(";")) {
							value = value.substring(0, value.length() - 1);
						}
						if (value.length() < 1) {
							value = "NONE";
						}

						value = value.toUpperCase();

						String lV = value.trim();
						String sV = value.toUpperCase().trim();
						// If the stem of the keyword is new, it is cached under its upper-cased
						// form and becomes the value. If the stem is cached, the cached text is
						// used. When stemming returns null, the keyword itself is cached and
						// reused.
						String stemmingK = stemming.analysis(sV);
						if (stemmingK != null) {
							if (!stemmingLowers.containsKey(stemmingK)) {
								stemmingK = stemming.analysis(lV);
								stemmingLowers.put(stemmingK.trim().toUpperCase(), stemmingK.trim());
								value = stemmingK.trim();
							} else {
								value = stemmingLowers.get(stemmingK.trim());
							}
						} else {
							if (!stemmingLowers.containsKey(sV)) {
								stemmingLowers.put(sV, lV);
							} else {
								value = stemmingLowers.get(sV);
							}
						}

						// Upper-casing makes statistic and valueTotal keys case-insensitive for
						// the same stem.
						value = value.toUpperCase();

					}

					// A year that does not parse is kept as -1 and is counted under that key.
					int y = -1;
					try {
						y = Integer.parseInt(year);
					} catch (Exception e) {
					}

					Map<Integer, Integer> valueMap;
					if (!statistic.containsKey(value.trim())) {
						valueMap = new TreeMap<>();
					} else {
						valueMap = statistic.get(value.trim());
					}
					int vCnt = 0;
					if (!valueTotal.containsKey(value.trim())) {
						vCnt = cnt;
					} else {
						vCnt = valueTotal.get(value.trim()) + cnt;
					}
					minYear = Math.min(y, minYear);
					maxYear = Math.max(y, maxYear);
					valueTotal.put(value.trim(), vCnt);
					if (valueMap.containsKey(y)) {
						Integer yCnt = valueMap.get(y);
						yCnt += cnt;
						valueMap.put(y, yCnt);
					} else {
						valueMap.put(y, cnt);
					}
					// Putting the map back is needed for a new value; for an existing value it
					// re-puts the same map.
					statistic.put(value.trim(), valueMap);
				}
			}
		}

		return statistic;
	}
	
	/**
	 * Same accumulation as getChartData, but it uses a result and type supplied by the caller.
	 * Here a value is replaced by NONE only when stripping the semicolon empties it. It relies on
	 * the stemming field, which getDashInfo creates for YEAR_AUKEY before calling it.
	 */
	public Map<String, Map<Integer, Integer>> getChartInfo(ResultSet rs, SCOPUS_MARINER_FIELD type) throws Exception {
		for (Result r : rs.getResultList()) {
			for (GroupResult g : r.getGroupResults()) {
				char[][] ids = g.getIds();
				for (int idIdx = 0; idIdx < ids.length; idIdx++) {
					String id = new String(ids[idIdx]);
					int cnt = g.getIntValue(idIdx);
					String[] idArr = id.split("`", -1);
					if (type == SCOPUS_MARINER_FIELD.YEAR_AUID) {
						idArr = id.split(":", -1);
					}
					String year = idArr[0];
					String value = idArr[1];

					if ("".equals(value.trim())) {
						value = "NONE";
					}

					if (type == SCOPUS_MARINER_FIELD.YEAR_AUKEY) {
						value = value.trim();
						value = value.replaceAll("[-]", " ").trim();
						if (value.endsWith(";")) {
							value = value.substring(0, value.length() - 1);
							if (value.length() < 1) {
								value = "NONE";
							}
						}

						value = value.toUpperCase();

						String lV = value.trim();
						String sV = value.toUpperCase().trim();
						String stemmingK = stemming.analysis(sV);
						if (stemmingK != null) {
							if (!stemmingLowers.containsKey(stemmingK)) {
								stemmingK = stemming.analysis(lV);
								stemmingLowers.put(stemmingK.trim().toUpperCase(), stemmingK.trim());
								value = stemmingK.trim();
							} else {
								value = stemmingLowers.get(stemmingK.trim());
							}
						} else {
							if (!stemmingLowers.containsKey(sV)) {
								stemmingLowers.put(sV, lV);
							} else {
								value = stemmingLowers.get(sV);
							}
						}

						value = value.toUpperCase();
					}

					int y = -1;
					try {
						y = Integer.parseInt(year);
					} catch (Exception e) {
					}

					Map<Integer, Integer> valueMap;
					if (!statistic.containsKey(value.trim())) {
						valueMap = new TreeMap<>();
					} else {
						valueMap = statistic.get(value.trim());
					}
					int vCnt = 0;
					if (!valueTotal.containsKey(value.trim())) {
						vCnt = cnt;
					} else {
						vCnt = valueTotal.get(value.trim()) + cnt;
					}
					minYear = Math.min(y, minYear);
					maxYear = Math.max(y, maxYear);
					valueTotal.put(value.trim(), vCnt);
					if (valueMap.containsKey(y)) {
						Integer yCnt = valueMap.get(y);
						yCnt += cnt;
						valueMap.put(y, yCnt);
					} else {
						valueMap.put(y, cnt);
					}
					statistic.put(value.trim(), valueMap);
				}
			}
		}

		return statistic;
	}


	/**
	 * For SORTYEAR, it only fills yearSet. For other types, it builds a year to label count table
	 * in which each label is translated into its description. It then feeds the same result to
	 * getChartInfo and cuts each year down to its ten largest labels.
	 */
	public Map<String, Map<String, Integer>> getDashInfo(SCOPUS_MARINER_FIELD type) throws Exception {
		Map<String, Map<String, Integer>> dashBoard = new TreeMap<String, Map<String, Integer>>();

		if (type == SCOPUS_MARINER_FIELD.YEAR_AUKEY) {
			if (stemming == null) stemming = new EStemming();
		}

		ResultSet rs = getDashBoardResult(type);
		if (rs == null)
			return Collections.<String, Map<String, Integer>> emptyMap();
		
		
		for (Result r : rs.getResultList()) {
			for (GroupResult g : r.getGroupResults()) {
				char[][] ids = g.getIds();
				
				// SORTYEAR ids are bare years with no value part. The break skips the remaining
				// group results of that result.
				if (type == SCOPUS_MARINER_FIELD.SORTYEAR) {
					for (int idIdx = 0; idIdx < ids.length; idIdx++) {
						String id = new String(ids[idIdx]);
						if(id.length() < 1) continue;
						
						int y = -1;
						try {
							y = Integer.parseInt(id);
						} catch (Exception e) {
						}
						
						yearSet.add(y);
					}
					break;
				}
				
				// 통계 정보
				int[] values = g.getIntValues();
				for (int idIdx = 0; idIdx < ids.length; idIdx++) {
					String id = new String(ids[idIdx]);
					if(id.length() < 1) continue;
					int cnt = values[idIdx];
					String[] idArr = id.split("`", -1);
					if (type == SCOPUS_MARINER_FIELD.YEAR_AUID) {
						idArr = id.split(":", -1);
					}
					String year = idArr[0];
					String value = idArr[1];
					if ("".equals(value.trim())) {
						value = "NONE";
					}else{
						// Each type uses a different lookup. If the lookup returns null, the raw
						// trimmed value is kept as the label.
						String desc  = value.trim();
						switch (type) {
						case YEAR_AFFIL:
							desc =  manager.getDescriptionName(CACHE_TYPE.AFFILIATION, value.trim(), false);
							// The check is made on the raw value, but the cut is made on the
							// description, keeping the text before the first "|".
							if(value.indexOf("|")!= -1){
								desc = desc.substring(0 ,desc.indexOf("|"));
							}
							break;
						case YEAR_FASJC:
							desc =  manager.getAsjcTypeKorea().get(value.trim());
							break;
						case YEAR_AUID:
							desc =  manager.getDescriptionName(CACHE_TYPE.AUTHOR, value.trim(), true);
							break;
						case YEAR_CN:
							logger.debug("id : {}");
							desc =  manager.getCountry().get(value.trim());
							logger.debug(desc);
							break;
						case YEAR_AUKEY:
							value = value.trim();
							value = value.replaceAll("[-]", " ").trim();
							if (value.endsWith(";")) {
								value = value.substring(0, value.length() - 1);
								if (value.length() < 1) {
									value = "NONE";
								}
							}
							// Dashboard keywords are lower-cased stems, unlike the upper-cased
							// keys in statistic.
							value = value.toLowerCase();
							desc =  stemming.analysis(value.toLowerCase().trim());
							break;

						default:
							desc = value.trim();
							break;
						}
						
						if(desc != null)
							value = desc.trim();
					}

					int y = -1;
					try {
						y = Integer.parseInt(year);
					} catch (Exception e) {
					}

					Map<String, Integer> valueMap;
					// Years are keyed as strings in a TreeMap, so four-digit years sort in numeric
					// order. Each year keeps its labels in first-seen order until getTopTenInfo
					// reorders them.
					if (!dashBoard.containsKey(year.trim())) {
						valueMap = new LinkedHashMap<>();
					} else {
						valueMap = dashBoard.get(year.trim());
					}
					basicYear.add(y);
					minYear = Math.min(y, minYear);
					maxYear = Math.max(y, maxYear);

					// Different raw values can map to the same description or stem; their counts
					// are summed here.
					if (valueMap.containsKey(value)) {
						Integer c = valueMap.get(value);
						c = c + cnt;
						valueMap.put(value, c);
					} else {
						valueMap.put(value, cnt);
					}

					dashBoard.put(year, valueMap);

				}
			}
		}

		/* 실제 차트정보 (SORTYEAR ids carry no value) */
		if (type != SCOPUS_MARINER_FIELD.SORTYEAR)
			getChartInfo(rs, type);
		
		/* 년도별 상위 10개 */
		dashBoard = getTopTenInfo(dashBoard);
		
		return dashBoard;
	}

	/* 년도,쿼리 10*/
	private Map<String,Map<String,Integer>> getTopTenInfo(Map<String,Map<String,Integer>> dashBoard){
		Map<String,Map<String,Integer>> data = new TreeMap<>();
		
		Set<String> years = dashBoard.keySet();
		for(String y : years){
			Map<String,Integer> stat = dashBoard.get(y);
			List<Map.Entry<String, Integer>> entrySet = new ArrayList<>(stat.entrySet());
			Collections.sort(entrySet, new Comparator<Map.Entry<String, Integer>>() {
				@Override
				public int compare(Map.Entry<String, Integer> o1,
						Map.Entry<String, Integer> o2) {
					int cnt1 = o1.getValue();
					int cnt2 = o2.getValue();
					if (cnt1 > cnt2)
						return -1;
					if (cnt1 < cnt2)
						return 1;
					return 0;
				}
			});
			List<Map.Entry<String, Integer>> entryList = entrySet;
			if(entryList.size() >= 10) entryList = entrySet.subList(0,10);
			Map<String, Integer> entrymap = new LinkedHashMap<>();
			for(Entry<String, Integer> e : entryList) {
				entrymap.put(e.getKey(), e.getValue());
			}
			
			data.put(y, entrymap);
			
		}
		
		
		return data;
	}

	/**
	 * Builds a single query with the converter's where and filter sets, an EID select and the year
	 * group-by for the type. It returns the server's answer.
	 */
	private ResultSet getDashBoardResult(SCOPUS_MARINER_FIELD type)
			throws Exception {
		SearchService service = new SearchService();

		QueryConverterWoS qc = new QueryConverterWoS(searchRule);
		FilterSet[] filters = qc.getFilterSet();
		WhereSet[] wheres = qc.getWhereSet();

		SelectSet[] selects = new SelectSet[1];
		selects[0] = new SelectSet(SCOPUS_MARINER_FIELD.EID.name());

		GroupBySet[] groups = SearchQueryHelper.getDashBoardYearInfo(type);

		QuerySet qs = new QuerySet(1);

		Query query = new Query();

		query.setSearchOption(27);
		query.setSelect(selects);
		query.setWhere(wheres);
		query.setFilter(filters);
		query.setGroupBy(groups);
		// The same source name and options are used by getSearchResult; only the select and
		// group-by sets differ.
		query.setFrom("SCOPUS_2016");
		query.setResult(0, 1);
		query.setValue("userID", userID);
		// Only the logged copy of the rule is cut to 3000 characters; the where and filter sets
		// come from the full rule.
		if (searchRule.length() > 3000) {
			query.setValue("searchRule", searchRule.substring(0, 3000));
		} else {
			query.setValue("searchRule", searchRule);
		}
		query.setValue("search_Type", "VIEW ADVANCED STATISTICS INFO");

		query.setSearch(true);
		query.setDebug(true);
		query.setFaultless(true);
		query.setPrintQuery(true);
		query.setLoggable(true);

		qs.addQuery(query);

		return service.requestSearch(ip, port, qs);
	}

	/**
	 * Returns null when the helper gives no group-by set for the current type; getChartData treats
	 * that as no data.
	 */
	private ResultSet getSearchResult() throws Exception {
		SearchService service = new SearchService();

		QueryConverterWoS qc = new QueryConverterWoS(searchRule);
		FilterSet[] filters = qc.getFilterSet();
		WhereSet[] wheres = qc.getWhereSet();

		SelectSet[] selects = SearchQueryHelper.getViewAdvancedStatistic();

		GroupBySet[] groups = SearchQueryHelper.getGroupBySetViewAdvancedStatistic(type);
		if (groups.length < 1) {
			return null;
		}
		QuerySet qs = new QuerySet(1);

		Query query = new Query();

		query.setSearchOption(27);
		query.setSelect(selects);
		query.setWhere(wheres);
		query.setFilter(filters);
		query.setGroupBy(groups);
		query.setFrom("SCOPUS_2016");
		query.setResult(0, 1);
		query.setValue("userID", userID);
		if (searchRule.length() > 3000) {
			query.setValue("searchRule", searchRule.substring(0, 3000));
		} else {
			query.setValue("searchRule", searchRule);
		}
		query.setValue("search_Type", "VIEW ADVANCED STATISTICS INFO");

		query.setSearch(true);
		query.setDebug(true);
		query.setFaultless(true);
		query.setPrintQuery(true);
		query.setLoggable(true);

		qs.addQuery(query);

		return service.requestSearch(ip, port, qs);
	}

	/**
	 * Writes a JSON object by hand. The year is written unquoted, so year keys must be numeric
	 * text. In labels, only double quotes are escaped.
	 */
	public String getDashBoardJson(
			Map<String, Map<String, Integer>> obj,
			SCOPUS_MARINER_FIELD type) {

		StringBuffer json = new StringBuffer();
		json.append("{");
		json.append("\"type\":\"").append(type.name()).append("\", ");
		Set<String> years = obj.keySet();

		json.append("\"datas\":[");
		int yearIndex = 0;
		for (String year : years) {

			json.append("{");
			json.append("\"year\":").append(year).append(", ");
			json.append("\"values\":[");

			Map<String, Integer> datas = obj.get(year);
			Set<String> labels = datas.keySet();
			int labelIndex = 0;
			for (String label : labels) {
				json.append("{");
				json.append("\"label\":\"")
						.append(label.replace("\"", "\\\"")).append("\",");
				Integer cnt = datas.get(label);
				json.append("\"value\":").append(cnt.intValue());

				if (labelIndex < labels.size() - 1) {
					json.append("}, ");
				} else {
					json.append("}");
				}

				labelIndex++;
			}
			
			/* 10개 보여주기, 빈공간 공백처리*/ 
			if(labels.size() < 10){
				String blankChar = "";
				for (int emptyIndex = labelIndex; emptyIndex < 10; emptyIndex++) {
					blankChar += " ";
					
					json.append(", {");
					json.append("\"label\":\"").append(blankChar).append("\",");
					json.append("\"value\":0");
					json.append("}");
				}
			}
			json.append("]");
			json.append("}");

			if (yearIndex < years.size() - 1) {
				json.append(", ");
			}

			yearIndex++;
		}
		json.append("]");
		json.append("}");

		return json.toString();
	}

	/**
	 * Same JSON layout as getDashBoardJson, without padding, so each year lists only its real
	 * labels.
	 */
	public String getCountryTrendMapTopTen(
			Map<String, Map<String, Integer>> obj, SCOPUS_MARINER_FIELD type) {

		StringBuffer json = new StringBuffer();
		json.append("{");
		json.append("\"type\":\"").append(type.name()).append("\", ");
		Set<String> years = obj.keySet();

		json.append("\"datas\":[");
		int yearIndex = 0;
		for (String year : years) {

			json.append("{");
			json.append("\"year\":").append(year).append(", ");
			json.append("\"values\":[");

			Map<String, Integer> datas = obj.get(year);
			Set<String> labels = datas.keySet();
			int labelIndex = 0;
			for (String label : labels) {
				json.append("{");
				json.append("\"label\":\"")
						.append(label.replace("\"", "\\\"")).append("\",");
				Integer cnt = datas.get(label);
				json.append("\"value\":").append(cnt.intValue());

				if (labelIndex < labels.size() - 1) {
					json.append("}, ");
				} else {
					json.append("}");
				}

				labelIndex++;
			}

			json.append("]");
			json.append("}");

			if (yearIndex < years.size() - 1) {
				json.append(", ");
			}

			yearIndex++;
		}
		json.append("]");
		json.append("}");

		return json.toString();
	}

	public Set<Integer> getYearSet() {
		return yearSet;
	}

	/**
	 * Runs the country-by-year query and keeps the trimmed, non-empty country values for
	 * selectYear only. If a country appears twice for that year, the later count replaces the
	 * earlier one rather than adding to it.
	 */
	public String getCountryMapInfo(int selectYear) throws Exception {
		ResultSet rs = getDashBoardResult(SCOPUS_MARINER_FIELD.YEAR_CN);
		String countrySubJson = TrendUtil.getTrendNationInfoUseY();

		Map<String, Integer> countryInfo = new LinkedHashMap<>();
		int max = 0;
		if (rs != null) {

			for (Result r : rs.getResultList()) {
				for (GroupResult g : r.getGroupResults()) {
					char[][] ids = g.getIds();

					// 통계 정보
					int[] values = g.getIntValues();
					for (int idIdx = 0; idIdx < ids.length; idIdx++) {
						String id = new String(ids[idIdx]);
						if (id.length() < 1)
							continue;
						int cnt = values[idIdx];


						String[] idArr = id.split("`", -1);
						// This reads the field type, not YEAR_CN, so on a YEAR_AUID instance a
						// colon is used to split.
						if (type == SCOPUS_MARINER_FIELD.YEAR_AUID) {
							idArr = id.split(":", -1);
						}
						String year = idArr[0];
						int y = -1;
						try {
							y = Integer.parseInt(year);
						} catch (Exception e) {
						}

						if (selectYear == y) {

							String value = idArr[1];
							if (!"".equals(value.trim())) {
								value = value.trim();
								countryInfo.put(value, cnt);

								max = Math.max(max, cnt);

							}
						}
					}
				}
			}
		} else {
			countrySubJson = countrySubJson.replaceAll("===[A-Z]{3}_DOC_COUNT===", "\"docCount\":\"0\"");
		}

		// The extra key holds the largest count for the year. It is 0 when the query returned null
		// or nothing matched, and Gson then writes a map containing only this key.
		countryInfo.put("COUNTRY_MAX_VALUE", max);

		return new Gson().toJson(countryInfo);
	}
}
