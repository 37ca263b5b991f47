/*
 * Tests AdvancedAnalysisStatistic against a SearchServer started with port 0 over stubs/data,
 * always for the rule in ALL. start inserts the code-table rows of ROWS and reloads
 * DescriptionCodeManager so that labels resolve from them; stop deletes those rows by key, reloads
 * again and closes the server. Each test builds a fresh statistic through stat and checks chart
 * data, per-year dashboard maps, value totals, dashboard JSON and country-map JSON. Most
 * assertions compare toString or JSON text, so the expected strings also fix the order of the
 * maps.
 */
package kr.co.seldatix.lookup;

import static kr.co.midetix.db.DbTestUtil.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seldatix.ir.server.SearchServer;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import kr.co.midetix.web.db.DescriptionCodeManager;
import kr.co.seldatix.search.rule.MARINER_FIELD.SCOPUS_MARINER_FIELD;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The statistics over the sample SCOPUS_2016 documents (stand-in engine started here), with the
 * descriptions from code table rows this test inserts.
 */
public class AdvancedAnalysisStatisticTest {

	/**
	 * Both sample years are covered, so every sample document matches.
	 */
	private static final String ALL = "PY=(2015-2016)";

	/** table, key column, other columns; then rows of values */
	private static final String[][][] ROWS = {
		{ { "SCOPUS_COUNTRY", "COUNTRY_CODE", "COUNTRY_NAME" }, { "KOR", "Korea" }, { "USA", "United States" } },
		{ { "SCOPUS_ASJC", "ASJC_CODE", "DESCRIPTION, DESCRIPTION_KOR" }, { "1702", "Artificial Intelligence", "인공지능" },
				{ "2505", "Materials Chemistry", "재료화학" } },
		{ { "KISTI_AFFILIATION", "AFID", "AFFILIATION" }, { "60000001", "Sample University" },
				{ "60000002", "Example Institute of Technology" } },
		{ { "SCOPUS_AUTHOR", "AUID", "AUTHOR_NAME" }, { "57189494073", "Doe J." }, { "15723558100", "Kim K." },
				{ "7006043189", "Smith A.B." }, { "57190000011", "Lee M." } } };

