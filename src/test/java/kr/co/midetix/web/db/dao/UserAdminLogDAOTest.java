/*
 * Checks that each insert form of UserAdminLogDAO writes USER_ADMIN_LOG rows with the expected
 * columns, by reading them back as pipe-joined strings. Four calls let the DAO get its own
 * connection. The array form takes a connection from the caller, which the test commits and
 * returns to the factory. Every row uses one admin id, so cleanUp and the final query both select
 * on it.
 */
package kr.co.midetix.web.db.dao;

import static kr.co.midetix.db.DbTestUtil.column;
import static kr.co.midetix.db.DbTestUtil.update;
import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.util.Arrays;

import kr.co.midetix.db.ConnectionFactory;
import kr.co.midetix.web.util.UserUsePlatformDefinition.ADMIN_LOG_CODE;

import org.junit.After;
import org.junit.Test;

public class UserAdminLogDAOTest {

	static final String ADMIN = "log-admin";

	@After
	public void cleanUp() throws Exception {
		// Runs after each test, pass or fail, so rows left by one run can't change the expected
		// list of the next.
		update("delete from USER_ADMIN_LOG where ID = ?", ADMIN);
	}

	@Test
	public void eachInsertFormLandsItsColumns() throws Exception {
		// The trailing space in the id is dropped by the DAO: the row is still found by the
		// exact-match query on ADMIN, and the padded option text below reads back trimmed.
		UserAdminLogDAO.insertViewLog(ADMIN + " ", "menu", "10.0.0.1", ADMIN_LOG_CODE.ACTION_VIEW_USER_MANAGENENT);
		UserAdminLogDAO.insertOptionViewLog(ADMIN, "menu", "10.0.0.2", " sort by name ", ADMIN_LOG_CODE.ACTION_VIEW_USER_MANAGENENT_SORT);
		UserAdminLogDAO.insertChangeAuthLog(ADMIN, "menu", "10.0.0.3", "user-a", "POWER");
		UserAdminLogDAO.insertChageUserInfo(ADMIN, "menu", "10.0.0.4", "user-b", ADMIN_LOG_CODE.ACTION_DELETE_USERS);
		ConnectionFactory cf = ConnectionFactory.getInstance();
		Connection conn = cf.getConnection();
		try {
			// One row is written per id in the array, so user-c and user-d each get one. The
			// finally block returns the caller-owned connection even if the insert throws.
			UserAdminLogDAO.insertChageUserInfo(conn, ADMIN, "menu", "10.0.0.5", new String[] { "user-c", "user-d" },
					ADMIN_LOG_CODE.ACTION_INIT_PASS_WORD_USER);
			conn.commit();
		} finally {
			cf.close(conn);
		}

		// NVL turns a null column into "-". REG_DT is not null checks that every insert set a
		// date. Ordering by CODE and then TARGET_ID fixes the list, so the two 81102 rows come out
		// as user-c before user-d.
		assertEquals(Arrays.asList(
				"81000|91004|-|-|-|10.0.0.1",
				"81002|91001|sort by name|-|-|10.0.0.2",
				"81101|91001|-|user-a|POWER|10.0.0.3",
				"81102|91001|-|user-c|-|10.0.0.5",
				"81102|91001|-|user-d|-|10.0.0.5",
				"81103|91001|-|user-b|-|10.0.0.4"),
				column("select CODE || '|' || TYPE || '|' || NVL(TYPE_DESC, '-') || '|' || NVL(TARGET_ID, '-') || '|' || NVL(NEW_AUTH, '-') || '|' || IP"
						+ " from USER_ADMIN_LOG where ID = ? and REG_DT is not null order by CODE, TARGET_ID", ADMIN));
	}
}
