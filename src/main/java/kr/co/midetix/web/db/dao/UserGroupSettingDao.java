package kr.co.midetix.web.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kr.co.midetix.db.ConnectionFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 그룹 비교 결과 설정값을 위한 DAO
 *
 */
public class UserGroupSettingDao {
	
	/**
	 * Declared but not used in the shown methods of UserAuthDAO; this logger belongs to
	 * UserGroupSettingDao.
	 */
	static Logger logger = LoggerFactory.getLogger(UserGroupSettingDao.class);
	
	/**
	 * 사용자 그룹 비교 시 설정 값을 가져오는 메소드
	 * @param userID 사용자 ID
	 * @return 설정 값 목록, 저장된 설정이 없으면 null
	 */
	public static List<String> getGroupResultInfo(String userID) {
		List<String> settingValues = new ArrayList<>();
		
		ConnectionFactory cf = ConnectionFactory.getInstance();
		Connection conn = null;
		PreparedStatement psmt = null;
		ResultSet rs = null;
		
		final String sql = "SELECT SETTING_VALUE FROM USER_GROUP_RESULT_SETTING WHERE ID=?";
		
		try {
			conn = cf.getConnection();
			psmt = conn.prepareStatement(sql);
			psmt.setString(1, userID);
			rs = psmt.executeQuery();
			
			logger.debug("SELECT GROUP SETTING SELECT USER ID : {}", userID);
			
			// Only the first row for the id is read. It returns a list, possibly empty; null is
			// returned only when no row exists.
			if(rs.next()) {
				String setting_Value = rs.getString("SETTING_VALUE");
				// SETTING_VALUE is '|'-separated. "a|b" gives [a, b]. A null column value throws
				// here, and that exception is caught below, which returns the empty list.
				setting_Value = setting_Value.trim();
				String[] settingValueArr = setting_Value.split("\\|");
				if(settingValueArr.length > 0) {
					for(String v : settingValueArr) {
						// Empty pieces, such as the one in "a||b", are skipped; a blank column
						// value yields [].
						if(!"".equals(v.trim())) {
							settingValues.add(v);
						}
					}
				}
				logger.debug("SELECT GROUP SETTING SELECT SETTING VALUE : {}", settingValues);
				
				return settingValues;
			}	
		} catch(Exception e) {
			// Any failure is printed and yields the list built so far instead of null or an
			// exception, so callers cannot tell an error apart from an empty setting.
			e.printStackTrace();
			return settingValues;
		} finally {
			cf.release(rs, psmt, conn);
		}
		
		return null;
	}
	
	/**
	 * 그룹 결과 설정 값 저장 메소드
	 * @param userID 사용자 ID
	 * @param settingValue 설정 값
	 * @return 저장된 행 수
	 */
	public static int insertGroupResultSetting(String userID, String settingValue) {
		ConnectionFactory cf = ConnectionFactory.getInstance();
		Connection conn = null;
		PreparedStatement psmt = null;
		
		int rows = 0;
		final String sql = "INSERT INTO USER_GROUP_RESULT_SETTING (ID, SETTING_VALUE) VALUES(?, ?)";
		try {
			conn = cf.getConnection();
			psmt = conn.prepareStatement(sql);
			
			psmt.setString(1, userID);
			psmt.setString(2, settingValue);
			// Returns 0 if the insert failed and was rolled back. A duplicate id is handled by
			// this path, depending on table constraints.
			rows = psmt.executeUpdate();
			
			conn.commit();
		} catch(Exception e) {
			e.printStackTrace();
			try {
				if (conn != null) conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		} finally {
			cf.release(psmt, conn);
		}
		
		return rows;
	}
	
	/**
	 * 사용자 그룹 결과 설정 업데이트
	 * @param userID 사용자 ID
	 * @param settingValue 설정 값
	 * @return 변경된 행 수
	 */
	public static int updateGroupResultSetting(String userID, String settingValue) {
		ConnectionFactory cf = ConnectionFactory.getInstance();
		Connection conn = null;
		PreparedStatement psmt = null;
		
		int rows = 0;
		// REG_DT is refreshed on every update. Zero is returned when the id has no row yet,
		// meaning the caller has to insert instead.
		final String sql = "UPDATE USER_GROUP_RESULT_SETTING SET SETTING_VALUE=?, REG_DT=systimestamp WHERE ID=?";
		
		try {
			conn = cf.getConnection();
			psmt = conn.prepareStatement(sql);
			
			psmt.setString(1, settingValue);
			psmt.setString(2, userID);
			
			rows = psmt.executeUpdate();
			
			conn.commit();
		} catch(Exception e) {
			e.printStackTrace();
			try {
				if (conn != null) conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		} finally {
			cf.release(psmt, conn);
		}
		return rows;
	}

	/**
	 * 사용자 그룹 설정 삭제 메소드
	 * @param userID 사용자 ID
	 * @return 삭제된 행 수
	 */
	public static int deleteGroupResultSetting(String userID) {
		ConnectionFactory cf = ConnectionFactory.getInstance();
		Connection conn = null;
		PreparedStatement psmt = null;
		
		int rows = 0;
		final String sql = "DELETE FROM USER_GROUP_RESULT_SETTING WHERE ID=?";
		
		try {
			conn = cf.getConnection();
			psmt = conn.prepareStatement(sql);
			
			psmt.setString(1, userID);
			rows = psmt.executeUpdate();
			
			conn.commit();
		} catch(Exception e) {
			e.printStackTrace();
			try {
				if (conn != null) conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		} finally {
			cf.release(psmt, conn);
		}
		
		return rows;
	}

	public static void main(String[] args) {

	}
	

}
