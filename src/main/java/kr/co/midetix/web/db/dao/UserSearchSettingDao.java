/*
 * Keeps one JSON search setting per user and search type in USER_SEARCH_RULE_REPO. Reads turn the
 * SEARCH_DATA column into a SearchParamSessionMap with Gson. settingGuideSearchParam first looks
 * the setting up on one connection, then inserts or updates on that same connection, and closes it
 * at the end. One delete removes only rows at least a day old, the other removes them whatever
 * their age. Each write commits on its own.
 */
package kr.co.midetix.web.db.dao;

import com.google.gson.Gson;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import kr.co.midetix.db.ConnectionFactory;
import kr.co.midetix.web.util.SearchParamSessionMap;

public class UserSearchSettingDao {
	//검색 룰의 타입입니다. 각각 유저가 쓸만한 검색 기능입니다.
	public static enum SEARCH_TYPE { 
		GUIDE_SEARCH,
		ADVANCE_SEARCH,
		RE_SEARCH,
		MERGE_SEARCH,
		NONE 
	}

	/**
	 * 유저의 검색 썰세팅 데이터를 리턴하는 함수
	 * 
	 * @param userID
	 * @param type	검색방식의 타입
	 * @return
	 * @throws Exception
	 */
	public static SearchParamSessionMap getSearchSetting(String userID, SEARCH_TYPE type) throws Exception {
		ConnectionFactory fac = ConnectionFactory.getInstance();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Only the user ID is a bound parameter; the enum constant's name is written into the SQL
		// text as the SEARCH_TYPE literal.
		String query = "select * from USER_SEARCH_RULE_REPO where USER_ID=? and SEARCH_TYPE='" + type.name() + "'";
		SearchParamSessionMap map = null;
		try {
			conn = fac.getConnection();
			pstmt = conn.prepareStatement(query);
			// The ID is trimmed here but bound as given by insert, update and delete; a null ID
			// throws NullPointerException, which the catch prints and rethrows.
			pstmt.setString(1, userID.trim());
			rs = pstmt.executeQuery();
			
			Gson gson = new Gson();
			// With no row the result stays null; with several rows each one overwrites map, so the
			// last row read wins.
			while(rs.next()) {
				String json = rs.getString("SEARCH_DATA");
				map = gson.fromJson(json, SearchParamSessionMap.class);
			}
		} catch(Exception e){
			e.printStackTrace();
			throw e;
		} finally {
			fac.release(rs, pstmt, conn);
		}
		return map;
	}
	
	/**
	 * Runs the same lookup on a connection the caller owns and releases only the result set and
	 * statement, so the caller can keep using the connection.
	 */
	public static SearchParamSessionMap getSearchSetting(ConnectionFactory fac, Connection conn, String userID, SEARCH_TYPE type) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String query = "select * from USER_SEARCH_RULE_REPO where USER_ID=? and SEARCH_TYPE='" + type.name() + "'";
		SearchParamSessionMap map = null;
		try {
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, userID.trim());
			rs = pstmt.executeQuery();
			
