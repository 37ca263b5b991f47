/*
 * Stores and reads one setting string per user and export type in the USER_EXPORT_SETTING table,
 * using connections from the shared ConnectionFactory. The write runs either an UPDATE or an
 * INSERT, chosen by the caller's flag, inside a manual transaction. The read returns the matching
 * row's setting. Both methods log exceptions and swallow them, returning 0 or null, and hand their
 * resources back to the factory in finally.
 */
package kr.co.seldatix.lookup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import kr.co.midetix.db.ConnectionFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportSessionDAO {
	static Logger logger = LoggerFactory.getLogger(ExportSessionDAO.class);
	
	/**
	 * Returns the row count from executeUpdate, or 0 on any exception. Only the flag picks the
	 * statement, so an update for a pair with no row writes nothing and returns 0. The two
	 * statements bind their parameters in different orders: the update puts SETTING first.
	 */
	public static int setExportSettingData(String userID, String exportType, String settingData, boolean isUpdate) {
		int count = 0;
		ConnectionFactory fac = ConnectionFactory.getInstance();
		String uSql = "update USER_EXPORT_SETTING set SETTING = ?  WHERE USER_ID=? AND EXPORT_TYPE=?";
		String iSql = "insert into USER_EXPORT_SETTING (USER_ID, EXPORT_TYPE, SETTING) VALUES (?, ? ,?)";
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = fac.getConnection();
			conn.setAutoCommit(false);
			if(isUpdate) {
				pstmt = conn.prepareStatement(uSql);
				pstmt.setString(1, settingData);
				pstmt.setString(2, userID);
				pstmt.setString(3, exportType);
			} else {
				pstmt = conn.prepareStatement(iSql);
				pstmt.setString(1, userID);
				pstmt.setString(2, exportType);
				pstmt.setString(3, settingData);
			}
			count = pstmt.executeUpdate();
			conn.commit();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			try {
				// If getConnection itself threw, conn is still null and there is nothing to roll back.
				if (conn != null) conn.rollback();
			} catch (SQLException e1) {}
		} finally {
			fac.release(pstmt, conn);
		}
		return count;
	}
	public static String getExportSettingData(String userID, String exportType) {
		ConnectionFactory fac = ConnectionFactory.getInstance();
		String sql = "select SETTING FROM USER_EXPORT_SETTING WHERE USER_ID=? AND EXPORT_TYPE=?";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String settingData = null;
		
		try {
			conn = fac.getConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, userID);
			pstmt.setString(2, exportType);
			rs = pstmt.executeQuery();
			// Only the first row is read. The result is null when no row matches or the query
			// fails.
			if(rs.next()) {
				settingData = rs.getString(1);
			}
			
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			fac.release(rs, pstmt, conn);
		}
		return settingData;
	}
}
