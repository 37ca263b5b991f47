/*
 * Reads build statistics through statements in the ScopusBuildMapper namespace. Each call opens
 * its own MyBatis session and closes it in a finally block, so the session is released even when a
 * query throws. Two methods merge database build counts, keyed by REGDATE, with index counts,
 * keyed by STARTED, into one TreeMap, giving one SCOPUSBuildInfo per date. The statistics method
 * maps rows one to one, and the year and date methods return the mapper's lists unchanged.
 */
package kr.co.draletor.db.dao;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kr.co.draletor.db.mybatis.MyBatisSessionFactory;
import kr.co.draletor.db.mybatis.SCOPUSBuildInfo;
import kr.co.draletor.db.mybatis.SCOPUSBuildParam;

import org.apache.ibatis.session.SqlSession;

public class SCOPUSBuildInfoDao implements ISCOPUSBuildInfoDao{

	@Override
	public List<SCOPUSBuildInfo> selectBuildYearStatisticsInfo(SCOPUSBuildParam param) {
		SqlSession session = MyBatisSessionFactory.getInstance().openSession();
		try {
			List<Map<String, String>> dbYearStatisticsInfo = session.selectList("ScopusBuildMapper.selectBuildYearStatisticsInfo", param);
			List<SCOPUSBuildInfo> yearStatistics = new LinkedList<SCOPUSBuildInfo>();
			for(Map<String, String> data : dbYearStatisticsInfo) {
				SCOPUSBuildInfo b = new SCOPUSBuildInfo();
				b.setYear(String.valueOf(data.get("YEAR")));
				b.setRegDate(String.valueOf(data.get("REGDATE")));
				// A missing COUNT becomes 0, but YEAR and REGDATE have no such guard, so
				// String.valueOf turns a null there into the text "null".
				b.setDbBuildcount(String.valueOf(data.get("COUNT") == null ? 0 : data.get("COUNT")));
				yearStatistics.add(b);
			}
			return yearStatistics;
		} finally {
			session.close();
		}
	}

	@Override
	public List<String> selectBuildYear() {
		SqlSession session = MyBatisSessionFactory.getInstance().openSession();
		try {
			return session.selectList("ScopusBuildMapper.selectBuildYear");
		} finally {
			session.close();
		}
	}
	
	@Override
	public List<String> selectBuildDate() {
		SqlSession session = MyBatisSessionFactory.getInstance().openSession();
		try {
			return session.selectList("ScopusBuildMapper.selectBuildDate");
		} finally {
			session.close();
		}
	}
	
	@Override
	public List<SCOPUSBuildInfo> selectCurrentBuildYearInfo() {
		SqlSession session = MyBatisSessionFactory.getInstance().openSession();
		try {
			List<Map<String, Object>> dbYearStatisticsInfo = session.selectList("ScopusBuildMapper.selectCurrentBuildYearInfo");
			List<Map<String, Object>> indexYearStatisticsInfo = session.selectList("ScopusBuildMapper.selectIndexBuildScopusInfo");
			List<SCOPUSBuildInfo> yearStatistics = new LinkedList<SCOPUSBuildInfo>();
			// TreeMap orders entries by the natural order of the date string, so the returned list
			// is ascending by that text, and a repeated REGDATE keeps only the last row read.
			Map<String, SCOPUSBuildInfo> regDateMap = new TreeMap<String, SCOPUSBuildInfo>();
			for(Map<String, Object> data : dbYearStatisticsInfo) {
				SCOPUSBuildInfo b = new SCOPUSBuildInfo();
				String regDate = String.valueOf(data.get("REGDATE"));
				b.setRegDate(regDate);
				b.setDbBuildcount(String.valueOf(data.get("TOTCNT")));
				// Preset to "0" so a date with no matching index row still carries an index count.
				b.setIndexCount("0");
				regDateMap.put(regDate, b);
			}
			for(Map<String, Object> data : indexYearStatisticsInfo) {
				String started = String.valueOf(data.get("STARTED"));
				String indexCount = String.valueOf(data.get("INDEX_COUNT"));
				SCOPUSBuildInfo b;
				// A date found only among the index rows gets a new entry with build count "0".
				// For example, builds on A and B plus index rows for B and C yield A(builds,0),
				// B(builds,index), C(0,index).
				if(regDateMap.containsKey(started)) {
					b = regDateMap.get(started);
				} else {
					b = new SCOPUSBuildInfo();
					b.setRegDate(started);
					b.setDbBuildcount("0");
				}
				b.setIndexCount(indexCount);
				// The put is needed for new entries; for an existing entry it stores the same
				// object again.
				regDateMap.put(started, b);
			}
			yearStatistics.addAll(regDateMap.values());
			return yearStatistics;
		} finally {
			session.close();
		}
	}

	@Override
	public List<SCOPUSBuildInfo> selectBuildYearInfo(SCOPUSBuildParam param) {
		SqlSession session = MyBatisSessionFactory.getInstance().openSession();
		try {
			List<Map<String, Object>> dbYearStatisticsInfo = session.selectList("ScopusBuildMapper.selectBuildYearInfo", param);
			// Both queries run in one session with the same param, and the merge below matches
			// their rows the same way as in selectCurrentBuildYearInfo.
			List<Map<String, Object>> indexYearStatisticsInfo = session.selectList("ScopusBuildMapper.selectIndexBuildScopusCurrentYearInfo", param);
			List<SCOPUSBuildInfo> yearStatistics = new LinkedList<SCOPUSBuildInfo>();
			Map<String, SCOPUSBuildInfo> regDateMap = new TreeMap<String, SCOPUSBuildInfo>();
			for(Map<String, Object> data : dbYearStatisticsInfo) {
				SCOPUSBuildInfo b = new SCOPUSBuildInfo();
				String regDate = String.valueOf(data.get("REGDATE"));
				b.setRegDate(regDate);
				b.setDbBuildcount(String.valueOf(data.get("TOTCNT")));
				b.setIndexCount("0");
				regDateMap.put(regDate, b);
			}
			for(Map<String, Object> data : indexYearStatisticsInfo) {
				String started = String.valueOf(data.get("STARTED"));
				String indexCount = String.valueOf(data.get("INDEX_COUNT"));
				SCOPUSBuildInfo b;
				if(regDateMap.containsKey(started)) {
					b = regDateMap.get(started);
				} else {
					b = new SCOPUSBuildInfo();
					b.setRegDate(started);
					b.setDbBuildcount("0");
				}
				b.setIndexCount(indexCount);
				regDateMap.put(started, b);
			}
			yearStatistics.addAll(regDateMap.values());
			return yearStatistics;

		} finally {
			session.close();
		}
	}

	
}
