/*
 * Tests ExportSearchUtil by exporting the results of a SearchServer over stubs/data into a fresh
 * temporary folder and reading back the single file written. It covers the text, tab-delimited,
 * BibTeX, Excel and cluster formats. It also covers a range export over a generated 250-document
 * collection, an export of selected ids, and session handling. Session tests use a map-backed
 * HttpSession proxy and check the EXPORT_INFO database row, which they delete in finally blocks so
 * a rerun starts without it.
 */
package kr.co.seldatix.lookup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import kr.co.midetix.db.DbTestUtil;
import kr.co.midetix.web.db.bean.export.ExportInfoBean;
import kr.co.midetix.web.db.dao.export.ExportField;
import kr.co.seldatix.lookup.ExportSearchUtil.EXPORT_FILE_FORMAT_TYPE;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.seldatix.ir.server.SearchServer;

public class ExportSearchUtilTest {

	/**
	 * The three sample EIDs; E1 is the document whose line serves as the template in the range
	 * test.
	 */
	static final String E1 = "2-s2.0-84994872417", E2 = "2-s2.0-84990000002", E3 = "2-s2.0-85000000003";
	static final String TITLE1 = "Deep learning for noninvasive image recognition";
	/** all three sample documents; newest first they are E1, E3 (2016) and E2 (2015) */
	static final String RULE = "PY=(2015-2016)";
	/**
	 * A relative path, so it resolves only when tests run from the project root.
	 */
	static final String MODEL = "src/main/webapp/WEB-INF/model/";

	static SearchServer server;

	/**
	 * Each test gets its own folder tree, deleted after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		server = new SearchServer(0, new File("stubs/data"));
		server.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.close();
	}

	/** exports the rule's documents sidx..eidx and returns the one file written */
	private File export(EXPORT_FILE_FORMAT_TYPE type, boolean admin, String... fields) throws Exception {
		// Uses the shared server, RULE, documents 1 to 3 and no sort.
		return export(server.getPort(), RULE, 1, 3, "", type, admin, fields);
	}

	private File export(int port, String rule, int sidx, int eidx, String sort, EXPORT_FILE_FORMAT_TYPE type, boolean admin, String... fields) throws Exception {
		// A new empty folder per export, so the folder holds only what this export writes.
		File dir = folder.newFolder();
		// execute must report success. A null session means no progress is recorded.
		assertTrue(new ExportSearchUtil(null, "127.0.0.1", port, sidx, eidx, rule, dir + "/", MODEL, "export", type,
				new HashSet<String>(Arrays.asList(fields)), sort, true, admin).execute());
		// Relies on the export writing exactly one file.
		return dir.listFiles()[0];
	}

