package kr.co.midetix.web.db.dao.export;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kr.co.midetix.web.db.bean.export.ExportBean;
import kr.co.midetix.web.db.dao.xml.ScopusXMLData;
import kr.co.midetix.web.db.dao.xml.XMLSaxParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The base of every export format. exportData parses each search result document into an
 * ExportBean, in the order given, and hands the list to the format's write().
 */
public abstract class ExportDocumentSax {
	Logger logger = LoggerFactory.getLogger(getClass());

	protected File writeFile = null;
	/**
	 * Holds only the current batch: exportData clears it before parsing, so each call writes just
	 * its own documents.
	 */
	protected LinkedList<ExportBean> exportDataList = new LinkedList<ExportBean>();
	/** The text formats' UTF-8 writer (openWriter); the Excel format writes its workbook instead. */
	protected BufferedWriter br = null;

	/**
	 * @param exportType the format's code, as ExportCluster passes it; nothing reads it
	 */
	public ExportDocumentSax(String filePath, int exportType) {
		// Creates the parent folders up front, so the FileOutputStream in openWriter or in the
		// Excel close() finds them.
		this.writeFile = new File(filePath);
		// the caller creates a missing download folder only after the export file is opened
		this.writeFile.getAbsoluteFile().getParentFile().mkdirs();
	}

	/**
	 * The maps are keyed by EID: the XML, the citing EIDs, the citation count and the delegate
	 * affiliations. A document whose XML cannot be parsed is logged and left out.
	 */
	public void exportData(Map<String, String> xmlMap, Map<String, String[]> citMap, Map<String, String> citCountMap, Map<String, String[]> daffilMap) {
		// Each call is one batch. Rows from earlier calls were already written and stay in the
		// file.
		exportDataList.clear();
		for (Map.Entry<String, String> e : xmlMap.entrySet()) {
			// An EID missing from citMap, citCountMap or daffilMap gives null, which
			// convertExportBean treats as none.
			String eid = e.getKey();
			// control characters break the SAX parser
			String xml = e.getValue().replaceAll("[\\x00-\\x1F]", "");
			// The stripping above also removes tab, CR and LF, so text that spans lines runs
			// together without a space.
			try {
				// A fresh parser per document. A failure drops only that document, and the loop
				// goes on with the next.
				XMLSaxParser parser = new XMLSaxParser();
				ScopusXMLData xmld = parser.parse(xml);
				exportDataList.add(parser.convertExportBean(xmld, citMap.get(eid), citCountMap.get(eid), daffilMap.get(eid)));
			} catch (Exception ex) {
				logger.error("parse error eid : " + eid, ex);
			}
		}
		// Runs once per batch, even when every document failed and the list is empty.
		write();
	}

	/**
	 * Writes exportDataList below the header the subclass wrote at construction. It is called once
	 * per exportData call.
	 */
	protected abstract void write();

	/**
	 * Opens the export file for the text formats, UTF-8.
	 */
	protected void openWriter() {
		// Only the text subclasses call this. br stays null for the Excel export, which overrides
		// flush and close.
		try {
			br = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(this.writeFile), "UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException("cannot create the export file " + this.writeFile, e);
		}
	}

	public void flush() {
		try {
			br.flush();
		} catch (IOException e) {
			throw new IllegalStateException("cannot write the export file " + this.writeFile, e);
		}
	}

