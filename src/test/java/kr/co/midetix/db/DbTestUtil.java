/*
 * Each call takes a connection from ConnectionFactory and binds the arguments by position. The
 * statement, any result set and the connection are released in a finally block. update commits its
 * change, and value reads the first row through column.
 */
package kr.co.midetix.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: runs SQL with parameters on the test database (config/scopus_setting.properties) and commits.
 */
public class DbTestUtil {

	public static int update(String sql, Object... args) throws SQLException {
		ConnectionFactory cf = ConnectionFactory.getInstance();
		Connection conn = cf.getConnection();
		PreparedStatement psmt = null;
		try {
			psmt = prepare(conn, sql, args);
			// If executeUpdate throws, the commit is skipped and the finally block still releases
			// the statement and connection.
			int n = psmt.executeUpdate();
			conn.commit();
			return n;
		} finally {
			cf.release(psmt, conn);
		}
	}

	/** the first column of every row, as text */
	public static List<String> column(String sql, Object... args) throws SQLException {
		ConnectionFactory cf = ConnectionFactory.getInstance();
		Connection conn = cf.getConnection();
		PreparedStatement psmt = null;
		ResultSet rs = null;
		List<String> values = new ArrayList<String>();
		try {
			psmt = prepare(conn, sql, args);
			rs = psmt.executeQuery();
			while (rs.next()) values.add(rs.getString(1));
			return values;
		} finally {
			cf.release(rs, psmt, conn);
		}
	}

	/** the first column of the first row, or null */
	public static String value(String sql, Object... args) throws SQLException {
		// An empty result gives null, and a SQL NULL in the first row also gives null through
		// getString.
		List<String> values = column(sql, args);
		return values.isEmpty() ? null : values.get(0);
	}

	private static PreparedStatement prepare(Connection conn, String sql, Object... args) throws SQLException {
		PreparedStatement psmt = conn.prepareStatement(sql);
		// JDBC parameters are 1-based, so args[0] binds the first placeholder; setObject leaves
		// the SQL type to the driver.
		for (int i = 0; i < args.length; i++) psmt.setObject(i + 1, args[i]);
		return psmt;
	}
}
