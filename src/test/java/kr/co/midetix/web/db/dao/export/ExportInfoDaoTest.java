/*
 * Checks that ExportInfoDao.mergeInto keeps one EXPORT_INFO row per download id: the first call
 * inserts it and a later call overwrites its contents.
 */
package kr.co.midetix.web.db.dao.export;

import static kr.co.midetix.db.DbTestUtil.column;
import static kr.co.midetix.db.DbTestUtil.update;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class ExportInfoDaoTest {

	static final String ID = "session_EXPORT_INFO";

	@After
	public void cleanUp() throws Exception {
		update("delete from EXPORT_INFO where DOWNLOAD_ID = ?", ID);
	}

	@Test
	public void mergeInsertsThenUpdates() throws Exception {
		// A second row for the same id would make the column list two long and fail the check.
		ExportInfoDao.mergeInto(ID, "Export for ready.");
		ExportInfoDao.mergeInto(ID, "export documents  100/250");
		assertEquals(Arrays.asList("export documents  100/250"), column("select CONTENTS from EXPORT_INFO where DOWNLOAD_ID = ?", ID));
	}
}
