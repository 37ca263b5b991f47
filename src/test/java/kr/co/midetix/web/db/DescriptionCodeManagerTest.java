/*
 * Inserts rows with dcm- keys into the author, source and affiliation tables. It checks that
 * DescriptionCodeManager resolves names from them, caches them, and prefers KISTI and delegate
 * affiliation names. It also checks that ScopusTypeDao reads the code tables and returns empty
 * values on SQL errors. The cleanup removes every dcm row after each test.
 */
package kr.co.midetix.web.db;

import static kr.co.midetix.db.DbTestUtil.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import kr.co.midetix.web.db.CacheManager.CACHE_TYPE;
import kr.co.midetix.web.db.dao.ScopusTypeDao;

import org.junit.After;
import org.junit.Test;

/** DescriptionCodeManager and CacheManager over ScopusTypeDao's code tables. */
public class DescriptionCodeManagerTest {

	/**
	 * The singleton's cache persists across tests, so a name cached in one test can still answer
	 * in another.
	 */
	DescriptionCodeManager manager = DescriptionCodeManager.getInstance();

	@After
	public void cleanUp() throws Exception {
		update("delete from SCOPUS_AUTHOR where AUID like 'dcm-%'");
		update("delete from SCOPUS_SOURCE where SOURCE_ID like 'dcm-%'");
		update("delete from SCOPUS_AFFILIATION where AFID like 'dcm-%'");
		update("delete from KISTI_AFFILIATION where AFID like 'dcm-%'");
		update("delete from SCOPUS_SOURCE_TYPE where CODE = 'dcm'");
		update("delete from SCOPUS_ASJC where ASJC_CODE = 'dcm'");
	}

	@Test
	public void namesFromTheTablesThenFromTheCache() throws Exception {
		update("insert into SCOPUS_AUTHOR (AUID, AUTHOR_NAME) values ('dcm-1', 'Hong, G.')");
		update("insert into SCOPUS_SOURCE (SOURCE_ID, SOURCE_TITLE) values ('dcm-1', 'Nature')");
		// dcm-1 has both a KISTI and a Scopus affiliation and the KISTI name wins; dcm-2 has only
		// a Scopus row and gets the Scopus name.
		update("insert into KISTI_AFFILIATION (AFID, AFFILIATION) values ('dcm-1', 'KISTI')");
		update("insert into SCOPUS_AFFILIATION (AFID, AFFILIATION) values ('dcm-1', 'Korea Institute')");
		update("insert into SCOPUS_AFFILIATION (AFID, AFFILIATION) values ('dcm-2', 'Seoul University')");

		assertEquals("Hong, G.", manager.getDescriptionName(CACHE_TYPE.AUTHOR, "dcm-1"));
		assertEquals("Nature", manager.getDescriptionName(CACHE_TYPE.SOURCETITLE, "dcm-1"));
		assertEquals("KISTI", manager.getDescriptionName(CACHE_TYPE.AFFILIATION, "dcm-1"));
		assertEquals("Seoul University", manager.getDescriptionName(CACHE_TYPE.AFFILIATION, "dcm-2"));
		// An unknown key gives an empty string, not null.
		assertEquals("", manager.getDescriptionName(CACHE_TYPE.AUTHOR, "dcm-none"));

		// The name still comes back after its row is deleted, which shows the first lookup was
		// cached.
		update("delete from SCOPUS_AUTHOR where AUID = 'dcm-1'");
		assertEquals("Hong, G.", manager.getDescriptionName(CACHE_TYPE.AUTHOR, "dcm-1"));
	}

	@Test
	public void delegateAffiliationBeforeTheDatabaseAndUseDbFalse() throws Exception {
		// Waits for the manager's own loading to end before the delegate map is changed by hand.
		manager.join();
		update("insert into SCOPUS_AFFILIATION (AFID, AFFILIATION) values ('dcm-3', 'Database name')");
		manager.getDelegateAffiliationNames().put("dcm-3", "Delegate name");
		// A delegate name is used ahead of the database name for the same AFID.
		assertEquals("Delegate name", manager.getDescriptionName(CACHE_TYPE.AFFILIATION, "dcm-3"));

		update("insert into SCOPUS_SOURCE (SOURCE_ID, SOURCE_TITLE) values ('dcm-4', 'Science')");
		// With useDb false, a name not yet cached gives null; the default call then reads the
		// table.
		assertNull(manager.getDescriptionName(CACHE_TYPE.SOURCETITLE, "dcm-4", false));
		assertEquals("Science", manager.getDescriptionName(CACHE_TYPE.SOURCETITLE, "dcm-4"));
	}

	@Test
	public void codeTablesAndSettings() throws Exception {
		update("insert into SCOPUS_SOURCE_TYPE (CODE, DESCRIPTION) values ('dcm', 'Journal')");
		update("insert into SCOPUS_ASJC (ASJC_CODE, DESCRIPTION, DESCRIPTION_KOR) values ('dcm', 'Physics', '물리학')");
		assertEquals("Journal", ScopusTypeDao.getSourceTypeList().get("dcm"));
		// getAsjcDescription(true) returns the Korean descriptions and false the English ones.
		assertEquals("Physics", ScopusTypeDao.getAsjcDescription(false).get("dcm"));
		assertEquals("물리학", ScopusTypeDao.getAsjcDescription(true).get("dcm"));

		// A missing properties file gives an empty result rather than an exception.
		assertTrue(ScopusTypeDao.getEjianaHome("config/missing.properties").isEmpty());
	}

	@Test
	public void databaseErrorsGiveEmptyValues() throws Exception {
		manager.join(); // the manager's own loading is over before the tables break
		// Renaming the columns makes the DAO's queries fail; the finally block renames them back
		// so later tests see the normal schema.
		update("alter table SCOPUS_SOURCE_TYPE rename column DESCRIPTION to DESCRIPTION_AWAY");
		update("alter table SCOPUS_AUTHOR rename column AUTHOR_NAME to AUTHOR_NAME_AWAY");
		try {
			assertTrue(ScopusTypeDao.getSourceTypeList().isEmpty());
			// getAuthorName returns an empty string when its query fails.
			assertEquals("", ScopusTypeDao.getAuthorName("dcm-1"));
		} finally {
			update("alter table SCOPUS_SOURCE_TYPE rename column DESCRIPTION_AWAY to DESCRIPTION");
			update("alter table SCOPUS_AUTHOR rename column AUTHOR_NAME_AWAY to AUTHOR_NAME");
		}
	}
}
