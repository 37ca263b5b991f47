/*
 * Writes platform option rows, then checks how AdminSettingDAO reads the retention years, the
 * reminder schedule and the password-change period. It covers the defaults when a row is missing
 * and the fallbacks for bad values. Each test's rows are deleted afterwards by option name.
 */
package kr.co.midetix.web.db.dao;

import static kr.co.midetix.db.DbTestUtil.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import kr.co.midetix.web.util.UserUsePlatformDefinition;
import kr.co.midetix.web.util.UserUsePlatformDefinition.DATE_TYPE;

import org.junit.After;
import org.junit.Test;

public class AdminSettingDAOTest {

	static final String[] OPTIONS = { "PERSONAL_STORE_YEAR", "PERSONAL_ALRAM_OPTION", "PERSONAL_CHANGE_PASSWORD" };

	@After
	public void cleanUp() throws Exception {
		for (String option : OPTIONS) update("delete from USE_ADMIN_SETTING_PLATFORM where OPTION_NAME = ?", option);
	}

	static void set(String name, String value) throws Exception {
		update("insert into USE_ADMIN_SETTING_PLATFORM (OPTION_NAME, OPTION_VALUE) values (?, ?)", name, value);
	}

	@Test
	public void retentionYearDefaultBadValueAndUpdate() throws Exception {
		// With no row the retention is the default 3 years, and a non-numeric value such as two
		// also gives 3.
		assertEquals(3, AdminSettingDAO.selectPersonalInformationYear());
		set("PERSONAL_STORE_YEAR", "two");
		assertEquals(3, AdminSettingDAO.selectPersonalInformationYear());
		// Overwrites the bad value, which selectSetting and the year lookup then read back.
		AdminSettingDAO.updateSetting("PERSONAL_STORE_YEAR", "5");
		assertEquals("5", AdminSettingDAO.selectSetting().get("PERSONAL_STORE_YEAR"));
		assertEquals(5, AdminSettingDAO.selectPersonalInformationYear());
	}

	@Test
	public void reminderOptionAndDefault() throws Exception {
		// With no row the reminder schedule is the shared default map itself, as assertSame shows.
		assertSame(UserUsePlatformDefinition.REMIAINNG_AUTH_DATE, AdminSettingDAO.selectSendEmailInfo());
		set("PERSONAL_ALRAM_OPTION", "[\"7@day\",\"1@week\",\"3@day\",\"x@month\",\"2@year\"]");
		// Each entry is count@unit, and counts are grouped per unit and sorted, e.g. 7@day and
		// 3@day give DAY {3, 7}.
		Map<DATE_TYPE, SortedSet<Integer>> types = AdminSettingDAO.selectSendEmailInfo();
		assertEquals(new TreeSet<Integer>(Arrays.asList(3, 7)), types.get(DATE_TYPE.DAY));
		// an unknown unit counts as weeks, a bad count as 1
		assertEquals(new TreeSet<Integer>(Arrays.asList(1, 2)), types.get(DATE_TYPE.WEEK));
		// x@month has an unreadable count, so MONTH holds 1.
		assertEquals(new TreeSet<Integer>(Arrays.asList(1)), types.get(DATE_TYPE.MONTH));
	}

	@Test
	public void changePasswordOptionAndDefault() throws Exception {
		// The default period is 6 months.
		assertEquals(Integer.valueOf(6), AdminSettingDAO.selectChangePasswordDate().get(DATE_TYPE.MONTH));
		set("PERSONAL_CHANGE_PASSWORD", "2@week");
		Map<DATE_TYPE, Integer> types = AdminSettingDAO.selectChangePasswordDate();
		// A stored option replaces the default entirely, so only the week entry remains.
		assertEquals(1, types.size());
		assertEquals(Integer.valueOf(2), types.get(DATE_TYPE.WEEK));
	}
}
