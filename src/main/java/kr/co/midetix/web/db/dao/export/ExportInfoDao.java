package kr.co.midetix.web.db.dao.export;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import kr.co.midetix.db.ConnectionFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * export 진행 상황(EXPORT_INFO) 저장 : 다른 요청(진행 상황 조회)이 읽을 수 있게 DB 에 남긴다.
 */
public class ExportInfoDao {

	static Logger logger = LoggerFactory.getLogger(ExportInfoDao.class);

	/**
	 * downloadID 의 행이 있으면 내용을 바꾸고 없으면 넣는다. 실패는 로그만 남긴다 (export 는 계속된다).
	 */
	public static void mergeInto(String downloadID, String contents) {
		ConnectionFactory cf = ConnectionFactory.getInstance();
		Connection conn = null;
		PreparedStatement psmt = null;

		// Each call replaces CONTENTS and resets REG_DT, so the row holds the latest status and
		// when it was stored. The casts give the USING row typed columns.
		String sql = "merge into EXPORT_INFO t using (select cast(? as varchar2(200)) as DOWNLOAD_ID, cast(? as varchar2(4000)) as CONTENTS from dual) s "
				+ "on (t.DOWNLOAD_ID = s.DOWNLOAD_ID) "
				+ "when matched then update set t.CONTENTS = s.CONTENTS, t.REG_DT = SYSTIMESTAMP "
				+ "when not matched then insert (DOWNLOAD_ID, CONTENTS, REG_DT) values (s.DOWNLOAD_ID, s.CONTENTS, SYSTIMESTAMP)";

		try {
			conn = cf.getConnection();
			psmt = conn.prepareStatement(sql);
			psmt.setString(1, downloadID);
			psmt.setString(2, contents);
			psmt.executeUpdate();
			// The commit happens here; nothing else in this method ends the transaction.
			conn.commit();
		} catch (Exception e) {
			logger.error("export info merge error : " + downloadID, e);
			try {
				// conn is null when getConnection threw, and then there is nothing to roll back.
				if (conn != null) conn.rollback();
			} catch (SQLException e1) {
				logger.error(e1.getMessage(), e1);
			}
		} finally {
			cf.release(psmt, conn);
		}
	}
}
