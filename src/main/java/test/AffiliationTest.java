/*
 * JUnit test class whose @Before method opens a JDBC connection before each test and whose @After
 * method closes it, so each test gets its own connection in conn. One test rejects an empty search
 * rule and prints the setting that UserSearchSettingDao returns for the guide-search type.
 */
package test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import kr.co.midetix.web.db.dao.UserSearchSettingDao;

import org.junit.After;
import org.junit.Before;

public class AffiliationTest {
    Connection conn = null;

    @Before
    public void set() {

        try {
            Class.forName("oracle.jdbc.OracleDriver");
            conn = DriverManager
                .getConnection(
                    "jdbc:oracle:thin:@203.0.113.10:1521:ORCL",
                    "DB_USER", "DB_PASSWORD");

        }
        catch (Exception e) {
            // A failed driver load or connection attempt is only printed, so conn stays null and
            // relase skips the close.
            e.printStackTrace();
        }
    }

    @After
    public void relase() throws Exception {
        if (conn != null) {
            conn.close();
        }
    }

    @org.junit.Test
    public void testConnection() {
    }

    @org.junit.Test
    public void testMakeQuery() throws SQLException {

    }

    @org.junit.Test
    public void testReplaceSearchRule() throws Exception {
        String userID = "sample_user";
        String searchRule = "#16252 and #16246";
        String rule = "";
        // Throws only for an empty rule; the Korean message says no search query is selected.
        if (searchRule.length() < 1) {
            throw new Exception("선택된 검색쿼리가 존재하지 않습니다.");
        }
        System.out.println(UserSearchSettingDao.getSearchSetting(
            "local test", UserSearchSettingDao.SEARCH_TYPE.GUIDE_SEARCH));
        System.out.println(rule);
    }
}
