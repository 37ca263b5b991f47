/*
 * Fills the ASJC citation table with test pairs and runs the download once for each of three data
 * types over a map of named SQL conditions. It then checks the tab-separated files written into a
 * temporary folder.
 */
package kr.co.midetix.analysis.cluster.download;

import static kr.co.midetix.db.DbTestUtil.update;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ASJCDataDownloadTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void cleanUp() throws Exception {
		update("delete from SCOPUS_TOP_ASJC_CIT where EID like 'asjc-%'");
	}

	/**
	 * A row carries either a REF_EID or a CIT_EID, with the other left null.
	 */
	static void pair(String eid, int year, String asjc, double ranking, String ref, String cit, String kisti) throws Exception {
		update("insert into SCOPUS_TOP_ASJC_CIT (EID, PUBYEAR, ASJC_CODE, RANKING, REF_EID, CIT_EID, KISTI_YN) values (?, ?, ?, ?, ?, ?, ?)",
				eid, year, asjc, ranking, ref, cit, kisti);
	}

	@Test
	public void oneFilePerAsjcKeyAndDataType() throws Exception {
		pair("asjc-a", 2015, "3104", 0.5, "asjc-r1", null, "N");
		pair("asjc-a", 2015, "3104", 0.5, null, "asjc-c1", "N");
		pair("asjc-a", 2015, "3104", 0.5, null, "asjc-c2", "Y");
		pair("asjc-b", 2016, "1605", 0.8, "asjc-r2", null, "N");
		// asjc-old (2009) falls outside the 2010 to 2016 year range and asjc-low has ranking 5,
		// above the 1.0 limit, so neither appears in any file.
		pair("asjc-old", 2009, "3104", 0.1, "asjc-r3", null, "N");
		pair("asjc-low", 2015, "3104", 5, "asjc-r4", null, "N");

		LinkedHashMap<String, String> asjc = new LinkedHashMap<String, String>();
		asjc.put("physics", "ASJC_CODE like '31%' and EID like 'asjc-%'");
		asjc.put("chemistry", "ASJC_CODE like '16%' and EID like 'asjc-%'");
		// The key with a null condition yields no file: the folder ends with 6 files, the 3 types
		// for each of physics and chemistry.
		asjc.put("none", null);
		String dir = tmp.getRoot().getPath() + File.separator;
		// The three types produce the reference, citation and kisti files, each named
		// key_type_top1.0.txt.
		for (int type = 0; type < 3; type++) new ASJCDataDownload(2010, 2016, 1.0f, type, asjc, dir).download();

		assertEquals(Arrays.asList("asjc-a\tasjc-r1"), lines(dir + "physics_reference_top1.0.txt"));
		assertEquals(Arrays.asList("asjc-b\tasjc-r2"), lines(dir + "chemistry_reference_top1.0.txt"));
		assertEquals(Arrays.asList("asjc-a\tasjc-c1", "asjc-a\tasjc-c2"), lines(dir + "physics_citation_top1.0.txt"));
		// Only the citing pair flagged Y goes to the kisti file.
		assertEquals(Arrays.asList("asjc-a\tasjc-c2"), lines(dir + "physics_kisti_top1.0.txt"));
		assertEquals(6, tmp.getRoot().list().length);
	}

	static java.util.List<String> lines(String path) throws Exception {
		return Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
	}
}
