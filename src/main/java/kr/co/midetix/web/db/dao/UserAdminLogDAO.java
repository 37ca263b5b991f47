/*
 * Writes admin audit rows into USER_ADMIN_LOG. insertSqlFields picks the column list for a log
 * code. Each insert method binds the values in the same order: admin id, code, type code, any
 * extra fields, then the IP. LOG_NO comes from SEQ_USE_ADMIN_LOG and REG_DT from SYSDATE. A caller
 * has to pair a code with the method whose number of bound values matches that code's
 * placeholders.
 */
package kr.co.midetix.web.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import kr.co.midetix.db.ConnectionFactory;
import kr.co.midetix.web.util.UserUsePlatformDefinition.ADMIN_LOG_CODE;

public class UserAdminLogDAO {

	static final String TABLE_NAME = "USER_ADMIN_LOG";

	/**
	 * Suits the three view codes, whose statement has four placeholders: id, code, type code and
	 * IP.
	 */
	public static void insertViewLog(String id, String menuName, String ip, ADMIN_LOG_CODE jobCode) throws SQLException {
		ConnectionFactory cf = null;
		Connection conn = null;
		PreparedStatement psmt = null;

		String query = insertSqlFields(jobCode);

		try {
			cf = ConnectionFactory.getInstance();
			conn = cf.getConnection();
			psmt = conn.prepareStatement(query);
			psmt.setString(1, id.trim());
			psmt.setInt(2, jobCode.getCode());
			psmt.setInt(3, jobCode.getTypeCode());
			psmt.setString(4, ip);

			psmt.execute();
			conn.commit();

		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			cf.release(psmt, conn);
		}
	}

	/**
	 * Suits codes that fall to the default branch, binding typeDesc into TYPE_DESC before the IP;
	 * the built SQL is also printed to standard output.
	 */
	public static void insertOptionViewLog(String id, String menuName, String ip, String typeDesc,
			ADMIN_LOG_CODE jobCode) throws SQLException {
		ConnectionFactory cf = null;
		Connection conn = null;
		PreparedStatement psmt = null;

		String query = insertSqlFields(jobCode);

		try {

			System.out.println(query);

			cf = ConnectionFactory.getInstance();
			conn = cf.getConnection();
			psmt = conn.prepareStatement(query);
			psmt.setString(1, id.trim());
			psmt.setInt(2, jobCode.getCode());
			psmt.setInt(3, jobCode.getTypeCode());
			psmt.setString(4, typeDesc.trim());
			psmt.setString(5, ip.trim());

			psmt.execute();
			conn.commit();

		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			cf.release(psmt, conn);
		}
	}

	/**
	 * Always logs ACTION_CHANGE_AUTH_USER, binding the affected user and the new authority as the
	 * fourth and fifth values.
	 */
	public static void insertChangeAuthLog(String id, String menuName, String ip, String targetId, String newAuth)
			throws SQLException {
		ConnectionFactory cf = null;
		Connection conn = null;
		PreparedStatement psmt = null;

		ADMIN_LOG_CODE jobCode = ADMIN_LOG_CODE.ACTION_CHANGE_AUTH_USER;
		String query = insertSqlFields(jobCode);

		try {
			cf = ConnectionFactory.getInstance();
			conn = cf.getConnection();
			psmt = conn.prepareStatement(query);
			psmt.setString(1, id.trim());
			psmt.setInt(2, jobCode.getCode());
			psmt.setInt(3, jobCode.getTypeCode());
			psmt.setString(4, targetId.trim());
			psmt.setString(5, newAuth.trim());
			psmt.setString(6, ip.trim());

			psmt.execute();
			conn.commit();

		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			cf.release(psmt, conn);
		}
	}

	/**
	 * Suits ACTION_INIT_PASS_WORD_USER and ACTION_DELETE_USERS, whose statement records one target
	 * id.
	 */
	public static void insertChageUserInfo(String id, String menuName, String ip, String targetId,
			ADMIN_LOG_CODE jobCode) throws SQLException {
		ConnectionFactory cf = null;
		Connection conn = null;
		PreparedStatement psmt = null;

		String query = insertSqlFields(jobCode);
		try {
			cf = ConnectionFactory.getInstance();
			conn = cf.getConnection();
			psmt = conn.prepareStatement(query);
			psmt.setString(1, id.trim());
			psmt.setInt(2, jobCode.getCode());
			psmt.setInt(3, jobCode.getTypeCode());
			psmt.setString(4, targetId.trim());
			psmt.setString(5, ip.trim());

			psmt.execute();
			conn.commit();

		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			cf.release(psmt, conn);
		}
	}

	/**
	 * Uses the caller's connection and neither commits nor releases it, so these rows join the
	 * caller's transaction. One prepared statement is re-bound and executed once per target id,
	 * and an empty array inserts nothing.
	 */
	public static void insertChageUserInfo(Connection conn, String id, String menuName, String ip, String[] targetIds,
			ADMIN_LOG_CODE jobCode) throws SQLException {
		PreparedStatement psmt = null;

		String query = insertSqlFields(jobCode);

		try {
			psmt = conn.prepareStatement(query);

			for (String targetId : targetIds) {
				psmt.setString(1, id.trim());
				psmt.setInt(2, jobCode.getCode());
				psmt.setInt(3, jobCode.getTypeCode());
				psmt.setString(4, targetId.trim());
				psmt.setString(5, ip.trim());
				psmt.executeUpdate();
			}

		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Only the statement is closed here, because the connection belongs to the caller.
			if (psmt != null) {
				psmt.close();
			}
		}
	}

	/**
	 * Builds the insert for a code; for example, ACTION_DELETE_USERS gives LOG_NO, ID, CODE, TYPE,
	 * TARGET_ID, IP, REG_DT with five placeholders between the sequence value and SYSDATE.
	 */
	private static String insertSqlFields(ADMIN_LOG_CODE jobCode) {

		String sql = "insert into " + TABLE_NAME + " (LOG_NO, ID, CODE, TYPE, ";

		switch (jobCode) {
		case ACTION_VIEW_USER_MANAGENENT:
		case ACTION_VIEW_MONTH_SERVICE_USED_INFO:
		case ACTION_VIEW_YEAR_SERVICE_USED_INFO:

			sql += "IP, REG_DT)";
			sql += " values (SEQ_USE_ADMIN_LOG.nextval, ?, ?, ?, ?, SYSDATE)";
			break;

		case ACTION_CHANGE_AUTH_USER:
			sql += "TARGET_ID, NEW_AUTH, IP, REG_DT)";
			sql += " values (SEQ_USE_ADMIN_LOG.nextval, ?, ?, ?, ?, ?, ?, SYSDATE)";
			break;

		case ACTION_INIT_PASS_WORD_USER:
		case ACTION_DELETE_USERS:

			sql += "TARGET_ID, IP, REG_DT)";
			sql += " values (SEQ_USE_ADMIN_LOG.nextval, ?, ?, ?, ?, ?, SYSDATE)";
			break;

		default:

			sql += "TYPE_DESC, IP, REG_DT)";
			sql += " values (SEQ_USE_ADMIN_LOG.nextval, ?, ?, ?, ?, ?, SYSDATE)";
			break;
		}

		return sql;
	}

	/**
	 * Prints the statement built for ACTION_CHANGE_AUTH_USER.
	 */
	public static void main(String[] args) {
		System.out.println(insertSqlFields(ADMIN_LOG_CODE.ACTION_CHANGE_AUTH_USER));

	}
}
