/*
 * Checks UserDao.login against a stored SHA hash of the password. Also checks UserSearchRuleDao's
 * lookup of saved search rules by "#seq" references. Both tests insert rows directly. cleanUp
 * removes the rows of the test user and of a second user, whose rule shows that lookups are scoped
 * to one user.
 */
package kr.co.midetix.web.db.dao;

import static kr.co.midetix.db.DbTestUtil.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Map;

import kr.co.midetix.web.db.bean.UserBean;
import kr.co.midetix.web.db.bean.mgr.UserSearchRuleBean;
import kr.co.seldatix.util.SHAEncrypt;

import org.junit.After;
import org.junit.Test;

/** Login and the saved search rules of a user. */
public class UserDaoTest {

	static final String USER = "login-user";

	@After
	public void cleanUp() throws Exception {
		update("delete from USER_INFO where ID = ?", USER);
		update("delete from USER_SEARCH_RULE where USER_ID in (?, ?)", USER, USER + "-other");
	}

	@Test
	public void loginChecksTheShaPassword() throws Exception {
		// The password is stored in SHAEncrypt's hashed form, so login with "secret" returns the
		// user, and "wrong" returns null rather than throwing.
		update("insert into USER_INFO (ID, NPWD, NAMES, EMAIL, AUTH) values (?, ?, 'Kim', 'kim@test', 'USER')", USER,
				SHAEncrypt.getEncrypt("secret"));
		UserBean user = UserDao.login(USER, "secret");
		assertEquals("Kim", user.getNames());
		assertEquals("kim@test", user.getEmail());
		assertNull(UserDao.login(USER, "wrong"));
	}

	@Test
	public void mergeSearchRulesByReference() throws Exception {
		update("insert into USER_SEARCH_RULE (USER_ID, SEQ, SEARCH_RULE) values (?, 1, 'TI=(graphene)')", USER);
		update("insert into USER_SEARCH_RULE (USER_ID, SEQ, SEARCH_RULE) values (?, 12, 'PY=(2016)')", USER);
		update("insert into USER_SEARCH_RULE (USER_ID, SEQ, SEARCH_RULE) values (?, 2, 'TI=(other)')", USER + "-other");

		// "#2" exists only for the other user, so it is left out. The map keeps the order of the
		// requested references, #12 before #1, rather than SEQ order.
		Map<String, UserSearchRuleBean> rules = UserSearchRuleDao.selectMergeSearchRule(USER, new String[] { "#12", "#1", "#2" });
		assertEquals(Arrays.asList("#12", "#1"), Arrays.asList(rules.keySet().toArray()));
		assertEquals("PY=(2016)", rules.get("#12").getSearchRule());
		assertEquals("TI=(graphene)", rules.get("#1").getSearchRule());
	}
}
