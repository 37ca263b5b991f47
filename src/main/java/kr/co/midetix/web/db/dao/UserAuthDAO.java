/*
 * Queries and updates the USER_INFO table over JDBC to manage when accounts expire. auth_date
 * holds each account's expiry day, and the retention period in years comes from
 * AdminSettingDAO.selectPersonalInformationYear. Accounts without an auth_date are split at a
 * cutoff of today minus the retention period: those registered on or before it get a fixed grace
 * date, and later ones get regist_date plus the retention period. getUserData finds accounts whose
 * auth_date falls on a chosen day and deletes them when that day is today (or any past day, for
 * value -1); isAuthUser flags a user whose expiry lies within the largest configured notice
 * window; updateAuthDateUser pushes an expiry forward. Each method takes its own connection from
 * ConnectionFactory and releases it in finally, except deleteFinishedAuthDateMember, which works
 * on the caller's connection.
 */
package kr.co.midetix.web.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import kr.co.midetix.db.ConnectionFactory;
import kr.co.midetix.web.db.bean.UserBean;
import kr.co.midetix.web.util.UserUsePlatformDefinition.DATE_TYPE;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserAuthDAO {
	
	/**
	 * Every query here reads or changes this table, but the three UPDATE statements spell
	 * USER_INFO out literally, so renaming the table touches both this constant and those strings.
	 */
	private static final String TABLE_NAME = "USER_INFO";
	
	static Logger logger = LoggerFactory.getLogger(UserAuthDAO.class);
	
	//현재 시간기준으로 만료 기간이 지난 사용자조회
	public static List<UserBean> getStoreEndMember() throws Exception {
		
		// Returns each account past the retention cutoff that has no auth_date, mapped to a
		// UserBean with id, NPWD, name, email, department, auth and registration time; the list is
		// empty when none match. Once updateFinishedMemberRegistAuthDate has run, these rows have
		// an auth_date and drop out of this result.
		List<UserBean> ll =new LinkedList<UserBean>();
		ConnectionFactory cf = ConnectionFactory.getInstance();
		Connection conn = null;
		PreparedStatement psmt = null;
		ResultSet rs = null;
		int privateYear = AdminSettingDAO.selectPersonalInformationYear();
		
		// A retention setting of 0 falls back to 2 years. With 2, the month offset in the SQL is
		// -24.
		if (privateYear == 0) privateYear = 2;
		
		// Both sides are formatted as YYYYMMDD, so the comparison is by calendar day and ignores
		// the time of day; fixed-width digits make string order match date order.
		StringBuffer sql = new StringBuffer();
		sql.append("select * \n");
		sql.append("from "+TABLE_NAME+" \n");
		// Users registered on or before the retention cutoff day without an auth_date: the same
		// rows updateFinishedMemberRegistAuthDate gives their grace period.
		sql.append("where to_char(regist_date, 'YYYYMMDD') <= to_char(add_Months(sysdate, -"+(12 * privateYear)+"), 'YYYYMMDD') and id <> 'super' and auth_date is null \n");
		
		try {
			cf = ConnectionFactory.getInstance();
			conn = cf.getConnection();
			psmt = conn.prepareStatement(sql.toString().trim());
			
			rs = psmt.executeQuery();
			while(rs.next()) {
				
				UserBean bean = new UserBean();
				bean = new UserBean();
				
				bean.setId(rs.getString("ID"));
				bean.setPwd(rs.getString("NPWD"));
				bean.setNames(rs.getString("NAMES"));
				bean.setEmail(rs.getString("EMAIL"));
				bean.setDepartment(rs.getString("DEPARTMENT"));
				bean.setAuth(rs.getString("AUTH"));
				bean.setRegist(rs.getTimestamp("REGIST_DATE"));
				
				ll.add(bean);
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Runs on success and on failure, so the connection is handed back even when the query
			// throws; the caught exception is printed and rethrown to the caller.
			cf.release(rs, psmt, conn);
		}
		
		return ll;
	}
	
	//개인정보 보존 기간 내에 가입했고 auth_date 가 없는 사용자 조회
	public static List<UserBean> getNonFinishedMenber() throws Exception {
		
		// This is the complement of getStoreEndMember for rows without an auth_date: the strict >
		// places accounts registered after the cutoff day here. With privateYear 2, an account
		// registered 23 months ago lands in this list, and one registered 25 months ago lands in
		// the other.
		List<UserBean> ll =new LinkedList<UserBean>();
		ConnectionFactory cf = ConnectionFactory.getInstance();
		Connection conn = null;
		PreparedStatement psmt = null;
		ResultSet rs = null;
		int privateYear = AdminSettingDAO.selectPersonalInformationYear();
		
		if (privateYear == 0) privateYear = 2;
		
		StringBuffer sql = new StringBuffer();
		sql.append("select * \n");
		sql.append("from "+TABLE_NAME+" \n");
		sql.append("where to_char(regist_date, 'YYYYMMDD') > to_char(add_months(sysdate, -"+(12 * privateYear)+"), 'YYYYMMDD') and id <> 'super' and auth_date is null \n");
		
		try {
			cf = ConnectionFactory.getInstance();
			conn = cf.getConnection();
			psmt = conn.prepareStatement(sql.toString().trim());
			
			rs = psmt.executeQuery();
			while(rs.next()) {
				
				UserBean bean = new UserBean();
				bean = new UserBean();
				
				bean.setId(rs.getString("ID"));
				bean.setPwd(rs.getString("NPWD"));
				bean.setNames(rs.getString("NAMES"));
				bean.setEmail(rs.getString("EMAIL"));
				bean.setDepartment(rs.getString("DEPARTMENT"));
				bean.setAuth(rs.getString("AUTH"));
				bean.setRegist(rs.getTimestamp("REGIST_DATE"));
				
				ll.add(bean);
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			cf.release(rs, psmt, conn);
		}
		
		return ll;
	}
	
	/**
	 * Gives each pre-cutoff account without an auth_date an expiry of now plus 30+30+10+30 = 100
	 * days. The subquery repeats getStoreEndMember's filter, so the two must change together.
	 * sysdate keeps its time of day, but later checks compare only the day.
	 */
	public static void updateFinishedMemberRegistAuthDate() throws Exception {
		
		ConnectionFactory cf = ConnectionFactory.getInstance();
		Connection conn = null;
		PreparedStatement psmt = null;
		int privateYear = AdminSettingDAO.selectPersonalInformationYear();
		
		if (privateYear == 0) privateYear = 2;
		
		StringBuffer sql = new StringBuffer();
		sql.append("update USER_INFO set auth_date = (sysdate + interval '30 00:00:00' day to second + interval '30 00:00:00' day to second + interval '10 00:00:00' day to second + interval '30 00:00:00' day to second) \n");
		sql.append("where id in ( ");
		sql.append("select id ");
		sql.append("from "+TABLE_NAME+" \n");
		sql.append("where to_char(regist_date, 'YYYYMMDD') <= to_char(add_Months(sysdate, -"+(12 * privateYear)+"), 'YYYYMMDD') and id <> 'super' and auth_date is null ) \n");
		
		try {
			cf = ConnectionFactory.getInstance();
			conn = cf.getConnection();
			psmt = conn.prepareStatement(sql.toString().trim());
			psmt.execute();
			conn.commit();
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			cf.release(psmt, conn);
		}
	}
	
	/**
	 * Sets auth_date for accounts registered after the cutoff to their registration time plus the
	 * retention period; for example, privateYear 3 adds 36 months to regist_date. Its filter
	 * matches getNonFinishedMenber, so that list holds no rows for the same setting after this
	 * runs.
	 */
	public static void updateNonFinishedMemberRegistAuthDate() throws Exception {
		ConnectionFactory cf = ConnectionFactory.getInstance();
		Connection conn = null;
		PreparedStatement psmt = null;
		int privateYear = AdminSettingDAO.selectPersonalInformationYear();
		
		if (privateYear == 0) privateYear = 2;
		
		StringBuffer sql = new StringBuffer();
		sql.append("update USER_INFO set auth_date = (add_Months(regist_date, "+(12 * privateYear)+")) \n");
		sql.append("where id in ( ");
		sql.append("select id ");
		sql.append("from "+TABLE_NAME+" \n");
		sql.append("where to_char(regist_date, 'YYYYMMDD') > to_char(add_Months(sysdate, -"+(12 * privateYear)+"), 'YYYYMMDD') and id <> 'super' and auth_date is null ) \n");
	
		try {
			cf = ConnectionFactory.getInstance();
			conn = cf.getConnection();
			psmt = conn.prepareStatement(sql.toString().trim());
			psmt.execute();
			conn.commit();
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			cf.release(psmt, conn);
		}
	}
	
	/**
	 * Selects rows by the day of auth_date. Value -1 picks every account expiring today or
	 * earlier. Any other value with a null dateType picks those expiring today. Otherwise it picks
	 * rows expiring exactly value months (in 30-day steps), weeks or days from today. Only the
	 * first two cases delete the rows they return. A null auth_date never matches, because
	 * comparing null in SQL yields unknown.
	 */
	public static List<UserBean> getUserData(int value, DATE_TYPE dateType) throws Exception {
		
		List<UserBean> ll = new LinkedList<UserBean>();
		ConnectionFactory cf = ConnectionFactory.getInstance();
		Connection conn = null;
		PreparedStatement psmt = null;
		ResultSet rs = null;

		StringBuffer sql = new StringBuffer();
		boolean isDeleteUser = false;
		
		switch(value) {
			case -1 :
				isDeleteUser = true;
				
				sql.append("select * \n");
				sql.append("from "+TABLE_NAME+" \n");
				sql.append("where to_char(auth_date, 'YYYYMMDD') <= to_char(sysdate, 'YYYYMMDD') and id <> 'super'\n");
				
				break;
				
			default :
				String intervalType = "";
				
				if(dateType == null) {
					isDeleteUser = true;
					sql.append("select * \n");
					sql.append("from "+TABLE_NAME+" \n");
					sql.append("where to_char(auth_date, 'YYYYMMDD') = to_char(sysdate, 'YYYYMMDD') and id <> 'super'\n");
					
				} else {
					switch(dateType) {
						case MONTH :
							// value*30/30 is value again, so the loop appends one 30-day term per
							// month. Value 2 gives (interval '30' day + interval '30' day), which
							// is 60 days rather than two calendar months.
							int dateSum = value * 30;
							String intervalMonth = "(";
							int cnt = dateSum/30;
							for(int i=1;i<=cnt;i++) {
								intervalMonth += "interval '30' day";
								if(i < cnt) {
									intervalMonth += " + ";
								}
							}
							intervalMonth += ")";
							
							intervalType = "SYSDATE + "+intervalMonth;
							
							break;
			
						case WEEK :
							// As for months: weekSumCnt equals value, and value 3 yields three
							// 7-day terms joined by +, which is 21 days.
							int weekSum = value * 7;
							String intervalWeek = "(";
							
							int weekSumCnt = weekSum/7;
							for(int i=1;i<=weekSumCnt;i++) {
								intervalWeek += "interval '7' day";
								if(i < weekSumCnt) {
									intervalWeek += " + ";
								}
							}
							intervalWeek += ")";
			
							intervalType = "SYSDATE + " + intervalWeek;
			
							break;
			
						case DAY :
							// Days go in as a single DAY TO SECOND literal; value 5 gives interval
							// '5 00:00:00' day to second.
							intervalType = "sysdate + interval '" + value + " 00:00:00' day to second";
							break;
			
						default:
							break;
					}
					
					sql.append("select * \n");
					sql.append("from "+TABLE_NAME+" \n");
					sql.append("where to_char(auth_date, 'YYYYMMDD') = to_char(("+intervalType+"), 'YYYYMMDD') and id <> 'super'\n");
					
				} 
        		
        		break;
		} 
		
		try {
			cf = ConnectionFactory.getInstance();
			conn = cf.getConnection();
			psmt = conn.prepareStatement(sql.toString().trim());
			
			rs = psmt.executeQuery();
			while(rs.next()) {
				
				UserBean bean = new UserBean();
				bean = new UserBean();
				
				bean.setId(rs.getString("ID"));
				bean.setPwd(rs.getString("NPWD"));
				bean.setNames(rs.getString("NAMES"));
				bean.setEmail(rs.getString("EMAIL"));
				bean.setDepartment(rs.getString("DEPARTMENT"));
				bean.setAuth(rs.getString("AUTH"));
				bean.setRegist(rs.getTimestamp("REGIST_DATE"));
				bean.setAuthDate(rs.getTimestamp("AUTH_DATE"));
				
				ll.add(bean);
				
				if(isDeleteUser) {
					for(UserBean b : ll) {
						deleteFinishedAuthDateMember(conn, b.getId());
					}
				}
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			cf.release(rs, psmt, conn);
		}
		
		return ll;
	}
	
	/**
	 * Deletes one USER_INFO row by id on the caller's connection and commits it. It closes only
	 * its own statement, so the caller keeps ownership of conn and must release it.
	 */
	public static void deleteFinishedAuthDateMember(Connection conn, String id) throws Exception {
		
		PreparedStatement psmt = null;
		
		StringBuffer sql = new StringBuffer();
		sql.append("delete from "+TABLE_NAME+" \n");
		sql.append("where id = ?");
		
		try {
			psmt = conn.prepareStatement(sql.toString().trim());
			psmt.setString(1, id);
			psmt.execute();
			conn.commit();
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if(psmt != null) {
				psmt.close();
			}
		}
	}
	
	/**
	 * Marks bean active when the auth_date day for its id is on or before today plus a notice
	 * window, and returns the same bean. The window comes from selectSendEmailInfo: MONTH is
	 * preferred over WEEK, and WEEK over DAY, and the largest value in the chosen set is used.
	 * When the chosen set is null, the window is 90 days. A non-matching row leaves activeUser as
	 * it was.
	 */
	public static UserBean isAuthUser (UserBean bean) throws Exception
	{
		ConnectionFactory cf = ConnectionFactory.getInstance();
		Connection conn = null;
		PreparedStatement psmt = null;
		ResultSet rs = null;
		SortedSet<Integer> vSet;
		int maxOffset;
		
		Map<DATE_TYPE, SortedSet<Integer>> dateTypes = AdminSettingDAO.selectSendEmailInfo();
		DATE_TYPE type = DATE_TYPE.DAY;
		
		if (dateTypes.containsKey(DATE_TYPE.MONTH)) {
			vSet = dateTypes.get(DATE_TYPE.MONTH);
			type = DATE_TYPE.MONTH;
		} else if (dateTypes.containsKey(DATE_TYPE.WEEK)) {
			vSet = dateTypes.get(DATE_TYPE.WEEK);
			type = DATE_TYPE.WEEK;
		} else {
			vSet = dateTypes.get(DATE_TYPE.DAY);
			type = DATE_TYPE.DAY;
		}
		
		String intervalType = "";
		
		if(vSet != null) {
			// maxOffset starts at -1, so an empty set leaves -1 and the interval is built from that value.
			maxOffset = -1;
			
			for(Integer v: vSet) {
				maxOffset = Math.max(maxOffset, v);
			}
			
			switch(type) {
				case MONTH :
					// Uses the same one-term-per-unit build as getUserData, but with DAY TO SECOND
					// literals. For example, a MONTH set {1, 3} gives maxOffset 3 and three 30-day
					// terms, which is 90 days.
					int dateSum = maxOffset * 30;
					String intervalMonth = "(";
					int cnt = dateSum/30;
					for(int i=1;i<=cnt;i++) {
						intervalMonth += "INTERVAL '30 00:00:00' DAY TO SECOND";
						if(i < cnt) {
							intervalMonth += " + ";
						}
					}
					intervalMonth += ")";

					intervalType = "SYSDATE + "+intervalMonth;

					break;

				case WEEK :
					// A WEEK set {1, 2} gives maxOffset 2 and two 7-day terms, so the window is 14
					// days.
					int weekSum = maxOffset * 7;
					String intervalWeek = "(";
					
					int weekSumCnt = weekSum/7;
					for(int i=1;i<=weekSumCnt;i++) {
						intervalWeek += "INTERVAL '7 00:00:00' DAY TO SECOND";
						if(i < weekSumCnt) {
							intervalWeek += " + ";
						}
					}
					intervalWeek += ")";
					intervalType = "SYSDATE + " + intervalWeek;
					break;

				case DAY :
					// With DAY, the largest offset goes straight into one literal; for example,
					// {3, 7} gives INTERVAL '7 00:00:00' DAY TO SECOND.
					intervalType = "SYSDATE + INTERVAL '" + maxOffset + " 00:00:00' DAY TO SECOND";
					break;

				default:
					break;
			}
		} else {
			intervalType = "SYSDATE + INTERVAL '90 00:00:00' DAY TO SECOND";
		}
		
		// The id is bound as a parameter; only intervalType, built from integers above, is placed
		// into the SQL text.
		String sql = "select * from " + TABLE_NAME + " where id=? and to_char(AUTH_DATE, 'YYYYMMDD') <= to_char((" + intervalType + "), 'YYYYMMDD')";
		
		try
		{	
			
			
			cf = ConnectionFactory.getInstance();
			conn = cf.getConnection();
			psmt = conn.prepareStatement(sql);
			psmt.setString(1, bean.getId());
			rs = psmt.executeQuery();
			
			while(rs.next())
			{
				String id = rs.getString("ID");
				if(id != null && id.length() > 0)
				{
					bean.setActiveUser(true);
				}
			}
		} catch(Exception e) {
			// Errors are printed and not rethrown here, unlike in the other methods, so the caller
			// gets the bean back with activeUser as it stood.
			e.printStackTrace();
		} finally {
			cf.release(rs, psmt, conn);
		}
		
		return bean;
		
	}

	/**
	 * Pushes the expiry of id forward by the retention period counted from its current auth_date,
	 * not from today. With privateYear 2, an auth_date 10 days away moves to 24 months after that
	 * date. A null auth_date stays null, since add_months of null is null.
	 */
	public static void updateAuthDateUser(String id) throws Exception {
		
		ConnectionFactory cf = ConnectionFactory.getInstance();
		Connection conn = null;
		PreparedStatement psmt = null;
		
		StringBuffer sql = new StringBuffer();
		int privateYear = AdminSettingDAO.selectPersonalInformationYear();
		
		
		if (privateYear == 0) privateYear = 2;
		
		sql.append("update USER_INFO set ");
		sql.append("auth_date = add_Months(auth_date,"+(12 * privateYear)+") \n");
		sql.append("where id = ? \n");
		
		try{
			
			cf = ConnectionFactory.getInstance();
                        conn = cf.getConnection();
                        psmt = conn.prepareStatement(sql.toString().trim());
                        psmt.setString(1, id);
                        
			psmt.execute();
			conn.commit();
		} catch (Exception e){
			e.printStackTrace();
			throw e;
		} finally {
			cf.release(psmt, conn);
		}
	}
	
}