	private static List<String> lines(File f, String eol) throws Exception {
		// String.split drops trailing empty strings, so a final line break adds no empty last
		// line.
		return Arrays.asList(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).split(eol));
	}

	/** the first tab delimited column of each row after the header */
	private static List<String> eids(File f) throws Exception {
		List<String> eids = new ArrayList<String>();
		// subList from 1 skips the header row.
		for (String l : lines(f, "\r\n").subList(1, lines(f, "\r\n").size()))
			eids.add(l.split("\t")[0]);
		return eids;
	}

	@Test
	public void textHasHeaderThenEidAndSelectedFields() throws Exception {
		// The fields are given as YEAR, TITLE, yet the output below puts TITLE before YEAR.
		File f = export(EXPORT_FILE_FORMAT_TYPE.TEXT, false, "YEAR", "TITLE");
		assertTrue(f.getName().endsWith(".mini.txt"));
		List<String> l = lines(f, "\r\n");
		// Only the prefix is checked, because the last-modify date changes on every run.
		assertTrue(l.get(0).startsWith("-DOCUMENT INFO|encode:UTF-8, lastmodifydate:"));
		// Each document gives EID, then its selected fields, in the order E1, E3, E2 (newest
		// first).
		assertEquals(Arrays.asList("EID|" + E1, "TITLE|" + TITLE1, "YEAR|2016", "EID|" + E3,
				"TITLE|Deep reinforcement learning for robot control", "YEAR|2016", "EID|" + E2,
				"TITLE|Graphene oxide membranes for water desalination", "YEAR|2015"), l.subList(1, l.size()));
	}

	@Test
	public void tabDelimitedWithoutSelectionHasAllFields() throws Exception {
		// With no fields selected, every ExportField is written.
		File f = export(EXPORT_FILE_FORMAT_TYPE.TAB_DELIMITED, false);
		List<String> l = lines(f, "\r\n");
		StringBuilder header = new StringBuilder("EID");
		for (ExportField ef : ExportField.values())
			header.append("\t").append(ef.name());
		assertEquals(header.toString(), l.get(0));
		assertEquals(Arrays.asList(E1, E3, E2), eids(f));
		// The -1 limit keeps trailing empty columns, so the column count stays one per field plus
		// EID.
		String[] row = l.get(1).split("\t", -1);
		assertEquals(ExportField.values().length + 1, row.length);
		// Field columns sit at ordinal + 1 because EID comes first.
		assertEquals(TITLE1, row[1 + ExportField.TITLE.ordinal()]);
		assertEquals("10.1000/sample.2016.0417", row[1 + ExportField.DOI.ordinal()]);
		// E1's CITATION column holds E3's id.
		assertEquals(E3, row[1 + ExportField.CITATION.ordinal()]);
	}

	@Test
	public void bibHasAnEntryPerDocumentWithTheSelectedBibtexFields() throws Exception {
		File f = export(EXPORT_FILE_FORMAT_TYPE.BIB, false, "TITLE", "DOI", "AUTHOR_NAME", "CITATION");
		assertTrue(f.getName().endsWith("bib.txt"));
		String bib = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		// Entries are separated by a blank line.
		String[] entries = bib.trim().split("\n\n");
		assertEquals(3, entries.length);
		assertTrue(entries[0], entries[0].startsWith("@article{" + E1 + ",\n\tauthor = {"));
		// The author value holds three names joined by " and ".
		assertTrue(entries[0], entries[0].matches("(?s).*\tauthor = \\{[^}]+ and [^}]+ and [^}]+\\},.*"));
		// doi is the last field and has no trailing comma.
		assertTrue(entries[0].endsWith("\ttitle = {" + TITLE1 + "},\n\tdoi = {10.1000/sample.2016.0417}\n}"));
		// CITATION is selected, yet E3 never closes a braced value, so it is not written into the
		// entries.
		assertFalse(bib.contains(E3 + "}"));
	}

	@Test
	public void excelHasHeaderAndRowsAndHcpRankOnlyForAdmin() throws Exception {
		// Without admin, HCP_RANK is dropped even when selected.
		Sheet s = new XSSFWorkbook(new FileInputStream(export(EXPORT_FILE_FORMAT_TYPE.EXCEL, false, "TITLE", "HCP_RANK"))).getSheetAt(0);
		// getLastRowNum is zero-based: a header plus three document rows gives 3.
		assertEquals(3, s.getLastRowNum());
		assertArrayEquals(new String[] { "EID", "TITLE" }, cells(s.getRow(0)));
		assertArrayEquals(new String[] { E1, TITLE1 }, cells(s.getRow(1)));
		assertEquals(E2, s.getRow(3).getCell(0).getStringCellValue());
		s = new XSSFWorkbook(new FileInputStream(export(EXPORT_FILE_FORMAT_TYPE.EXCEL, true, "TITLE", "HCP_RANK"))).getSheetAt(0);
		// With admin, the HCP_RANK column is present.
		assertArrayEquals(new String[] { "EID", "TITLE", "HCP_RANK" }, cells(s.getRow(0)));
	}

	private static String[] cells(Row r) {
		// getLastCellNum is one past the last index, so with cells from 0 it equals the cell
		// count.
		String[] v = new String[r.getLastCellNum()];
		for (int i = 0; i < v.length; i++)
			v[i] = r.getCell(i).getStringCellValue();
		return v;
	}

	@Test
	public void clusterHasEidAndReferencesThenCitations() throws Exception {
		// CLUSETER is the constant's spelling. The lines here end in a bare "\n", not "\r\n".
		List<String> l = lines(export(EXPORT_FILE_FORMAT_TYPE.CLUSETER, false), "\n");
		assertEquals(3, l.size());
		// Each line is an EID, a tab, then a bracketed list. E1's list ends with E3.
		assertTrue(l.get(0), l.get(0).startsWith(E1 + "\t[") && l.get(0).endsWith(", " + E3 + "]"));
	}

	/**
	 * 250 generated documents (SORTYEAR 1000 + i): the range 95..205 sorted ascending crosses two
	 * chunk borders and must give exactly documents 95 to 205; a selection of two ids gives both.
	 */
	@Test
	public void rangeAndSelectionExportExactlyTheirDocuments() throws Exception {
		// The first line of the sample file is E1's record, which every generated document copies.
		String sample = Files.readAllLines(new File("stubs/data/SCOPUS_2016.jsonl").toPath(), StandardCharsets.UTF_8).get(0);
		File data = folder.newFolder();
		PrintWriter w = new PrintWriter(new File(data, "SCOPUS_2016.jsonl"), "UTF-8");
		for (int i = 1; i <= 250; i++)
			w.println(sample.replace(E1, "2-s2.0-" + (10000 + i)).replace("\"SORTYEAR\": \"2016\"", "\"SORTYEAR\": \"" + (1000 + i) + "\""));
		w.close();
		// try-with-resources closes the larger server even when the assertion fails.
		try (SearchServer big = new SearchServer(0, data)) {
			big.start();
			List<String> expected = new ArrayList<String>();
			// All copies keep E1's title, so TI=(noninvasive) matches all 250. Sorted ascending,
			// rank i is copy i, so ranks 95 to 205 give 111 ids.
			for (int i = 95; i <= 205; i++)
				expected.add("2-s2.0-" + (10000 + i));
			assertEquals(expected, eids(export(big.getPort(), "TI=(noninvasive)", 95, 205, "SORTYEAR:asc", EXPORT_FILE_FORMAT_TYPE.TAB_DELIMITED, false, "YEAR")));
		}
		File dir = folder.newFolder();
		// This constructor takes a space-separated id list instead of a rule and a range.
		assertTrue(new ExportSearchUtil(null, "127.0.0.1", server.getPort(), E3 + " " + E2, dir + "/", MODEL, "export",
				EXPORT_FILE_FORMAT_TYPE.TAB_DELIMITED, false).execute());
		// Compared as sets, because the order of selected documents is not checked.
		assertEquals(new HashSet<String>(Arrays.asList(E2, E3)), new HashSet<String>(eids(dir.listFiles()[0])));
	}

	@Test
	public void progressEndsWithTheLinkAndASecondExportIsRefused() throws Exception {
		HttpSession session = session();
		File dir = folder.newFolder();
		File old = new File(dir, "old.txt");
		old.createNewFile();
		// old.txt is dated three days back. After the export the folder holds only the new file.
		old.setLastModified(System.currentTimeMillis() - 3L * 24 * 3600 * 1000);
		ExportSearchUtil u = new ExportSearchUtil(session, "127.0.0.1", server.getPort(), 1, 3, RULE, dir + "/", MODEL,
				"export-session", EXPORT_FILE_FORMAT_TYPE.TEXT);
		try {
			assertTrue(u.execute());
			File[] files = dir.listFiles();
			assertEquals(1, files.length);
			// This is the download link the finished progress text must contain.
			String link = "javascript:download('" + files[0].getName() + "','" + dir + "/',3)";
			// Progress is kept under the download id plus "_EXPORT_INFO".
			String info = ((ExportInfoBean) session.getAttribute("export-session_EXPORT_INFO")).getContents();
			assertTrue(info, info.startsWith("3") && info.contains(link) && info.endsWith("</a></b>"));
			// The same contents are written to the EXPORT_INFO row with that id.
			String row = DbTestUtil.value("select CONTENTS from EXPORT_INFO where DOWNLOAD_ID = ?", "export-session_EXPORT_INFO");
			assertTrue(row, row.contains(link) && row.endsWith("</a></b>"));
			// Both markers are removed once the export ends.
			assertNull(session.getAttribute("EXPORT_SESSION_ID"));
			assertNull(session.getAttribute("EXPORT_TIME"));

			// An EXPORT_SESSION_ID equal to this download id makes the next execute return false
			// without writing a file.
			session.setAttribute("EXPORT_SESSION_ID", "export-session");
			assertFalse(new ExportSearchUtil(session, "127.0.0.1", server.getPort(), 1, 3, RULE, dir + "/", MODEL,
					"export-session", EXPORT_FILE_FORMAT_TYPE.TEXT).execute());
			assertEquals(1, dir.listFiles().length);
		} finally {
			// The row is removed even when an assertion fails.
			DbTestUtil.update("delete from EXPORT_INFO where DOWNLOAD_ID = ?", "export-session_EXPORT_INFO");
		}
	}

	/** an export the engine answers with an error (no collection) fails; the session's next export runs */
	@Test
	public void failedExportLetsTheNextOneRun() throws Exception {
		HttpSession session = session();
		String dir = folder.newFolder() + "/";
		// A server over an empty folder has no collection, so the search gets an error.
		try (SearchServer empty = new SearchServer(0, folder.newFolder())) {
			empty.start();
			assertThrows(Exception.class, () -> new ExportSearchUtil(session, "127.0.0.1", empty.getPort(), 1, 3, RULE, dir, MODEL,
					"export-failed", EXPORT_FILE_FORMAT_TYPE.TEXT).execute());
			// The same session and download id succeed right after the failure, so the failure
			// left no blocking state.
			assertTrue(new ExportSearchUtil(session, "127.0.0.1", server.getPort(), 1, 3, RULE, dir, MODEL,
					"export-failed", EXPORT_FILE_FORMAT_TYPE.TEXT).execute());
		} finally {
			DbTestUtil.update("delete from EXPORT_INFO where DOWNLOAD_ID = ?", "export-failed_EXPORT_INFO");
		}
	}

	/** a session that keeps its attributes in a map */
	private static HttpSession session() {
		final Map<String, Object> m = new HashMap<String, Object>();
		// Only the three attribute methods are supported. Any other call throws, failing the test
		// if ExportSearchUtil needs more of the session.
		return (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class<?>[] { HttpSession.class }, (p, method, a) -> {
			if (method.getName().equals("getAttribute")) return m.get(a[0]);
			if (method.getName().equals("setAttribute")) m.put((String) a[0], a[1]);
			else if (method.getName().equals("removeAttribute")) m.remove(a[0]);
			else throw new UnsupportedOperationException(method.getName());
			// Returns null from every handled call, which getAttribute skips because it has
			// already returned.
			return null;
		});
	}
}