	/**
	 * An error on close is only logged, so a failed final write never reaches the caller.
	 */
	public void close() {
		try {
			br.close();
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * count is not read; every call flushes.
	 */
	public void flushRow(int count) {
		flush();
	}

	/**
	 * The selected fields in ExportField order; an empty or missing selection means all fields.
	 */
	protected static List<ExportField> getFields(Set<String> selectedField) {
		// A new list per call, so a caller may remove fields from it (the Excel export drops
		// HCP_RANK). Names matching no ExportField are ignored, and the order is ExportField's,
		// not the selection's.
		List<ExportField> fields = new LinkedList<ExportField>();
		for (ExportField f : ExportField.values()) {
			if (selectedField == null || selectedField.isEmpty() || selectedField.contains(f.name())) fields.add(f);
		}
		return fields;
	}

	/**
	 * The bean's value of one export field, "" when it has none.
	 */
	protected static String getValue(ExportBean eb, ExportField field) {
		Object v = null;
		// A field with no case here stays null and exports as "".
		switch (field) {
			case TITLE : v = eb.getTitle(); break;
			case ABSTRACT : v = eb.getAbs(); break;
			case YEAR : v = eb.getYear(); break;
			case DOI : v = eb.getDoi(); break;
			case KEYWORD : v = eb.getAuthorKeyword(); break;
			case INDEX_KEYWORD : v = eb.getIndexKeyword(); break;
			case FIRST_ASJC : v = eb.getFirstAjscCode(); break;
			case ASJC : v = eb.getAsjcCode(); break;
			case NUMBER_CITATION : v = eb.getNumberOfCitation(); break;
			case CITATION : v = eb.getCitationList(); break;
			case NUMBER_REFERENCE : v = eb.getNumberOfReference(); break;
			case REFERENCE : v = eb.getReferenceList(); break;
			case AUTHOR_EMAIL : v = eb.getAuthor_email(); break;
			case AUTHOR_COUNTRYCODE : v = eb.getAuthor_country(); break;
			case AUTHOR_AUTHORINFO : v = eb.getAuthor_affilation_info(); break;
			case AUTHOR_NAME : v = eb.getAuthor_authorName(); break;
			case AFFILIATION_ID : v = eb.getAffiliation_ids(); break;
			case AFFILIATION_NAME : v = eb.getAuthor_affilation(); break;
			case AFFILIATION_COUNTRY : v = eb.getAffiliation_country(); break;
			case SOURCE_ID : v = eb.getSource_id(); break;
			case SOURCE_SOURCETITLE : v = eb.getSource_sourceTitle(); break;
			case SOURCE_VOLUMN : v = eb.getSource_volumn(); break;
			case SOURCE_ISSUE : v = eb.getSource_issue(); break;
			case SOURCE_PAGE : v = eb.getSource_page(); break;
			case SOURCE_TYPE : v = eb.getSource_type(); break;
			case SOURCE_PUBLICSHERNAME : v = eb.getSource_publisherName(); break;
			case SOURCE_COUNTRY : v = eb.getSource_country(); break;
			case SOURCE_PISSN : v = eb.getSource_pissn(); break;
			case SOURCE_EISSN : v = eb.getSource_eissn(); break;
			case CORR_AUTHORNAME : v = eb.getCorr_authorName(); break;
			case CORR_COUNTRYCODE : v = eb.getCorr_country(); break;
			case CORR_EMAIL : v = eb.getCorr_email(); break;
			case CORR_AFFILIATION : v = eb.getCorr_affilation(); break;
			case CITATION_TYPE : v = eb.getCitation_type(); break;
			case DELEGATE_AFFILIATION : v = eb.getDelegate_affiliation(); break;
			case FIRST_AUTHOR_NAME : v = eb.getFirstAuthorName(); break;
			case FIRST_AUTHOR_COUNTRYCODE : v = eb.getFirstAffiliationCountry(); break;
			case FIRST_AUTHOR_EMAIL : v = eb.getFirstAuthorEmail(); break;
			case FIRST_AFFILIATION_NAME : v = eb.getFirstAffiliationName(); break;
			case HCP_RANK : v = eb.getHcp_rank(); break;
			case GRANT_ID : v = eb.getGrantID(); break;
			case GRANT_AGENCY_ID : v = eb.getAgencyID(); break;
			case GRANT_AGENCY_ACRONYM : v = eb.getAgencyAcron(); break;
			case GRANT_AGENCY : v = eb.getAgencyName(); break;
			case AUTHOR_ID : v = eb.getAuthorID(); break;
			case AUTHOR_CITYGROUP : v = eb.getAuthorCitygroup(); break;
			case AUTHOR_ADDRESS_PART : v = eb.getAuthorAddressPart(); break;
			case AUTHOR_CITY : v = eb.getAuthorCity(); break;
			case AUTHOR_STATE : v = eb.getAuthorState(); break;
			case AUTHOR_POSTAL_CODE : v = eb.getAuthorPostalCode(); break;
			case CORR_CITYGROUP : v = eb.getCorrespondCitygroup(); break;
			case CORR_ADDRESS_PART : v = eb.getCorrespondAddressPart(); break;
			case CORR_CITY : v = eb.getCorrespondCity(); break;
			case CORR_STATE : v = eb.getCorrespondState(); break;
			case CORR_POSTAL_CODE : v = eb.getCorrespondPostalCode(); break;
			case OPEN_ACCESS_STATUS : v = eb.getOpenAccessStatus(); break;
			case OPEN_ACCESS_STATUS_CODE : v = eb.getOpenAccessStatusCode(); break;
			case OPEN_ACCESS_URL : v = eb.getOpenAccessStatusURL(); break;
		}
		// Numbers go through String.valueOf, so a citation count of 12 becomes "12".
		return v == null ? "" : String.valueOf(v);
	}
}