	/**
	 * Shared by all tests. It stays null if start fails before the assignment, which is why stop
	 * guards the close.
	 */
	private static SearchServer server;
	/**
	 * start calls join() on this singleton before the inserts. It then calls run() on the test
	 * thread, so the reload is done before the first test reads a label.
	 */
	private static DescriptionCodeManager manager = DescriptionCodeManager.getInstance();

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 is passed in, and callers read the real port back through getPort().
		server = new SearchServer(0, new File("stubs/data"));
		server.start();
		manager.join();
		// The first row of each table gives the table name, the key column and the other columns.
		// For SCOPUS_ASJC the other columns are "DESCRIPTION, DESCRIPTION_KOR", so the column list
		// becomes (ASJC_CODE, DESCRIPTION, DESCRIPTION_KOR).
		for (String[][] table : ROWS) {
			String[] t = table[0];
			for (int i = 1; i < table.length; i++) {
				// The number of placeholders follows the row length. A two-value country row gets
				// "?, ?" and a three-value ASJC row gets "?, ?, ?".
				String marks = table[i].length == 2 ? "?, ?" : "?, ?, ?";
				// The cast passes the row itself as the varargs array, not as a single Object
				// argument.
				update("insert into " + t[0] + " (" + t[1] + ", " + t[2] + ") values (" + marks + ")", (Object[]) table[i]);
			}
		}
		// reload the code tables with the rows above
		manager.run();
	}

	@AfterClass
	public static void stop() throws Exception {
		// Each inserted row is removed by its key column and first value, for example
		// SCOPUS_AUTHOR where AUID = 57189494073.
		for (String[][] table : ROWS) {
			for (int i = 1; i < table.length; i++) {
				update("delete from " + table[0][0] + " where " + table[0][1] + " = ?", table[i][0]);
			}
		}
		// Reloading after the deletes means the manager no longer holds the inserted labels.
		manager.run();
		if (server != null) server.close();
	}

	private static AdvancedAnalysisStatistic stat(String rule, SCOPUS_MARINER_FIELD type) {
		// The user name and loopback address are fixed; only the rule and type vary between tests.
		return new AdvancedAnalysisStatistic(rule, "tester", "127.0.0.1", server.getPort(), type, null);
	}

	/** strict JSON parse: fails on anything that is not valid JSON */
	private static JsonObject json(String text) throws IOException {
		// getAsJsonObject throws when the top level is not an object, so callers also check the
		// shape.
		return new Gson().getAdapter(JsonElement.class).fromJson(text).getAsJsonObject();
	}

	@Test
	public void chartDataMergesKeywordVariantsPerYear() throws Exception {
		AdvancedAnalysisStatistic s = stat(ALL, SCOPUS_MARINER_FIELD.YEAR_AUKEY);
		// Keys are upper-case stemmed keywords; values map year to document count.
		Map<String, Map<Integer, Integer>> chart = s.getChartData();
		// "deep learning" (2016, two documents) and "Deep-Learning;" (2015) are one row
		assertEquals("{2015=1, 2016=2}", chart.get("DEEP LEARN").toString());
		// There are 13 distinct stemmed keywords across both years.
		assertEquals(13, chart.size());
		// Totals are sorted by count, highest first. DEEP LEARN is 1 (2015) + 2 (2016) = 3.
		assertEquals("DEEP LEARN=3", s.getValueTotal().get(0).toString());
		assertEquals(2015, s.getMinYear());
		assertEquals(2016, s.getMaxYear());
	}

	@Test
	public void dashInfoLabelsFromDescriptions() throws Exception {
		// ASJC labels come from the DESCRIPTION_KOR values inserted in start, not from
		// DESCRIPTION. Code 1702 counts twice in 2016.
		assertEquals("{2015={재료화학=1}, 2016={인공지능=2}}", stat(ALL, SCOPUS_MARINER_FIELD.YEAR_FASJC)
				.getDashInfo(SCOPUS_MARINER_FIELD.YEAR_FASJC).toString());
		// Country codes become COUNTRY_NAME values. Within 2016 the larger count comes first.
		assertEquals("{2015={Korea=1}, 2016={United States=2, Korea=1}}", stat(ALL, SCOPUS_MARINER_FIELD.YEAR_CN)
				.getDashInfo(SCOPUS_MARINER_FIELD.YEAR_CN).toString());
		// an affiliation with no delegate name keeps its id
		assertEquals("{2015={60000003=1}, 2016={Example Institute of Technology=2, Sample University=1}}",
				stat(ALL, SCOPUS_MARINER_FIELD.YEAR_AFFIL).getDashInfo(SCOPUS_MARINER_FIELD.YEAR_AFFIL).toString());
		// author ids come as year:id
		assertEquals("{2015={Lee M.=1}, 2016={Smith A.B.=2, Kim K.=1, Doe J.=1}}", stat(ALL, SCOPUS_MARINER_FIELD.YEAR_AUID)
				.getDashInfo(SCOPUS_MARINER_FIELD.YEAR_AUID).toString());
	}

	@Test
	public void dashInfoTopTenKeywordsAndYearSet() throws Exception {
		// Dashboard keys are lower-case stems, while chart keys are upper case.
		Map<String, Map<String, Integer>> dash = stat(ALL, SCOPUS_MARINER_FIELD.YEAR_AUKEY).getDashInfo(SCOPUS_MARINER_FIELD.YEAR_AUKEY);
		// In 2015 each of the three keywords appears once.
		assertEquals("{deep learn=1, desalin=1, graphen oxid=1}", dash.get("2015").toString());
		Map<String, Integer> y2016 = dash.get("2016");
		// 2016 has 11 keywords but is capped at 10.
		assertEquals(10, y2016.size());
		assertEquals("deep learn=2", y2016.entrySet().iterator().next().toString());
		// 11 keywords in 2016: the last of the equal counts is cut
		assertFalse(y2016.containsKey("simul"));
		// an instance built without a type stems the keywords too
		assertEquals(dash, new AdvancedAnalysisStatistic(ALL, "tester", "127.0.0.1", server.getPort()).getDashInfo(SCOPUS_MARINER_FIELD.YEAR_AUKEY));

		AdvancedAnalysisStatistic s = stat(ALL, SCOPUS_MARINER_FIELD.SORTYEAR);
		// SORTYEAR has no dashboard breakdown, yet the year set is still filled.
		assertTrue(s.getDashInfo(SCOPUS_MARINER_FIELD.SORTYEAR).isEmpty());
		assertEquals("[2015, 2016]", s.getYearSet().toString());
	}

	@Test
	public void valueTotalKeepsDashBoardLabels() throws Exception {
		AdvancedAnalysisStatistic s = stat(ALL, SCOPUS_MARINER_FIELD.YEAR_AUKEY);
		Map<String, Map<String, Integer>> dash = s.getDashInfo(SCOPUS_MARINER_FIELD.YEAR_AUKEY);
		List<Entry<String, Integer>> all = s.getValueTotal();
		// Without arguments, every keyword total is returned.
		assertEquals(13, all.size());
		// Among equal counts of 1, the keywords appear in alphabetical order here.
		assertEquals("[DEEP LEARN=3, AGENT=1, DESALIN=1]", all.subList(0, 3).toString());

		// top one, then every label the dashboard shows; only SIMUL (cut from 2016) is left out
		List<Entry<String, Integer>> kept = s.getValueTotal(dash, 1);
		// 13 totals minus SIMUL leaves 12.
		assertEquals(12, kept.size());
		assertEquals("DEEP LEARN=3", kept.get(0).toString());
		assertFalse(kept.toString().contains("SIMUL"));

		// Limit 2 keeps DEEP LEARN and AGENT. The listed label is matched regardless of case, and
		// its entry ROBOT ARM=1 is added after them.
		assertEquals("[DEEP LEARN=3, AGENT=1, ROBOT ARM=1]", s.getValueTotal(Arrays.asList("robot arm"), 2).toString());
		// A limit above the 13 totals returns all of them, with ROBOT ARM counted only once.
		assertEquals(13, s.getValueTotal(Arrays.asList("robot arm"), 20).size());
	}

	@Test
	public void dashBoardJsonPadsToTen() throws Exception {
		AdvancedAnalysisStatistic s = stat(ALL, SCOPUS_MARINER_FIELD.YEAR_CN);
		Map<String, Map<String, Integer>> dash = s.getDashInfo(SCOPUS_MARINER_FIELD.YEAR_CN);

		JsonObject board = json(s.getDashBoardJson(dash, SCOPUS_MARINER_FIELD.YEAR_CN));
		assertEquals("YEAR_CN", board.get("type").getAsString());
		JsonArray datas = board.getAsJsonArray("datas");
		// Entries in datas run by year ascending, so index 1 is 2016.
		assertEquals(2016, datas.get(1).getAsJsonObject().get("year").getAsInt());
		JsonArray values = datas.get(1).getAsJsonObject().getAsJsonArray("values");
		// 2016 has two countries, and the values are padded to ten.
		assertEquals(10, values.size());
		assertEquals("{\"label\":\"United States\",\"value\":2}", values.get(0).toString());
		// Each padding entry has an eight-space label and value 0.
		assertEquals("{\"label\":\"        \",\"value\":0}", values.get(9).toString());

		JsonObject map = json(s.getCountryTrendMapTopTen(dash, SCOPUS_MARINER_FIELD.YEAR_CN));
		// The trend map is not padded: 2016 keeps just its two real countries.
		assertEquals(2, map.getAsJsonArray("datas").get(1).getAsJsonObject().getAsJsonArray("values").size());
	}

	@Test
	public void countryMapInfoPerYear() throws Exception {
		AdvancedAnalysisStatistic s = stat(ALL, SCOPUS_MARINER_FIELD.YEAR_CN);
		// Keys are country codes, and COUNTRY_MAX_VALUE is the largest count of that year (USA,
		// 2).
		assertEquals("{\"KOR\":1,\"USA\":2,\"COUNTRY_MAX_VALUE\":2}", s.getCountryMapInfo(2016));
		assertEquals("{\"KOR\":1,\"COUNTRY_MAX_VALUE\":1}", s.getCountryMapInfo(2015));
	}

	@Test
	public void noMatchOrNoStatisticGivesEmpty() throws Exception {
		// No sample document matches this rule, so every accessor must give an empty result.
		AdvancedAnalysisStatistic s = stat("TI=(nosuchword)", SCOPUS_MARINER_FIELD.YEAR_AUKEY);
		assertTrue(s.getChartData().isEmpty());
		Map<String, Map<String, Integer>> dash = s.getDashInfo(SCOPUS_MARINER_FIELD.YEAR_AUKEY);
		assertTrue(dash.isEmpty());
		assertTrue(s.getValueTotal().isEmpty());
		assertEquals(0, json(s.getDashBoardJson(dash, SCOPUS_MARINER_FIELD.YEAR_AUKEY)).getAsJsonArray("datas").size());
		// With no countries the map still carries COUNTRY_MAX_VALUE, set to 0.
		assertEquals("{\"COUNTRY_MAX_VALUE\":0}", s.getCountryMapInfo(2016));
		// a type with no statistic sends no query
		assertTrue(stat(ALL, SCOPUS_MARINER_FIELD.TITLE).getChartData().isEmpty());
	}
}
