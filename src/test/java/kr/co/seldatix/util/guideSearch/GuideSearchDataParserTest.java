/*
 * Parses guide-search rule texts with GuideSearchDataParser and checks the codes, source title,
 * search terms and year range it returns. The class-level setup inserts one SCOPUS_SOURCE row so
 * the title lookup has data to find, and removes it after all tests have run.
 */
package kr.co.seldatix.util.guideSearch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import kr.co.midetix.db.DbTestUtil;

public class GuideSearchDataParserTest {

	static final String SOURCE_ID = "21100999005";

	@BeforeClass
	public static void addSource() throws Exception {
		DbTestUtil.update("insert into SCOPUS_SOURCE (SOURCE_ID, SOURCE_TITLE) values (?, ?)", SOURCE_ID, "Journal of Guide Tests");
	}

	@AfterClass
	public static void removeSource() throws Exception {
		DbTestUtil.update("delete from SCOPUS_SOURCE where SOURCE_ID = ?", SOURCE_ID);
	}

	/** The codes of "code;description" items. */
	static String[] codes(String[] items) {
		// Rewrites the array in place and returns it; an item without ";" stays whole.
		for (int i = 0; i < items.length; i++) {
			items[i] = items[i].split(";")[0];
		}
		return items;
	}

	@Test
	public void readsTheGuideSearchBack() throws Exception {
		GuideSearchDataParser parser = new GuideSearchDataParser("TI=(robot) AND ASJC=(1702 OR 1705) SRCID=(" + SOURCE_ID
				+ ") AFFILCOUNTRY=(KOR OR USA) DOCTYPE=(ar) SRCTYPE=(j) DAFFIL=(60000001) PY=(2012 OR 2014)");
		// codes given in the text are left out
		assertArrayEquals(new String[] { "1702" }, codes(parser.getFilterAsjc("1705")));
		assertArrayEquals(new String[] { "KOR" }, codes(parser.getCountryCode("USA")));
		// The title comes from the row inserted in addSource and is returned as id;title.
		assertArrayEquals(new String[] { SOURCE_ID + ";Journal of Guide Tests" },
				parser.getSourceTitle("", new HashMap<String, String>(), new HashMap<String, Integer>()));
		// Document and source types come back without a description part, so they are not passed
		// through codes.
		assertArrayEquals(new String[] { "ar" }, parser.getDocumentType());
		assertArrayEquals(new String[] { "j" }, parser.getSourceType());
		assertArrayEquals(new String[] { "60000001" }, codes(parser.getAffiliation()));
		// per option, by position in the rule
		assertArrayEquals(new String[] { "robot", "1702 OR 1705", SOURCE_ID }, parser.getSearchTerm(new String[] { "TI", "ASJC", "SRCID" }));
		// The two years of PY=(2012 OR 2014) become start 2012 and end 2014.
		assertEquals(2012, parser.getStartPubyear());
		assertEquals(2014, parser.getEndPubyear());
	}

	@Test
	public void searchTermsKeepInnerBracketsAndSlots() throws Exception {
		GuideSearchDataParser parser = new GuideSearchDataParser("TI=(robot OR (car)) PY=(2014)");
		// The outer brackets are stripped and the inner "(car)" is kept.
		assertArrayEquals(new String[] { "robot OR (car)", "2014" }, parser.getSearchTerm(new String[] { "TI", "PY" }));
		// an option that is not in its slot gives "", so the later terms keep their options
		assertArrayEquals(new String[] { "", "2014" }, parser.getSearchTerm(new String[] { "AU", "PY" }));
	}
}
