/*
 * Runs source and affiliation lookups through LookupSearchService against one SearchServer over
 * the stubs/data directory, started once for the class. Helpers flatten each result into "id
 * title" strings so a single assertion checks both order and content. getItemCount reports the
 * total number of matches, not the size of the page. An empty term is checked to give empty lists
 * without the server running a search.
 */
package kr.co.seldatix.documentView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.seldatix.ir.server.SearchServer;

import kr.co.midetix.db.dao.AffiliationBean;
import kr.co.midetix.db.dao.SourceDao;

/**
 * The source and affiliation lookups against the search server over stubs/data (JOURNAL, DAFF).
 */
public class LookupSearchServiceTest {

	/**
	 * Shared by every test; started in start and closed in stop.
	 */
	static SearchServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new SearchServer(0, new File("stubs/data"));
		server.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.close();
	}

	/**
	 * page is 1-based: page 2 at 2 per page returns the third match.
	 */
	static LookupSearchService lookup(String term, int page, int viewCount) {
		return new LookupSearchService("127.0.0.1", server.getPort(), term, page, viewCount, "lookup-test");
	}

	static List<String> sources(LookupSearchService s) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (SourceDao d : s.getSourcePopup()) {
			ids.add(d.getSource_id() + " " + d.getSource_title());
		}
		return ids;
	}

	static List<String> affiliations(LookupSearchService s) {
		List<String> ids = new ArrayList<String>();
		for (AffiliationBean b : s.getAfiiliationPopup()) {
			ids.add(b.getAfid() + " " + b.getAffiliation());
		}
		return ids;
	}

	@Test
	public void sourcePopup() throws Exception {
		// every word must match, title or source id; shortest title first
		LookupSearchService s = lookup("computing journal", 1, 10);
		assertEquals(Arrays.asList("21100201522 Sample Journal of Computing", "21100500001 Journal of Computing Education"), sources(s));
		assertEquals(2, s.getItemCount());
		// A numeric term matches on the source id.
		assertEquals(Arrays.asList("21100400001 Proceedings of the Example Robotics Conference"), sources(lookup("21100400001", 1, 10)));

		// page 2 of 2 per page: the third of three matches; itemCount is the total
		s = lookup("computing", 2, 2);
		assertEquals(Arrays.asList("21100500001 Journal of Computing Education"), sources(s));
		assertEquals(3, s.getItemCount());
	}

	@Test
	public void affiliationPopup() {
		LookupSearchService s = lookup("technology institute", 1, 10);
		// Both words must appear, so "Korea Institute of Science Example", which lacks
		// "technology", is not returned here.
		assertEquals(Arrays.asList("60000002 Example Institute of Technology", "60000004 Sample Institute of Technology Korea"), affiliations(s));
		assertEquals(2, s.getItemCount());
		assertEquals(Arrays.asList("60000003 Korea Institute of Science Example"), affiliations(lookup("60000003", 1, 10)));
	}

	@Test
	public void emptyTermSendsNoRequest() throws Exception {
		// the server's extension prints a line for every search it runs
		PrintStream out = System.out;
		// Captures System.out. The original stream is restored in finally, and the check runs
		// after that, so a failure still prints normally.
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			assertTrue(sources(lookup("", 1, 10)).isEmpty());
			assertTrue(affiliations(lookup("", 1, 10)).isEmpty());
		} finally {
			System.setOut(out);
		}
		// No "getTotalSize" line means the server ran no search for either empty term.
		assertFalse(printed.toString().contains("getTotalSize"));
	}
}
