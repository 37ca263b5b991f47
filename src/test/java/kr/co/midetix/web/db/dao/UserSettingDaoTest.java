/*
 * Round-trips three per-user setting stores through their DAOs: the group result setting, saved
 * search form data per search type, and export settings per format. Return values are checked as
 * row counts. Stored data is read back through the DAO or by direct SQL. cleanUp deletes the test
 * user's rows from all three tables after each test.
 */
package kr.co.midetix.web.db.dao;

import static kr.co.midetix.db.DbTestUtil.column;
import static kr.co.midetix.db.DbTestUtil.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import kr.co.midetix.web.db.dao.UserSearchSettingDao.SEARCH_TYPE;
import kr.co.seldatix.lookup.ExportSessionDAO;

import org.junit.After;
import org.junit.Test;

/** The per-user settings: group result setting, search form setting, export setting. */
public class UserSettingDaoTest {

	static final String USER = "setting-user";

	@After
	public void cleanUp() throws Exception {
		update("delete from USER_GROUP_RESULT_SETTING where ID = ?", USER);
		update("delete from USER_SEARCH_RULE_REPO where USER_ID = ?", USER);
		update("delete from USER_EXPORT_SETTING where USER_ID = ?", USER);
	}

	@Test
	public void groupResultSetting() throws Exception {
		// " YEAR|ASJC||COUNTRY " reads back as three items: the outer spaces are trimmed and the
		// empty field between the two pipes is dropped.
		assertEquals(1, UserGroupSettingDao.insertGroupResultSetting(USER, " YEAR|ASJC||COUNTRY "));
		assertEquals(Arrays.asList("YEAR", "ASJC", "COUNTRY"), UserGroupSettingDao.getGroupResultInfo(USER));
		assertEquals(1, UserGroupSettingDao.updateGroupResultSetting(USER, "AUTHOR"));
		assertEquals(Arrays.asList("AUTHOR"), UserGroupSettingDao.getGroupResultInfo(USER));
		assertEquals(1, UserGroupSettingDao.deleteGroupResultSetting(USER));
		// Once the row is deleted the getter returns null, not an empty list.
		assertNull(UserGroupSettingDao.getGroupResultInfo(USER));
	}

	@Test
	public void searchSettingSaveReadDeleteReset() throws Exception {
		// Saving twice for the same type replaces the stored data. Each call reports one row, only
		// the second JSON remains for GUIDE_SEARCH, and ADVANCE_SEARCH gets its own row.
		assertEquals(1, UserSearchSettingDao.settingGuideSearchParam(USER, "{\"map\":{\"a\":\"1\"}}", SEARCH_TYPE.GUIDE_SEARCH));
		assertEquals(1, UserSearchSettingDao.settingGuideSearchParam(USER, "{\"map\":{\"a\":\"2\"}}", SEARCH_TYPE.GUIDE_SEARCH));
		assertEquals(1, UserSearchSettingDao.settingGuideSearchParam(USER, "{\"map\":{\"b\":\"3\"}}", SEARCH_TYPE.ADVANCE_SEARCH));
		assertEquals(Arrays.asList("{\"map\":{\"a\":\"2\"}}"),
				column("select SEARCH_DATA from USER_SEARCH_RULE_REPO where USER_ID = ? and SEARCH_TYPE = 'GUIDE_SEARCH'", USER));
		assertEquals("2", UserSearchSettingDao.getSearchSetting(USER, SEARCH_TYPE.GUIDE_SEARCH).getMap().get("a"));

		// a row younger than a day stays
		assertEquals(0, UserSearchSettingDao.deleteSearchSetting(USER, SEARCH_TYPE.GUIDE_SEARCH));
		// Moving REG_DT back two days makes the same delete call remove the row.
		update("update USER_SEARCH_RULE_REPO set REG_DT = SYSTIMESTAMP - INTERVAL '2' DAY where USER_ID = ? and SEARCH_TYPE = 'GUIDE_SEARCH'", USER);
		assertEquals(1, UserSearchSettingDao.deleteSearchSetting(USER, SEARCH_TYPE.GUIDE_SEARCH));
		assertNull(UserSearchSettingDao.getSearchSetting(USER, SEARCH_TYPE.GUIDE_SEARCH));

		// The reset delete removes the ADVANCE_SEARCH row even though it was saved moments ago.
		assertEquals(1, UserSearchSettingDao.deleteResetFormSetting(USER, SEARCH_TYPE.ADVANCE_SEARCH));
		assertNull(UserSearchSettingDao.getSearchSetting(USER, SEARCH_TYPE.ADVANCE_SEARCH));
	}

	@Test
	public void exportSetting() throws Exception {
		// With no stored row the getter returns null.
		assertNull(ExportSessionDAO.getExportSettingData(USER, "EXCEL"));
		assertEquals(1, ExportSessionDAO.setExportSettingData(USER, "EXCEL", "TITLE,YEAR", false));
		// The second call, with the flag true, replaces the value from the first, so the read
		// returns DOI alone.
		assertEquals(1, ExportSessionDAO.setExportSettingData(USER, "EXCEL", "DOI", true));
		assertEquals("DOI", ExportSessionDAO.getExportSettingData(USER, "EXCEL"));
	}
}
