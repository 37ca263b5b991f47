/*
 * Inserts rows into the build and index tables, then checks the DAO's per-date merge, its year
 * filter, per-publication-year statistics and the lists of build years and dates. Rows use only
 * the current year or 1999, so the cleanup can delete by those years.
 */
package kr.co.draletor.db.dao;

import static kr.co.midetix.db.DbTestUtil.update;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kr.co.draletor.db.mybatis.SCOPUSBuildInfo;
import kr.co.draletor.db.mybatis.SCOPUSBuildParam;

import org.junit.After;
import org.junit.Test;

public class SCOPUSBuildInfoDaoTest {

	/**
	 * Read from the clock at class load, so the dates in the assertions follow the year of the
	 * run.
	 */
	static final String YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

	SCOPUSBuildInfoDao dao = new SCOPUSBuildInfoDao();

	@After
	public void cleanUp() throws Exception {
		// Matches the current-year and 1999 rows, the only years the test writes.
		update("delete from SCOPUS_BUILD_INFO where REG_DATE like ? or REG_DATE like '1999%'", YEAR + "%");
		update("delete from SCOPUS_INDEX_BUILD_INFO where to_char(STARTED, 'YYYY') in (?, '1999')", YEAR);
	}

	static void build(String regDate, String pubYear, int count) throws Exception {
		update("insert into SCOPUS_BUILD_INFO (REG_DATE, PUB_YEAR, BUILD_COUNT) values (?, ?, ?)", regDate, pubYear, count);
	}

	static void index(String started, int count) throws Exception {
		// started is parsed as year, month, day, hour and minute, e.g. YEAR + "01050930" is
		// January 5th, 09:30.
		update("insert into SCOPUS_INDEX_BUILD_INFO (STARTED, INDEX_COUNT) values (to_date(?, 'YYYYMMDDHH24MI'), ?)", started, count);
	}

	static List<String> rows(List<SCOPUSBuildInfo> infos) {
		List<String> rows = new ArrayList<String>();
		for (SCOPUSBuildInfo b : infos) rows.add(b.getRegDate() + " " + b.getDbBuildcount() + " " + b.getIndexCount());
		return rows;
	}

	@Test
	public void buildAndIndexRowsMergedByDate() throws Exception {
		build(YEAR + "0105", "2015", 100);
		build(YEAR + "0105", "2016", 20);
		build(YEAR + "0110", "2016", 7);
		index(YEAR + "01050930", 115);
		index(YEAR + "01121200", 42);
		// The two builds on 0105 sum to 120 (100 + 20) and sit beside the 115 indexed that day. A
		// date with only builds or only an index shows 0 for the other side, and rows come in date
		// order.
		assertEquals(Arrays.asList(YEAR + "0105 120 115", YEAR + "0110 7 0", YEAR + "0112 0 42"), rows(dao.selectCurrentBuildYearInfo()));

		build("19990301", "1998", 5);
		index("199904011000", 6);
		SCOPUSBuildParam param = new SCOPUSBuildParam();
		param.setRegYear("1999");
		// With the registration year set to 1999, only the 1999 build and index rows come back.
		assertEquals(Arrays.asList("19990301 5 0", "19990401 0 6"), rows(dao.selectBuildYearInfo(param)));

		param.setRegDate(YEAR + "0105");
		// With a registration date set, the statistics give one row per publication year of that
		// date, here 2015 with 100 and then 2016 with 20.
		List<SCOPUSBuildInfo> perYear = dao.selectBuildYearStatisticsInfo(param);
		assertEquals("2015 100", perYear.get(0).getYear() + " " + perYear.get(0).getDbBuildcount());
		assertEquals("2016 20", perYear.get(1).getYear() + " " + perYear.get(1).getDbBuildcount());

		// Years and dates both come newest first, and the dates that exist only in the index table
		// (0112, 0401) are not listed.
		assertEquals(Arrays.asList(YEAR, "1999"), dao.selectBuildYear());
		assertEquals(Arrays.asList(YEAR + "0110", YEAR + "0105", "19990301"), dao.selectBuildDate());
	}
}
