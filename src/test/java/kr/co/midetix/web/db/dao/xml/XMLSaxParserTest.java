/*
 * Parses a sample document XML from the test resources with XMLSaxParser and checks the ExportBean
 * fields that convertExportBean derives from it, along with the parsed author-info and reference
 * data. Variants of the sample are made by string replacement. A citation type code is added to
 * the shared DescriptionCodeManager table before each test and removed after, once the manager's
 * loading thread has finished.
 */
package kr.co.midetix.web.db.dao.xml;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import kr.co.midetix.web.db.DescriptionCodeManager;
import kr.co.midetix.web.db.bean.export.ExportBean;
import kr.co.midetix.web.db.dao.xml.handler.ReferenceHandler.REFERENCE_XML;
import kr.co.seldatix.util.AffiliationExtract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class XMLSaxParserTest {

	/**
	 * The "\\A" delimiter matches only at the start of input, so next() returns the whole
	 * resource. Removing every style of line break keeps newlines out of parsed text. It also lets
	 * patterns such as "<tail>.*</tail>" match content that spanned several lines, since "." does
	 * not match line terminators.
	 */
	public static String sample() {
		InputStream in = XMLSaxParserTest.class.getResourceAsStream("/xml/sample-scopus.xml");
		Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String xml = s.next();
		s.close();
		return xml.replaceAll("(\r\n|\r|\n)", "");
	}

	/** a citation type the code table knows (the test tables are empty); the source type "j" stays unknown */
	@Before
	public void knownCitationType() throws Exception {
		// the code tables load on the manager's own thread
		DescriptionCodeManager.getInstance().join();
		// The put comes after join, once loading is done. It makes the code "ar" resolve to
		// "Article", as sampleDocument checks.
		DescriptionCodeManager.getInstance().getCitationType().put("ar", "Article");
	}

	@After
	public void cleanUp() {
		// Removing the entry restores the singleton's table for tests that run later.
		DescriptionCodeManager.getInstance().getCitationType().remove("ar");
	}

	/**
	 * Passes two citing EIDs, a citation count "7" and two delegate affiliation names.
	 * sampleDocument shows the count becoming getNumberOfCitation and the array becoming the
	 * citation list.
	 */
	static ExportBean bean(String xml) throws Exception {
		XMLSaxParser parser = new XMLSaxParser();
		return parser.convertExportBean(parser.parse(xml), new String[] {"2-s2.0-85000000001", "2-s2.0-85000000002"}, "7",
				new String[] {"Sample University", "KISTI"});
	}

	@Test
	public void sampleDocument() throws Exception {
		ExportBean eb = bean(sample());
		// document
		assertEquals("2-s2.0-84994872417", eb.getEid());
		assertEquals("Deep learning for noninvasive image recognition", eb.getTitle());
		assertEquals("We track noninvasive image recognition with deep learning on two sample sets.", eb.getAbs());
		assertEquals("2016", eb.getYear());
		assertEquals("10.1000/sample.2016.0417", eb.getDoi());
		assertEquals("Deep learning; Image recognition", eb.getAuthorKeyword());
		assertEquals("Neural networks; Pattern recognition", eb.getIndexKeyword());
		// The first ASJC code is the first entry of the "; "-joined list on the next line.
		assertEquals("1702", eb.getFirstAjscCode());
		assertEquals("1702; 1707", eb.getAsjcCode());
		assertEquals("Article", eb.getCitation_type());
		assertEquals("", eb.getHcp_rank());
		// authors and affiliations
		assertEquals("Doe, Jane; Kim, Kwan; Smith, Alex B.", eb.getAuthor_authorName());
		assertEquals("57189494073; 15723558100; 7006043189", eb.getAuthorID());
		assertEquals("jane.doe@univ.example", eb.getAuthor_email());
		assertEquals("KOR; KOR; USA", eb.getAuthor_country());
		// Authors sharing an affiliation are joined by a backtick and followed by that affiliation
		// in parentheses and its country, each group ending with ";". An affiliation with several
		// organisation levels shows each level in brackets, and an email appears only for the
		// author that has one.
		assertEquals("Doe, Jane_ID_57189494073_EMAIL_jane.doe@univ.example`Kim, Kwan_ID_15723558100"
				+ "([Department of Computer Science][Sample University]_ID_60000001)_KOR;"
				+ "Smith, Alex B._ID_7006043189(Example Institute of Technology_ID_60000002)_USA;", eb.getAuthor_affilation_info());
		assertEquals("60000001; 60000002", eb.getAffiliation_ids());
		// Here the same organisation levels are joined with ", " instead of brackets.
		assertEquals("Department of Computer Science, Sample University; Example Institute of Technology", eb.getAuthor_affilation());
		assertEquals("KOR; USA", eb.getAffiliation_country());
		assertEquals("Seoul 02841; Cambridge, MA", eb.getAuthorCitygroup());
		assertEquals("1 University Road", eb.getAuthorAddressPart());
		assertEquals("Seoul; Cambridge", eb.getAuthorCity());
		assertEquals("Seoul; MA", eb.getAuthorState());
		assertEquals("02841; 02139", eb.getAuthorPostalCode());
		// Comes from the String array passed to convertExportBean, not from the XML.
		assertEquals("Sample University; KISTI", eb.getDelegate_affiliation());
		assertEquals("Doe, Jane", eb.getFirstAuthorName());
		assertEquals("KOR", eb.getFirstAffiliationCountry());
		assertEquals("jane.doe@univ.example", eb.getFirstAuthorEmail());
		assertEquals("Department of Computer Science, Sample University", eb.getFirstAffiliationName());
		// source
		assertEquals("21100201522", eb.getSource_id());
		assertEquals("Sample Journal of Computing", eb.getSource_sourceTitle());
		assertEquals("12", eb.getSource_volumn());
		assertEquals("3", eb.getSource_issue());
		assertEquals("101-110", eb.getSource_page());
		// "j" has no entry in the empty test tables, so the raw code is kept.
		assertEquals("j", eb.getSource_type());
		assertEquals("Sample Press", eb.getSource_publisherName());
		assertEquals("NLD", eb.getSource_country());
		assertEquals("12345678", eb.getSource_pissn());
		assertEquals("87654321", eb.getSource_eissn());
		// correspondence: a person without a given name
		assertEquals("Doe, J.", eb.getCorr_authorName());
		assertEquals("KOR", eb.getCorr_country());
		assertEquals("jane.doe@univ.example", eb.getCorr_email());
		assertEquals("Sample University", eb.getCorr_affilation());
		assertEquals("Seoul 02841", eb.getCorrespondCitygroup());
		assertEquals("1 University Road", eb.getCorrespondAddressPart());
		assertEquals("Seoul", eb.getCorrespondCity());
		// A missing state comes back as "" rather than null.
		assertEquals("", eb.getCorrespondState());
		assertEquals("02841", eb.getCorrespondPostalCode());
		// grants
		assertEquals("NRF-2016R1A2B4", eb.getGrantID());
		assertEquals("501100003725", eb.getAgencyID());
		assertEquals("NRF", eb.getAgencyAcron());
		assertEquals("National Research Foundation of Korea", eb.getAgencyName());
		// references and citations
		assertEquals(2, eb.getNumberOfReference());
		assertEquals("2-s2.0-0032203257; 2-s2.0-84900000001", eb.getReferenceList());
		// Taken from the "7" argument, not from the length of the citing EID array.
		assertEquals(7, eb.getNumberOfCitation());
		assertEquals("2-s2.0-85000000001; 2-s2.0-85000000002", eb.getCitationList());
		// References come first, then the citing EIDs, in that order.
		assertEquals(Arrays.asList("2-s2.0-0032203257", "2-s2.0-84900000001", "2-s2.0-85000000001", "2-s2.0-85000000002"),
				eb.getRefCitList());
		// open access
		assertEquals("Full", eb.getOpenAccessStatus());
		assertEquals("repositoryvor", eb.getOpenAccessStatusCode());
		assertEquals("https://oa.example.org/84994872417", eb.getOpenAccessStatusURL());
	}

	@Test
	public void authorInfoReadBack() throws Exception {
		ScopusXMLData data = new XMLSaxParser().parse(sample());
		AffiliationExtract extract = new AffiliationExtract();
		// Keys are an affiliation and its country joined by the character U+3264. Values hold the
		// short names of that affiliation's authors in one comma-joined string.
		Map<String, Set<String>> info = extract.getAuthorInfoExtract(data.getAuthorInfo(), new HashMap<String, String>());
		assertEquals(new HashSet<String>(Arrays.asList("Doe J.,Kim K.")),
				info.get("[Department of Computer Science][Sample University]\u3264KOR"));
		assertEquals(new HashSet<String>(Arrays.asList("Smith A.B.")), info.get("Example Institute of Technology\u3264USA"));
		// The second author-info form adds "_ID_" and the id to both the affiliation key and the
		// author name, and yields one key per affiliation, two here.
		Map<String, Set<String>> info2 = extract.getAuthorInfoExtract(data.getAuthorInfo2(), new HashMap<String, String>());
		assertEquals(new HashSet<String>(Arrays.asList("Smith, Alex B._ID_7006043189")),
				info2.get("Example Institute of Technology_ID_60000002\u3264USA"));
		assertEquals(2, info2.size());
	}

	@Test
	public void referenceKeepsEveryItemId() throws Exception {
		// Adds a second item id to the first reference.
		String xml = sample().replace("<itemid idtype=\"SGR\">0032203257</itemid>",
				"<itemid idtype=\"SGR\">0032203257</itemid><itemid idtype=\"MEDL\">9876543</itemid>");
		// The parser built with true keeps every item id as "type:id" followed by a backtick, in
		// document order.
		assertEquals("SGR:0032203257`MEDL:9876543`", new XMLSaxParser(true).parse(xml).getReferences().get(0).get(REFERENCE_XML.IDLIST));
	}

	@Test
	public void noGivenNameAndNoReferences() throws Exception {
		// Removes the second author's given name and the tail element; the assertions below show
		// the tail held the references.
		String xml = sample().replace("<ce:given-name>Kwan</ce:given-name>", "").replaceAll("<tail>.*</tail>", "");
		ExportBean eb = bean(xml);
		// Without a given name the second author falls back to the initials form, as the
		// correspondence name does.
		assertEquals("Doe, Jane; Kim, K.; Smith, Alex B.", eb.getAuthor_authorName());
		assertEquals(0, eb.getNumberOfReference());
		assertEquals("", eb.getReferenceList());
		// With no references, the combined list holds only the citing EIDs.
		assertEquals(Arrays.asList("2-s2.0-85000000001", "2-s2.0-85000000002"), eb.getRefCitList());
		// no count from the index: the citing EIDs are counted
		XMLSaxParser parser = new XMLSaxParser();
		// The three-argument overload with an empty count string gives 2, the length of the citing
		// EID array.
		assertEquals(2, parser.convertExportBean(parser.parse(xml), new String[] {"2-s2.0-85000000001", "2-s2.0-85000000002"}, "")
				.getNumberOfCitation());
	}
}
