/*
 * Exercises UserAuthDAO's retention queries and updates against USER_INFO rows whose dates are SQL
 * expressions relative to sysdate, so the expectations hold whatever day the test runs. Helpers
 * insert a user, keep only this test's ids from a DAO result, and format dates as YYYYMMDD so
 * comparisons are at day precision. Every id carries the auth- prefix, which lets cleanUp remove
 * them all and lets mine ignore other users in the table.
 */
package kr.co.midetix.web.db.dao;

import static kr.co.midetix.db.DbTestUtil.column;
import static kr.co.midetix.db.DbTestUtil.update;
import static kr.co.midetix.db.DbTestUtil.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kr.co.midetix.web.db.bean.UserBean;
import kr.co.midetix.web.util.UserUsePlatformDefinition.DATE_TYPE;

import org.junit.After;
import org.junit.Test;

/** Retention period: the default 3 years (no PERSONAL_STORE_YEAR row). */
public class UserAuthDAOTest {

	@After
	public void cleanUp() throws Exception {
		// Deletes by prefix, so it also removes rows that a failed assertion left behind.
		update("delete from USER_INFO where ID like 'auth-%'");
	}

	/** a user registered at regist (SQL date expression) with the given auth_date expression */
	static void user(String id, String regist, String authDate) throws Exception {
		// regist and authDate are pasted into the SQL text as expressions rather than bound, so
		// callers pass text such as "sysdate" or "null". Only the id is a bind parameter.
		update("insert into USER_INFO (ID, NPWD, NAMES, EMAIL, AUTH, REGIST_DATE, AUTH_DATE) values (?, 'x', 'Name', 'n@test', 'USER', "
				+ regist + ", " + authDate + ")", id);
	}

	/**
	 * Filtering to auth- ids and sorting makes the assertions independent of the DAO's order and
	 * of other users in a shared database.
	 */
	static List<String> mine(List<UserBean> users) {
		List<String> ids = new ArrayList<String>();
		for (UserBean b : users) if (b.getId().startsWith("auth-")) ids.add(b.getId());
		Collections.sort(ids);
		return ids;
	}

	/**
	 * Returns null when AUTH_DATE is null; the check on auth-new relies on this.
	 */
	static String authDay(String id) throws Exception {
		return value("select to_char(AUTH_DATE, 'YYYYMMDD') from USER_INFO where ID = ?", id);
	}

	/**
	 * Evaluates the expression in the database instead of in Java, so the expected day uses the
	 * same clock and month arithmetic as the DAO.
	 */
	static String day(String expression) throws Exception {
		return value("select to_char(" + expression + ", 'YYYYMMDD') from dual");
	}

	@Test
	public void storeEndAndNotFinishedMembersAndTheirUpdates() throws Exception {
		// auth-old was registered 37 months ago with no auth date, past the default 36 months.
		// auth-new is inside the period. auth-set already has an auth date, so neither list
		// includes it.
		user("auth-old", "add_months(sysdate, -37)", "null");
		user("auth-new", "sysdate - interval '10' day", "null");
		user("auth-set", "add_months(sysdate, -40)", "sysdate + interval '3' day");

		assertEquals(Arrays.asList("auth-old"), mine(UserAuthDAO.getStoreEndMember()));
		assertEquals(Arrays.asList("auth-new"), mine(UserAuthDAO.getNonFinishedMenber()));

		// The finished-member update gives auth-old today plus 100 days and leaves auth-new null.
		// The second update then sets auth-new to its regist date plus 36 months. auth-set keeps
		// its own date through both updates.
		UserAuthDAO.updateFinishedMemberRegistAuthDate();
		assertEquals(day("sysdate + interval '100' day"), authDay("auth-old"));
		assertEquals(null, authDay("auth-new"));
		UserAuthDAO.updateNonFinishedMemberRegistAuthDate();
		assertEquals(day("add_months(sysdate - interval '10' day, 36)"), authDay("auth-new"));
		assertEquals(day("sysdate + interval '3' day"), authDay("auth-set"));
	}

	@Test
	public void userDataPerPeriodAndExpiredDeleted() throws Exception {
		// Each auth date lies a different distance ahead. getUserData(2, MONTH) returns only the
		// 60-day user, not the 14-day or 5-day ones, and each other period likewise picks out one
		// user.
		user("auth-month", "sysdate", "sysdate + interval '60' day");
		user("auth-week", "sysdate", "sysdate + interval '14' day");
		user("auth-day", "sysdate", "sysdate + interval '5' day");
		user("auth-gone", "sysdate", "sysdate - interval '1' day");
		user("auth-today", "sysdate", "sysdate");

		assertEquals(Arrays.asList("auth-month"), mine(UserAuthDAO.getUserData(2, DATE_TYPE.MONTH)));
		assertEquals(Arrays.asList("auth-week"), mine(UserAuthDAO.getUserData(2, DATE_TYPE.WEEK)));
		assertEquals(Arrays.asList("auth-day"), mine(UserAuthDAO.getUserData(5, DATE_TYPE.DAY)));

		// With -1 and a null type, the call returns users whose auth date is today or earlier. The
		// following query shows it also deleted them, leaving only the three future users.
		assertEquals(Arrays.asList("auth-gone", "auth-today"), mine(UserAuthDAO.getUserData(-1, null)));
		assertEquals(Arrays.asList("auth-day", "auth-month", "auth-week"),
				column("select ID from USER_INFO where ID like 'auth-%' order by ID"));
	}

	@Test
	public void authUserWithinTheNoticeWindowAndExtension() throws Exception {
		// no PERSONAL_ALRAM_OPTION: the default months {1, 3} give a 90 day window
		user("auth-soon", "sysdate", "sysdate + interval '80' day");
		user("auth-late", "sysdate", "sysdate + interval '100' day");
		// Only the id is set on the bean, so the DAO finds the user's stored auth date by it. 80
		// days lies inside the 90-day window, so the user is active; 100 days lies outside, so the
		// user is not.
		UserBean soon = new UserBean();
		soon.setId("auth-soon");
		assertTrue(UserAuthDAO.isAuthUser(soon).isActiveUser());
		UserBean late = new UserBean();
		late.setId("auth-late");
		assertFalse(UserAuthDAO.isAuthUser(late).isActiveUser());

		// The extension adds 36 months to the current auth date (80 days ahead), not to today.
		UserAuthDAO.updateAuthDateUser("auth-soon");
		assertEquals(day("add_months(sysdate + interval '80' day, 36)"), authDay("auth-soon"));
	}
}
