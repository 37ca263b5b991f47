/*
 * Loads settings from a classpath file and reads code tables through ConnectionFactory, opening a
 * short-lived connection for each query and releasing it in finally. The map methods all go
 * through selectCodeMap, which builds an ordered map from the first two columns. The name lookups
 * go through selectName, which binds one id and takes the first column of the first row.
 */
package kr.co.midetix.web.db.dao;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import kr.co.midetix.db.ConnectionFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 설정 파일과 코드 테이블(sql/schema.sql 의 SCOPUS_* / KISTI_AFFILIATION) 조회.
 * 코드 맵은 DB 오류 시 빈 맵, 이름 조회는 없거나 오류 시 "" 를 돌려주고 오류는 로그로 남긴다.
 */
public class ScopusTypeDao {

	static Logger logger = LoggerFactory.getLogger(ScopusTypeDao.class);

	/**
	 * classpath 의 설정 파일(UTF-8)을 읽는다. 없거나 읽지 못하면 빈 Properties (null 을 돌려주지 않음).
	 */
	public static Properties getEjianaHome(String path) {
		// props is created before the try, so a failed read still returns this object, either
		// empty or holding whatever keys were loaded before the error.
		Properties props = new Properties();
		try (InputStream in = ScopusTypeDao.class.getClassLoader().getResourceAsStream(path)) {
			if (in == null) {
				logger.warn("setting file not found in classpath : {}", path);
			} else {
				// The stream is read as UTF-8 through a reader because Properties.load on a raw
				// stream decodes ISO-8859-1, which would garble non-Latin values.
				props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			logger.error("setting file read error : " + path, e);
		}
		return props;
	}

	public static Map<String, String> getSourceTypeList() {
		return selectCodeMap("select CODE, DESCRIPTION from SCOPUS_SOURCE_TYPE order by CODE");
	}

	public static Map<String, String> getCitationTypeList() {
		return selectCodeMap("select CODE, DESCRIPTION from SCOPUS_CITATION_TYPE order by CODE");
	}

	/**
	 * @param korean true 이면 한글 설명(DESCRIPTION_KOR), false 이면 영문 설명(DESCRIPTION)
	 */
	public static Map<String, String> getAsjcDescription(boolean korean) {
		// The boolean only picks one of two fixed column names to splice into the SQL; either way
		// the result maps ASJC code to description, in ASJC_CODE order.
		return selectCodeMap("select ASJC_CODE, " + (korean ? "DESCRIPTION_KOR" : "DESCRIPTION") + " from SCOPUS_ASJC order by ASJC_CODE");
	}

	public static Map<String, String> getCountryCodeDescription() {
		return selectCodeMap("select COUNTRY_CODE, COUNTRY_NAME from SCOPUS_COUNTRY order by COUNTRY_CODE");
	}

	/**
	 * 대표 소속 : affiliation id -> 이름
	 */
	public static Map<String, String> getKistiAffiliation() {
		return selectCodeMap("select AFID, AFFILIATION from KISTI_AFFILIATION order by AFID");
	}

	public static String getKistiAffiliation(String id) {
		// Shares its name with the map method above but returns one affiliation name for one AFID,
		// or "" when there is no match.
		return selectName("select AFFILIATION from KISTI_AFFILIATION where AFID = ?", id);
	}

	public static String getAuthorName(String id) {
		return selectName("select AUTHOR_NAME from SCOPUS_AUTHOR where AUID = ?", id);
	}

	public static String getAffiliationName(String id) {
		return selectName("select AFFILIATION from SCOPUS_AFFILIATION where AFID = ?", id);
	}

	public static String getSourceTitleName(String id) {
		return selectName("select SOURCE_TITLE from SCOPUS_SOURCE where SOURCE_ID = ?", id);
	}

	private static Map<String, String> selectCodeMap(String sql) {
		// A LinkedHashMap keeps rows in the query's ORDER BY order, so callers that iterate see
		// codes as the database sorted them.
		Map<String, String> codes = new LinkedHashMap<String, String>();
		ConnectionFactory cf = ConnectionFactory.getInstance();
		Connection conn = null;
		PreparedStatement psmt = null;
		ResultSet rs = null;

		try {
			conn = cf.getConnection();
			psmt = conn.prepareStatement(sql);
			rs = psmt.executeQuery();
			while (rs.next()) {
				String code = rs.getString(1);
				String desc = rs.getString(2);
				// Rows with a null code are skipped. Codes and descriptions are trimmed, and a
				// null description becomes "". If two codes trim to the same key, the later
				// description wins but the key keeps its first position.
				if (code != null) codes.put(code.trim(), desc == null ? "" : desc.trim());
			}
		} catch (Exception e) {
			logger.error("code table read error : " + sql, e);
			// Clearing throws away the rows read before the error, so a failure returns an empty
			// map rather than a partial one.
			codes.clear();
		} finally {
			// release skips the nulls that are left when getConnection or prepareStatement has
			// failed.
			cf.release(rs, psmt, conn);
		}
		return codes;
	}

	private static String selectName(String sql, String id) {
		String name = "";
		ConnectionFactory cf = ConnectionFactory.getInstance();
		Connection conn = null;
		PreparedStatement psmt = null;
		ResultSet rs = null;

		try {
			conn = cf.getConnection();
			psmt = conn.prepareStatement(sql);
			psmt.setString(1, id);
			rs = psmt.executeQuery();
			// Only the first row is used; a missing row or null value leaves "", and a found value
			// is trimmed.
			if (rs.next()) {
				String value = rs.getString(1);
				if (value != null) name = value.trim();
			}
		} catch (Exception e) {
			logger.error("name read error : " + sql + " (" + id + ")", e);
			name = "";
		} finally {
			cf.release(rs, psmt, conn);
		}
		return name;
	}
}