			Gson gson = new Gson();
			while(rs.next()) {
				String json = rs.getString("SEARCH_DATA");
				map = gson.fromJson(json, SearchParamSessionMap.class);
			}
		} catch(Exception e){
			e.printStackTrace();
			throw e;
		} finally {
			fac.release(rs, pstmt);
		}
		return map;
	}

	/**
	 * 기본정보 입력폼의 상세 검색조건 저장
	 * 
	 * @param userID
	 * @param jsonSearchParam
	 * @param type	검색타입
	 * @return
	 */
	public static int settingGuideSearchParam(String userID, String jsonSearchParam, SEARCH_TYPE type) {
		ConnectionFactory fac = ConnectionFactory.getInstance();
		Connection conn = null;
		try {
			conn = fac.getConnection();
			// This lookup and the following insert or update share conn, which is closed only in
			// the finally below.
			SearchParamSessionMap map = getSearchSetting(fac, conn, userID, type);

			// Example: the first save for ADVANCE_SEARCH finds no row and inserts; a second save
			// finds it and updates SEARCH_DATA and REG_DT.
			if(map == null) {
				return insertSearchSetting(conn, userID, jsonSearchParam, type);
			} else { //기본 상세 검색 조건을 업데이트 한다.
				return updateSearchSetting(conn, userID, jsonSearchParam, type);
			}
		} catch(Exception e) {
			// Any failure, including one thrown by the lookup, comes back as 0, the same value as
			// zero rows changed.
			return 0;
		} finally {
			// Errors while closing are dropped so they cannot replace the result returned above.
			try {fac.close(conn);} catch(Exception e) {}
		}
	}

	/**
	 * 기본 상세 검색 조건을 등록(저장)
	 * 
	 * @param conn
	 * @param userID
	 * @param jsonSearchParam
	 * @param type
	 * @return
	 * @throws Exception
	 */
	private static int insertSearchSetting(Connection conn, String userID, String jsonSearchParam, SEARCH_TYPE type) throws Exception {
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO USER_SEARCH_RULE_REPO (SEQ ,USER_ID, SEARCH_DATA, SEARCH_TYPE) ");
		// SEQ takes the next value of the sequence; the other three columns are bound in the order
		// listed.
		sql.append("VALUES (SEQ_USER_SEARCH_RULE_REPO_SEQ.nextval, ?, ?, ?) ");
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1, userID);
			pstmt.setString(2, jsonSearchParam);
			pstmt.setString(3, type.name());
			int result = pstmt.executeUpdate();
			// Commits at once and returns the row count, 1 for a successful insert.
			conn.commit();
			return result;
		} catch(Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			// A failing close throws out of the method, which is why it declares throws Exception
			// even though the catch returns 0.
			if(pstmt != null) pstmt.close();
		}
	}

	/**
	 * 기본 상세 검색조건을 업데이트
	 * 
	 * @param conn
	 * @param userID
	 * @param jsonSearchParam
	 * @param type
	 * @return
	 * @throws Exception
	 */
	private static int updateSearchSetting(Connection conn, String userID, String jsonSearchParam, SEARCH_TYPE type) throws Exception {
		StringBuilder sql = new StringBuilder();
		// Setting REG_DT to now also restarts the one-day age that deleteSearchSetting checks.
		sql.append("UPDATE USER_SEARCH_RULE_REPO  SET SEARCH_DATA = ?, REG_DT = SYSTIMESTAMP ");
		sql.append("WHERE USER_ID = ? AND SEARCH_TYPE='" + type.name() + "'");
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1, jsonSearchParam);
			pstmt.setString(2, userID);
			int result = pstmt.executeUpdate();
			conn.commit();
			return result;
		} catch(Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if(pstmt != null) pstmt.close();
		}
	}
	
	//등록된 지 하루 이상 지난 검색 조건만 삭제한다.
	public static int deleteSearchSetting(String userID, SEARCH_TYPE type) {
		StringBuilder sql = new StringBuilder();
		sql.append("DELETE FROM USER_SEARCH_RULE_REPO ");
		// A row with REG_DT at 10:00 can be deleted from 10:00 the next day on; an update in
		// between moves that time forward.
		sql.append("WHERE USER_ID = ? AND SEARCH_TYPE='" + type.name() + "' AND (reg_dt + INTERVAL '1 00:00:00' DAY TO SECOND) <= SYSTIMESTAMP");
		ConnectionFactory fac = ConnectionFactory.getInstance();
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = fac.getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1, userID);
			int result = pstmt.executeUpdate();
			conn.commit();
			return result;
		} catch(Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			fac.release(pstmt, conn);
		}
	}

	/**
	 * 상세 검색 조건 폼 리셋
	 * 
	 * @param userID
	 * @param type
	 * @return
	 */
	public static int deleteResetFormSetting(String userID, SEARCH_TYPE type) {
		StringBuilder sql = new StringBuilder();
		sql.append("DELETE FROM USER_SEARCH_RULE_REPO ");
		// No age condition here, so every row for this user and type is removed.
		sql.append("WHERE USER_ID = ? AND SEARCH_TYPE = '" + type.name() + "'");
		ConnectionFactory fac = ConnectionFactory.getInstance();
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = fac.getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1, userID);
			int result = pstmt.executeUpdate();
			conn.commit();
			return result;
		} catch(Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			fac.release(pstmt, conn);
		}
	}
	
	public static void main(String[] args) {
	}
}
