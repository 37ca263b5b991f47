/*
 * Starts a SearchServer over a temporary folder holding a JSON-lines file of two documents, then
 * fetches each by EID through DocumentInfoSearchService over a local connection. The first
 * document carries the sample XML and yields the raw XML, an ExportBean and the parsed data. The
 * second has an empty XML field and leaves all three null. The server is closed in finally, so a
 * failed assertion does not leave it running.
 */
package kr.co.seldatix.documentView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import com.google.gson.JsonObject;
import com.seldatix.ir.server.SearchServer;

import kr.co.midetix.web.db.dao.xml.XMLSaxParserTest;
import kr.co.midetix.web.db.dao.xml.handler.ReferenceHandler.REFERENCE_XML;
import kr.co.seldatix.search.rule.MARINER_FIELD.SCOPUS_MARINER_FIELD;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocumentInfoSearchServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds one JSON line. The EID is written under both its value name and its index field name,
	 * and the two citing EIDs share one newline-separated field with a count of 2.
	 */
	static String document(String eid, String xml) {
		JsonObject doc = new JsonObject();
		doc.addProperty(SCOPUS_MARINER_FIELD.EID.getValue(), eid);
		doc.addProperty(SCOPUS_MARINER_FIELD.EID.getIndexField(), eid);
		doc.addProperty(SCOPUS_MARINER_FIELD.XML.getValue(), xml);
		doc.addProperty(SCOPUS_MARINER_FIELD.CITEID.getValue(), "2-s2.0-85000000001\n2-s2.0-85000000002");
		doc.addProperty(SCOPUS_MARINER_FIELD.CITCOUNT.getValue(), "2");
		return doc.toString() + "\n";
	}

	@Test
	public void documentOfEid() throws Exception {
		String xml = XMLSaxParserTest.sample();
		// The file is written as UTF-8 and closed before the server starts, so the server sees it
		// complete.
		Writer w = new OutputStreamWriter(new FileOutputStream(new File(folder.getRoot(), "SCOPUS_2016.jsonl")), "UTF-8");
		w.write(document("2-s2.0-84994872417", xml) + document("2-s2.0-84994870000", ""));
		w.close();
		// Created with port 0; the port it listens on is read back through getPort after start.
		SearchServer server = new SearchServer(0, folder.getRoot());
		server.start();
		try {
			DocumentInfoSearchService service = new DocumentInfoSearchService("127.0.0.1", server.getPort(), "2-s2.0-84994872417");
			service.execute();
			assertEquals(xml, service.getXml());
			assertEquals("Deep learning for noninvasive image recognition", service.getExportBean().getTitle());
			// The count and list come from the row's CITCOUNT and CITEID fields; the sample XML's
			// own data is not used for them.
			assertEquals(2, service.getExportBean().getNumberOfCitation());
			assertEquals("2-s2.0-85000000001; 2-s2.0-85000000002", service.getExportBean().getCitationList());
			// The second parsed reference's title, reached through getData.
			assertEquals("Image recognition survey of CO2 sensors in situ", service.getData().getReferences().get(1).get(REFERENCE_XML.TITLE));

			// a row with an empty XML column leaves them unset
			service = new DocumentInfoSearchService("127.0.0.1", server.getPort(), "2-s2.0-84994870000");
			service.execute();
			assertNull(service.getXml());
			assertNull(service.getExportBean());
			assertNull(service.getData());
		} finally {
			server.close();
		}
	}
}
