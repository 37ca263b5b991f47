/*
 * Resolves "#n" references to one user's saved search rules. A single prepared statement is reused
 * to run one query per reference on one connection, and found rules are collected in a map kept in
 * the order the references were given.
 */
package kr.co.midetix.web.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;

import kr.co.midetix.db.ConnectionFactory;
import kr.co.midetix.web.db.bean.mgr.UserSearchRuleBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 사용자가 저장한 검색식(USER_SEARCH_RULE) 조회
 */
public class UserSearchRuleDao {

	static Logger logger = LoggerFactory.getLogger(UserSearchRuleDao.class);

	/**
	 * 통합 검색식이 참조하는 검색식을 읽는다.
	 * @param seqs 참조 그대로의 순번 ("#12")
	 * @return 참조("#12") -> 그 순번의 검색식, 사용자에게 없는 순번은 빠진다
	 */
	public static Map<String, UserSearchRuleBean> selectMergeSearchRule(String userID, String[] seqs) throws Exception {
		Map<String, UserSearchRuleBean> rules = new LinkedHashMap<String, UserSearchRuleBean>();

		ConnectionFactory cf = ConnectionFactory.getInstance();
		Connection conn = null;
		PreparedStatement psmt = null;
		ResultSet rs = null;

		String sql = "select SEARCH_RULE from USER_SEARCH_RULE where USER_ID = ? and SEQ = ?";

		try {
			conn = cf.getConnection();
			psmt = conn.prepareStatement(sql);
			for (String ref : seqs) {
				psmt.setString(1, userID);
				// substring(1) drops the leading character, so "#12" binds SEQ 12. An empty
				// reference, or one whose remainder is not an integer, throws; the exception is
				// logged and rethrown, which ends the whole lookup.
				psmt.setInt(2, Integer.parseInt(ref.substring(1)));
				rs = psmt.executeQuery();
				if (rs.next()) {
					UserSearchRuleBean bean = new UserSearchRuleBean();
					bean.setSearchRule(rs.getString("SEARCH_RULE"));
					// The key is the reference as given; a repeated reference is queried again and
					// overwrites its earlier entry without changing its position.
					rules.put(ref, bean);
				}
				rs.close();
				// Nulling rs after each close means the finally release only closes a result set
				// that an interrupted iteration left open.
				rs = null;
			}
		} catch (Exception e) {
			logger.error("search rule read error : " + userID, e);
			throw e;
		} finally {
			cf.release(rs, psmt, conn);
		}
		return rules;
	}
}
