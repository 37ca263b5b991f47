/*
 * Looks up a user by id and transformed password in one query on a fresh connection, copying the
 * first matching row into a UserBean. Any error is logged with the id and rethrown, and the
 * statement and connection are released in every case.
 */
package kr.co.midetix.web.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import kr.co.midetix.db.ConnectionFactory;
import kr.co.midetix.web.db.bean.UserBean;
import kr.co.seldatix.util.SHAEncrypt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * USER_INFO 로그인 조회
 */
public class UserDao {

	static Logger logger = LoggerFactory.getLogger(UserDao.class);

	/**
	 * @return 아이디와 비밀번호(SHA-256, NPWD)가 맞는 사용자, 없으면 null
	 */
	public static UserBean login(String id, String pwd) throws Exception {
		UserBean bean = null;

		ConnectionFactory cf = ConnectionFactory.getInstance();
		Connection conn = null;
		PreparedStatement psmt = null;
		ResultSet rs = null;

		String sql = "select * from USER_INFO where ID = ? and NPWD = ?";

		try {
			conn = cf.getConnection();
			psmt = conn.prepareStatement(sql);
			psmt.setString(1, id);
			// The password goes through SHAEncrypt.getEncrypt before it is bound, so NPWD must
			// hold the value that method produces; the plain pwd is never bound.
			psmt.setString(2, SHAEncrypt.getEncrypt(pwd));
			rs = psmt.executeQuery();

			if (rs.next()) {
				bean = new UserBean();
				bean.setId(rs.getString("ID"));
				// setPwd receives the stored NPWD value, not the password the user typed.
				bean.setPwd(rs.getString("NPWD"));
				bean.setNames(rs.getString("NAMES"));
				bean.setEmail(rs.getString("EMAIL"));
				bean.setDepartment(rs.getString("DEPARTMENT"));
				bean.setAuth(rs.getString("AUTH"));
				bean.setRegist(rs.getTimestamp("REGIST_DATE"));
				// activeUser is not filled from the row, so beans returned here keep false.
				bean.setAuthDate(rs.getTimestamp("AUTH_DATE"));
			}
		} catch (Exception e) {
			logger.error("login error : " + id, e);
			throw e;
		} finally {
			cf.release(rs, psmt, conn);
		}
		return bean;
	}
}
