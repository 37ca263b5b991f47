/*
 * Reads the connection settings once into a lazily created singleton, then opens a new JDBC
 * connection on each getConnection call and hands it to the caller, who owns it until it is passed
 * back to release or close. The release overloads close in dependency order, result set, then
 * statement, then connection, so DAOs can call them from a finally block with whatever they
 * managed to open.
 */
package kr.co.midetix.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import kr.co.midetix.web.db.dao.ScopusTypeDao;
import kr.co.midetix.web.util.UserUsePlatformDefinition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DB 연결 생성/반환. 접속 정보는 config/scopus_setting.properties 의 DB_DRIVER, DB_URL, DB_USER,
 * DB_PASSWORD. 연결은 auto-commit 을 끈 채 넘겨주며 commit / rollback 은 DAO 가 한다.
 * release / close 는 null 을 건너뛰고 닫기 실패는 로그만 남긴다.
 */
public class ConnectionFactory {

	Logger logger = LoggerFactory.getLogger(getClass());

	private static ConnectionFactory instance;

	private final String url;
	private final String user;
	private final String password;

	private ConnectionFactory() {
		Properties props = ScopusTypeDao.getEjianaHome(UserUsePlatformDefinition.COMMON_SETTING_PROPETIES_PATH);
		// DB_URL has no default, so a missing key leaves url null and the failure only shows when
		// a connection is opened; user and password fall back to empty strings.
		url = props.getProperty("DB_URL");
		user = props.getProperty("DB_USER", "");
		password = props.getProperty("DB_PASSWORD", "");
		String driver = props.getProperty("DB_DRIVER");
		// Loading the class by name registers older JDBC drivers with DriverManager; a missing
		// class is only logged, so the error surfaces later in getConnection.
		if (driver != null) {
			try {
				Class.forName(driver);
			} catch (ClassNotFoundException e) {
				logger.error("DB driver not found : {}", driver);
			}
		}
	}

	public static synchronized ConnectionFactory getInstance() {
		if (instance == null) instance = new ConnectionFactory();
		return instance;
	}

	public Connection getConnection() throws SQLException {
		// Each call opens a separate physical connection through DriverManager; nothing here pools
		// or reuses them.
		Connection conn = DriverManager.getConnection(url, user, password);
		conn.setAutoCommit(false);
		return conn;
	}

	public void release(ResultSet rs, Statement psmt, Connection conn) {
		// The result set and statement are closed before their connection, since closing the
		// connection first would leave them depending on a closed connection.
		release(rs, psmt);
		close(conn);
	}

	public void release(Statement psmt, Connection conn) {
		release(null, psmt);
		close(conn);
	}

	public void release(ResultSet rs, Statement psmt) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				logger.warn("result set close : {}", e.getMessage());
			}
		}
		if (psmt != null) {
			try {
				psmt.close();
			} catch (SQLException e) {
				logger.warn("statement close : {}", e.getMessage());
			}
		}
	}

	public void close(Connection conn) {
		if (conn == null) return;
		try {
			conn.close();
		} catch (SQLException e) {
			logger.warn("connection close : {}", e.getMessage());
		}
	}
}
