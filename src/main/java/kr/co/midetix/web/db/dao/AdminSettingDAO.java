/*
 * Reads and updates rows of the USE_ADMIN_SETTING_PLATFORM table, where each option is stored as a
 * name/value row. Each method gets its own connection from ConnectionFactory, runs one fixed
 * statement and releases the connection in finally. The typed readers each select one option by
 * name, parse its text value and fall back to a built-in default when no row is found.
 * updateSetting writes a value back by name and commits.
 */
package kr.co.midetix.web.db.dao;

import com.google.gson.Gson;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import kr.co.midetix.db.ConnectionFactory;
import kr.co.midetix.web.util.UserUsePlatformDefinition;
import kr.co.midetix.web.util.UserUsePlatformDefinition.DATE_TYPE;

public class AdminSettingDAO {

	/**
	 * 전체 옵션 조회
	 */
	public static Map<String, String> selectSetting() throws Exception {
		ConnectionFactory cf = null;
		Connection conn = null;
		PreparedStatement psmt = null;
		ResultSet rs = null;

		// A LinkedHashMap keeps options in the order the query returns them, and a repeated name
		// keeps the last value read.
		Map<String, String> settings = new LinkedHashMap<>();

		StringBuffer sb = new StringBuffer();

		sb.append("select * from USE_ADMIN_SETTING_PLATFORM");

		try {

			cf = ConnectionFactory.getInstance();
			conn = cf.getConnection();
			psmt = conn.prepareStatement(sb.toString());
			rs = psmt.executeQuery();

			// Columns are read by position, with column 1 as the name and column 2 as the value,
			// so this depends on the table's column order.
			while (rs.next()) {
				String optionName = rs.getString(1);
				String optionValue = rs.getString(2);

				settings.put(optionName, optionValue);
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			cf.release(rs, psmt, conn);
		}
		return settings;
	}

	/**
	 * Returns the PERSONAL_STORE_YEAR option as a number of years and never throws: a missing row,
	 * a non-integer value or a failed query all give 3.
	 */
	public static int selectPersonalInformationYear() {
		ConnectionFactory cf = null;
		Connection conn = null;
		PreparedStatement psmt = null;
		ResultSet rs = null;

		int year = 3;

		StringBuffer sb = new StringBuffer();

		sb.append("select * from USE_ADMIN_SETTING_PLATFORM where option_name = 'PERSONAL_STORE_YEAR'");

		try {

			cf = ConnectionFactory.getInstance();
			conn = cf.getConnection();
			psmt = conn.prepareStatement(sb.toString());
			rs = psmt.executeQuery();

			// If several rows match, the last one read wins.
			while (rs.next()) {
				String optionValue = rs.getString(2);

				try {
					year = Integer.parseInt(optionValue);
				} catch (Exception e) {
					year = 3;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			year = 3;
		} finally {
			cf.release(rs, psmt, conn);
		}

		return year;
	}

	/**
	 * Parses PERSONAL_ALRAM_OPTION, a JSON array of "count@unit" strings, into sorted counts per
	 * DATE_TYPE; for example ["1@week","3@week","2@month"] gives WEEK {1, 3} and MONTH {2}.
	 */
	public static Map<DATE_TYPE, SortedSet<Integer>> selectSendEmailInfo() throws Exception {
		ConnectionFactory cf = null;
		Connection conn = null;
		PreparedStatement psmt = null;
		ResultSet rs = null;

		Map<DATE_TYPE, SortedSet<Integer>> types = new LinkedHashMap<>();
		StringBuffer sb = new StringBuffer();

		sb.append("select * from USE_ADMIN_SETTING_PLATFORM where option_name = 'PERSONAL_ALRAM_OPTION'");

		try {

			cf = ConnectionFactory.getInstance();
			conn = cf.getConnection();
			psmt = conn.prepareStatement(sb.toString());
			rs = psmt.executeQuery();

			while (rs.next()) {
				String optionValue = rs.getString("OPTION_VALUE");

				@SuppressWarnings("unchecked")
				List<String> jsonArray = (List<String>) new Gson().fromJson(optionValue, LinkedList.class);

				for (String json : jsonArray) {

					// A count that is not an integer becomes 1 and an unknown unit becomes WEEK,
					// but an entry without '@' makes jArr[1] throw, and that exception is
					// rethrown.
					String[] jArr = json.split("@");
					String value = jArr[0];
					int v = 1;

					try {
						v = Integer.parseInt(value);
					} catch (Exception e) {
						v = 1;
					}

					String dateType = jArr[1].toUpperCase();
					DATE_TYPE t = null;

					try {
						t = DATE_TYPE.valueOf(dateType);
					} catch (Exception e) {
						t = DATE_TYPE.WEEK;
					}

					// get returns null for a unit not seen yet, so a new TreeSet is made; the set
					// drops repeated counts and keeps them in ascending order.
					SortedSet<Integer> values = types.get(t);
					if (!types.containsKey(t)) {
						values = new TreeSet<>();
					}

					values.add(v);
					types.put(t, values);
				}

			}

			// With no row or an empty array, the shared REMIAINNG_AUTH_DATE map itself is
			// returned, not a new map.
			if (types.isEmpty()) {
				types = UserUsePlatformDefinition.REMIAINNG_AUTH_DATE;
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			cf.release(rs, psmt, conn);
		}

		return types;
	}

	/**
	 * Parses PERSONAL_CHANGE_PASSWORD, a single "count@unit" string such as "6@month", into
	 * {MONTH: 6}, with the same fallbacks as the alarm option.
	 */
	public static Map<DATE_TYPE, Integer> selectChangePasswordDate() throws Exception {
		ConnectionFactory cf = null;
		Connection conn = null;
		PreparedStatement psmt = null;
		ResultSet rs = null;

		Map<DATE_TYPE, Integer> types = new LinkedHashMap<>();
		StringBuffer sb = new StringBuffer();

		sb.append("select * from USE_ADMIN_SETTING_PLATFORM where option_name = 'PERSONAL_CHANGE_PASSWORD'");

		try {

			cf = ConnectionFactory.getInstance();
			conn = cf.getConnection();
			psmt = conn.prepareStatement(sb.toString());
			rs = psmt.executeQuery();

			while (rs.next()) {
				
				String optionValue = rs.getString("OPTION_VALUE");

				String[] jArr = optionValue.split("@");
				String value = jArr[0];
				int v = 1;

				try {
					v = Integer.parseInt(value);
				} catch (Exception e) {
					v = 1;
				}

				String dateType = jArr[1].toUpperCase();
				DATE_TYPE t = null;

				try {
					t = DATE_TYPE.valueOf(dateType);
				} catch (Exception e) {
					t = DATE_TYPE.WEEK;
				}

				types.put(t, v);
			}

			// With no row, the period defaults to 6 months.
			if (types.isEmpty()) {
				types.put(DATE_TYPE.MONTH, 6);
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			cf.release(rs, psmt, conn);
		}

		return types;
	}

	/**
	 * Only changes an existing row; an option name with no row updates nothing and adds no row.
	 */
	public static void updateSetting(String optionName, String value) throws Exception {
		ConnectionFactory cf = null;
		Connection conn = null;
		PreparedStatement psmt = null;

		StringBuffer sb = new StringBuffer();

		sb.append("update USE_ADMIN_SETTING_PLATFORM set option_value = ? where option_name = ?");

		try {

			cf = ConnectionFactory.getInstance();
			conn = cf.getConnection();
			psmt = conn.prepareStatement(sb.toString());
			psmt.setString(1, value);
			psmt.setString(2, optionName);

			psmt.execute();
			// Commits on this connection before it is released.
			conn.commit();

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			cf.release(psmt, conn);
		}
	}
}
