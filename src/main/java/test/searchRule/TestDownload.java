/*
 * Runs a search against the search server in windows of ROW_COUNT rows, turns each hit's XML into
 * an ExportBean, and appends the chosen fields to a UTF-8 text file as "FIELD|value" lines.
 * testExport drives the loop. init must run first to name and open the output file and pick the
 * fields, then each window goes through marinerSearch and export. export looks up HCP ranks for
 * the window's eids in the database through getHCPRank and keeps only documents with a ranking at
 * or below the threshold, and write prints them. The writer, the lazily opened connection and the
 * counters seq, totalSeq and totalSize are instance state shared across windows, and close
 * releases the writer and connection at the end.
 */
package test.searchRule;

import com.seldatix.ir.common.msg.protocol.query.FilterSet;
import com.seldatix.ir.common.msg.protocol.query.GroupBySet;
import com.seldatix.ir.common.msg.protocol.query.OrderBySet;
import com.seldatix.ir.common.msg.protocol.query.Query;
import com.seldatix.ir.common.msg.protocol.query.QuerySet;
import com.seldatix.ir.common.msg.protocol.query.SelectSet;
import com.seldatix.ir.common.msg.protocol.query.WhereSet;
import com.seldatix.ir.common.msg.protocol.result.Result;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kr.co.seldatix.search.SearchQueryHelper;
import kr.co.seldatix.search.SearchService;
import kr.co.seldatix.search.rule.MARINER_FIELD;
import kr.co.seldatix.search.rule.QueryConverterWoS;
import kr.co.seldatix.util.Utility;
import kr.co.draletor.db.bean.HCPDocument;
import kr.co.draletor.db.mybatis.HCPParameter;
import kr.co.midetix.db.ConnectionFactory;
import kr.co.midetix.web.db.bean.export.ExportBean;
import kr.co.midetix.web.db.dao.export.ExportDocumentSax;
import kr.co.midetix.web.db.dao.export.ExportField;
import kr.co.midetix.web.db.dao.xml.ScopusXMLData;
import kr.co.midetix.web.db.dao.xml.XMLSaxParser;
import kr.co.midetix.web.util.UtilDate;

import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestDownload {

	Logger				logger				= LoggerFactory.getLogger(getClass());

	/**
	 * Output formats. createExportDocument maps each one to a file suffix, and TEXT falls to the
	 * default branch, giving ".mini.txt".
	 */
	public enum EXPORT_FILE_FORMAT_TYPE {
		CLUSETER, EXCEL, TEXT, TAB_DELIMITED, BIB
	};

	/**
	 * Host and port of the search server that marinerSearch sends every query to.
	 */
	protected final static String		MARINER_IP					= "203.0.113.72";
	protected final static int			MARINER_PORT				= 5555;

	/**
	 * Rows per search window. testExport moves sn and en by this much each round, and flushRow
	 * flushes on each multiple of it.
	 */
	protected final static int			ROW_COUNT					= 100;

	// rows skipped before the first window, to resume a stopped export; 0 starts at the first row
	protected final static int			START_OFFSET				= 0;

	/**
	 * Formats HCP rank percentages with no fixed integer digits and up to seven decimals, so 75.0
	 * prints as "75".
	 */
	private final static DecimalFormat	decimalFormat				= new DecimalFormat(".#######");

	/**
	 * Opened on first use by getConn and shared by both HCP queries; close releases it.
	 */
	private Connection					conn						= null;

	/**
	 * Output file; write reads its last-modified time for the header line.
	 */
	protected File						writeFile					= null;

	/**
	 * Beans accepted during the current call of export; export clears it first and write prints
	 * it.
	 */
	protected LinkedList<ExportBean>	exportDataList				= new LinkedList<ExportBean>();
	/**
	 * Accepted beans keyed by eid, replaced with a fresh map for each Result that export
	 * processes.
	 */
	protected LinkedHashMap<String, ExportBean> exportList = new LinkedHashMap<String, ExportBean>();

	/**
	 * UTF-8 writer on writeFile, opened by init; w writes nothing while it is null.
	 */
	BufferedWriter						br							= null;

	/**
	 * Set by createExportDocument before init opens the file.
	 */
	private String						downloadFileName			= "";

	private String						downloadPath				= "D:/";

	/**
	 * Labels that write lets through; EID and the header go through w directly and ignore this
	 * set.
	 */
	Set<String>							selectedField				= null;
	
	/**
	 * seq counts beans fully written, and zero means the header is still pending. totalSeq counts
	 * parsed documents plus rows skipped for START_OFFSET. totalSize holds the total hit count
	 * from the last search.
	 */
	protected int seq = 0;
	protected int totalSeq = 0;
	protected int totalSize = 0;

	/**
	 * Columns fetched for each hit. export reads them by position: index 0 is the eid, 1 the
	 * affiliation text, 2 the XML, 3 the citing eids and 4 the citation count. Reordering this
	 * array changes what each index means.
	 */
	private SelectSet DOWNLOAD_SELECT_SET[] = { new SelectSet(MARINER_FIELD.SCOPUS_MARINER_FIELD.EID.getValue(), (byte) 16, 300), 
			new SelectSet(MARINER_FIELD.SCOPUS_MARINER_FIELD.DAFFIL.getValue(), (byte) 16), 
			new SelectSet(MARINER_FIELD.SCOPUS_MARINER_FIELD.XML.getValue(), (byte) 16, 300), 
			new SelectSet(MARINER_FIELD.SCOPUS_MARINER_FIELD.CITEID.getValue(), (byte) 16),
			new SelectSet(MARINER_FIELD.SCOPUS_MARINER_FIELD.CITCOUNT.getValue(), (byte) 16),
			new SelectSet("weight", (byte) 16)
	};

	/**
	 * Must run before any export, because createExportDocument sets downloadFileName, which the
	 * File and writer below need.
	 */
	private void init() throws UnsupportedEncodingException, FileNotFoundException {
		//-------- download formart 선택
		createExportDocument(EXPORT_FILE_FORMAT_TYPE.TEXT);

		writeFile = new File(downloadFileName);

		br = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(writeFile), "UTF-8"));

		// Only these labels, plus EID, are printed; each name must match the label passed to
		// write.
		selectedField = new HashSet<String>();
		selectedField.add("TITLE");
		selectedField.add("YEAR");
		selectedField.add("NUMBER_CITATION");
		selectedField.add("NUMBER_REFERENCE");
		selectedField.add("CITATION_TYPE");
		selectedField.add("AUTHOR_NAME");
		selectedField.add("AUTHOR_COUNTRYCODE");
		selectedField.add("AFFILIATION_COUNTRY");
		selectedField.add("DELEGATE_AFFILIATION");
		selectedField.add("HCP_RANK");
		selectedField.add("FIRST_AUTHOR_NAME");
		selectedField.add("FIRST_AUTHOR_COUNTRYCODE");
		selectedField.add("FIRST_AFFILIATION_NAME");
		selectedField.add(ExportField.OPEN_ACCESS_URL.name());
	}

	/**
	 * Opens the shared connection once, and later calls reuse it. On failure any half-open
	 * connection is closed and a new SQLException carrying only the original message is thrown.
	 */
	public void getConn() throws SQLException {
		if (this.conn == null) {
			ConnectionFactory factory = null;
			try {
				factory = ConnectionFactory.getInstance();
				this.conn = factory.getConnection();
			}
			catch (SQLException e) {
				e.printStackTrace();
				if (this.conn != null) {
					try {
						this.conn.close();
					}
					catch (SQLException e1) {
						e1.printStackTrace();
					}
				}
				throw new SQLException(e.getMessage());
			}
		}
	}

	/**
	 * Finds the newest REGDATE, then fetches HCP rows of that date for the given eids. Only the
	 * first row of the descending query is read, so the newest date wins; with no rows the date
	 * stays an empty string.
	 */
	private Map<String, List<HCPDocument>> getHCPRank(Set<String> eidSet) {
		String query = "select distinct REGDATE from SCOPUS_2014_HCP_YEAR order by REGDATE desc";

		PreparedStatement psmt = null;
		ResultSet rs = null;
		List<String> rdi = new LinkedList<String>();
		try {

			getConn();

			psmt = conn.prepareStatement(query);

			rs = psmt.executeQuery();
			if (rs.next()) {
				rdi.add(rs.getString(1));
			}

			String registdate = "";
			if (rdi.size() > 0) {
				registdate = rdi.get(0);
			}

			HCPParameter param = new HCPParameter();
			param.setRegistDate(registdate);
			param.setEidSet(eidSet);

			return selectHCPDocumentsPercentRank(param);

		}
		catch (Exception e) {
			// Any failure is printed and returns an empty map. Then no eid has HCP data, isInsert
			// stays false, and no document of the page is exported.
			e.printStackTrace();
			return Collections.EMPTY_MAP;
		}
		finally {
			if (psmt != null) {
				try {
					psmt.close();
				}
				catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if (rs != null) {
				try {
					rs.close();
				}
				catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns HCP rows grouped by eid, each list sorted by ascending ranking. Any exception is
	 * printed and yields an empty map.
	 */
	public Map<String, List<HCPDocument>> selectHCPDocumentsPercentRank(HCPParameter param) {

		PreparedStatement psmt = null;
		ResultSet rs = null;
		List<HCPDocument> hcpDocumentList = new LinkedList<HCPDocument>();

		String query = new StringBuilder("select eid, publication_year, asjc_code, cit_count, ranking")
				.append(" from SCOPUS_2014_HCP_MAIN")
		.append(" where REGDATE = ").append(param.getRegistDate()).toString();

		query = query + " and eid in (";

		// one bind placeholder per eid
		for (int i = 0; i < param.getEidSet().size(); i++) {
			query = query + "?,";
		}

		// Drops the trailing comma: three eids give "?,?,?," and then "?,?,?", which is closed by
		// " )".
		query = query.substring(0, query.length() - 1);

		query = query + " )";

		try {
			getConn();
			psmt = conn.prepareStatement(query);

			// JDBC parameter indexes start at 1.
			int paramIndex = 1;
			for (String eid : param.getEidSet()) {
				psmt.setString(paramIndex++, eid);
			}

			rs = psmt.executeQuery();
			while (rs.next()) {
				HCPDocument document = new HCPDocument();
				document.setEid(rs.getString(1));
				document.setPublication_year(rs.getString(2));
				document.setAsjc_code(rs.getString(3));
				document.setCit_count(rs.getInt(4));
				document.setRanking(rs.getDouble(5));
				hcpDocumentList.add(document);
			}

			Map<String, List<HCPDocument>> hcpDocuments = new HashMap<String, List<HCPDocument>>();

			if (hcpDocumentList != null) {
				for (HCPDocument document : hcpDocumentList) {
					String eid = document.getEid();

					// Inserts before the first entry with a larger ranking, otherwise appends, so
					// each list stays ascending and equal ranks go after existing ones. Example:
					// [0.1, 0.3] plus 0.2 stops at idx 1 and gives [0.1, 0.2, 0.3]; plus 0.5
					// reaches the last idx and appends.
					if (hcpDocuments.containsKey(eid)) {

						List<HCPDocument> docList = hcpDocuments.get(eid);

						double curRank = document.getRanking();
						for (int idx = 0; idx < docList.size(); idx++) {
							double rank = docList.get(idx).getRanking();

							if (curRank < rank) {
								docList.add(idx, document);
								break;
							}
							else if (idx == docList.size() - 1) {
								docList.add(document);
								break;
							}
						}
					}
					else {
						List<HCPDocument> docList = new LinkedList<HCPDocument>();
						docList.add(document);
						hcpDocuments.put(eid, docList);
					}
				}
			}

			return hcpDocuments;

		}
		catch (Exception e) {
			e.printStackTrace();
			return Collections.emptyMap();
		}
		finally {
			if (psmt != null) {
				try {
					psmt.close();
				}
				catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if (rs != null) {
				try {
					rs.close();
				}
				catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Flushes and closes the writer, then closes the connection; each failure is printed so the
	 * other step still runs.
	 */
	public void close() {
		if (br != null) {
			try {
				br.flush();
				br.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (conn != null) {
			try {
				conn.close();
			}
			catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
	}

	public void flush() {
		if (br != null) {
			try {
				br.flush();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Flushes only when count is a multiple of ROW_COUNT, such as 0, 100 or 200; other counts do
	 * nothing.
	 */
	public void flushRow(int count) {
		if (count % ROW_COUNT == 0) {
			try {
				br.flush();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// write
	protected synchronized void write() {
		// Prints every bean of exportDataList as one "FIELD|value" line per field. EID is always
		// printed, and the rest are filtered by selectedField.
		if (exportDataList != null && exportDataList.size() > 0) {

			// seq stays 0 until a bean is written, so the header goes out once, before the first
			// exported document, even if earlier windows exported none.
			if (seq == 0) {
				// write header
				try {
					Date d = new Date(writeFile.lastModified());
					w("-DOCUMENT INFO", new StringBuilder().append("encode:UTF-8, lastmodifydate:").append(Utility.getHeaderLastModified(d)).toString());
				}
				catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			// An exception inside a bean's block is printed and skips the rest of that bean, so
			// seq is not raised for it and the file holds a partial record.
			for (ExportBean eb : exportDataList) {
				try {
					w("EID", eb.getEid());

					write("TITLE", eb.getTitle());
					write("ABSTRACT", eb.getAbs());
					write("YEAR", eb.getYear());

					write("DOI", eb.getDoi());
					write("KEYWORD", eb.getAuthorKeyword());
					write("INDEX_KEYWORD", eb.getIndexKeyword());
					write("FIRST_ASJC", eb.getFirstAjscCode());
					write("ASJC", eb.getAsjcCode());
					write("NUMBER_CITATION", String.valueOf(eb.getNumberOfCitation()));
					write("CITATION", eb.getCitationList());

					write("NUMBER_REFERENCE", String.valueOf(eb.getNumberOfReference()));
					write("REFERENCE", eb.getReferenceList());

					write("CITATION_TYPE", eb.getCitation_type());

					// -> AU
					write("AUTHOR_AUTHORINFO", eb.getAuthor_affilation_info());
					write("AUTHOR_ID", eb.getAuthorID());
					write("AUTHOR_NAME", eb.getAuthor_authorName());
					write("AUTHOR_EMAIL", eb.getAuthor_email());
					write("AUTHOR_COUNTRYCODE", eb.getAuthor_country().toUpperCase());

					// -> AF
					write("AFFILIATION_ID", eb.getAffiliation_ids());
					write("AFFILIATION_NAME", eb.getAuthor_affilation());
					write("AFFILIATION_COUNTRY", eb.getAffiliation_country());
					write("DELEGATE_AFFILIATION", eb.getDelegate_affiliation());

					// -> AFFILATION addressInfo
					write("AUTHOR_CITYGROUP", eb.getAuthorCitygroup());
					write("AUTHOR_ADDRESS_PART", eb.getAuthorAddressPart());
					write("AUTHOR_CITY", eb.getAuthorCity());
					write("AUTHOR_STATE", eb.getAuthorState());
					write("AUTHOR_POSTAL_CODE", eb.getAuthorPostalCode());

					// -> GRANT
					write("GRANT_ID", eb.getGrantID());
					write("GRANT_AGENCY_ID", eb.getAgencyID());
					write("GRANT_AGENCY_ACRONYM", eb.getAgencyAcron());
					write("GRANT_AGENCY", eb.getAgencyName());

					// -> FIRST AUTHOR
					write("FIRST_AUTHOR_NAME", eb.getFirstAuthorName());
					write("FIRST_AUTHOR_EMAIL", eb.getFirstAuthorEmail());
					write("FIRST_AUTHOR_COUNTRYCODE", eb.getFirstAffiliationCountry());

					// -> FIRST AFFILIATION
					write("FIRST_AFFILIATION_NAME", eb.getFirstAffiliationName());
					write("FIRST_AFFILIATION_COUNTRY", eb.getFirstAffiliationCountry());

					// -> SOURCE
					write("SOURCE_ID", eb.getSource_id());
					write("SOURCE_SOURCETITLE", eb.getSource_sourceTitle());
					write("SOURCE_VOLUMN", eb.getSource_volumn());
					write("SOURCE_ISSUE", eb.getSource_issue());
					write("SOURCE_PAGE", eb.getSource_page());
					write("SOURCE_TYPE", eb.getSource_type());
					write("SOURCE_COUNTRY", eb.getSource_country());
					write("SOURCE_PISSN", eb.getSource_pissn());
					write("SOURCE_EISSN", eb.getSource_eissn());

					// -> CORRESPOND
					write("CORR_AUTHORNAME", eb.getCorr_authorName());
					write("CORR_COUNTRYCODE", eb.getCorr_country());
					write("CORR_EMAIL", eb.getCorr_email());
					write("CORR_AFFILIATION", eb.getCorr_affilation());
					write("CORR_CITYGROUP", eb.getCorrespondCitygroup());
					write("CORR_ADDRESS_PART", eb.getCorrespondAddressPart());
					write("CORR_CITY", eb.getCorrespondCity());
					write("CORR_STATE", eb.getCorrespondState());
					write("CORR_POSTAL_CODE", eb.getCorrespondPostalCode());

					// ADD HCP RANK
					write("HCP_RANK", eb.getHcp_rank());

					// Counts only beans whose every line was written.
					seq++;
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Gate for optional fields: a label not in selectedField is dropped silently.
	 */
	private void write(String field, String contents) throws Exception {
		if (selectedField.contains(field)) {
			w(field, contents);
		}
	}

	// common function for write
	public void w(String field, String contents) throws Exception {
		// Null contents print as an empty value, so every call yields "field|contents\r\n", for
		// example "YEAR|2015\r\n". A NullPointerException is rethrown wrapped, while an
		// IOException is only printed and that line is lost.
		try {
			if (contents == null)
				contents = "";
			
			if(br != null) {
				br.write(field + "|" + contents + "\r\n");
			}
		}
		catch (NullPointerException e) {
			throw new Exception(e);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a unique name from the current time and a random UUID and stores it in
	 * downloadFileName with a format-specific suffix. For example, TEXT gives downloadPath +
	 * separator + the "yyyyMMdd-HHmmss-SSSSSS-" timestamp + uuid + ".mini.txt".
	 */
	private ExportDocumentSax createExportDocument(EXPORT_FILE_FORMAT_TYPE downloadFormat) {

		String fileName = UtilDate.getTimestampFormat(new Timestamp(System.currentTimeMillis()), "yyyyMMdd-HHmmss-SSSSSS-")
				+ UUID.randomUUID();

		ExportDocumentSax export = null;

		downloadFileName = "";

		switch (downloadFormat) {
		case CLUSETER:
			// CLUSTER
			downloadFileName = downloadPath + File.separator + fileName + ".cluster.txt";
			break;
		case EXCEL:
			// EXCEL
			downloadFileName = downloadPath + File.separator + fileName + ".xlsx";
			break;
		case TAB_DELIMITED:
			downloadFileName = downloadPath + File.separator + fileName + ".txt";
			break;
		case BIB:
			downloadFileName = downloadPath + File.separator + fileName + "bib.txt";
			break;
		default:
			// plain text
			downloadFileName = downloadPath + File.separator + fileName + ".mini.txt";

			break;
		}

		logger.info("Download path: " + downloadFileName);

		return export;
	}

	/**
	 * Turns one search response into exported lines. For each Result it collects per-eid columns,
	 * looks up HCP ranks, parses the XML into ExportBeans, keeps the beans whose rank meets the
	 * threshold, and then writes and flushes them. ranking is a fraction parsed as a double and
	 * compared against the database ranking.
	 */
	public void export(com.seldatix.ir.common.msg.protocol.result.ResultSet rs, String ranking) throws Exception {
		if (rs == null) {
			throw new Exception("Export시 오류가 발생되었습니다. Result Set 객체가 존재하지 않습니다.");
		}
		exportDataList.clear();

		Result[] rArr = rs.getResultList();

		char[] brokerPagingInfo = null;

		for (int k = 0; rArr != null && k < rArr.length; k++) {
			Result r = rArr[k];

			if (brokerPagingInfo == null) {
				brokerPagingInfo = r.getBrokerPagingInfo();
			}

			if (r.getRealSize() == 0) {
				logger.error("검색된 결과 정보가 존재하지 않습니다.");
			}
			else {
				// get data from index
				Map<String, String> xmlMap = new LinkedHashMap<String, String>();
				Map<String, String[]> xmlCitEIDListMap = new LinkedHashMap<String, String[]>();
				Map<String, String> xmlCitCountMap = new LinkedHashMap<String, String>();
				Map<String, String[]> xmlDAffilMap = new LinkedHashMap<String, String[]>();

				String eid;
				String xml;
				String daffil;
				String citEidList;
				String[] citEidArr;
				String[] daffilArr;
				String citCount;

				for (int i = 0; i < r.getRealSize(); i++) {
					// Columns are read by their positions in DOWNLOAD_SELECT_SET. The eid is
					// trimmed because it keys every map below.
					eid = new String(r.getResult(i, 0));
					eid = eid.trim();

					daffil = new String(r.getResult(i, 1));
					daffilArr = new String[0];

					if (daffil.length() > 0) {
						// Affiliation text holds one entry per line, and any of CRLF, CR or LF
						// splits it, so "A\r\nB" gives [A, B].
						daffilArr = daffil.split("(\r\n|\r|\n)");
					}

					xml = new String(r.getResult(i, 2));
					xml = xml.trim();

					// Rows without XML are logged and left out of all four maps, so they get no
					// bean and no HCP lookup.
					if (xml.length() < 1) {
						logger.error("NONE EXIST XML DOCUMENT ID INFO : " + eid);
					}
					else {
						// just in case remove new line characters
						xml = xml.replaceAll("(\r\n|\r|\n)", "");

						citEidList = new String(r.getResult(i, 3));
						citEidList = citEidList.trim();
						citEidArr = new String[0];

						if (citEidList.length() > 0) {
							// Citing eids are split on each whitespace character; the trim above
							// keeps an empty leading entry from appearing.
							citEidArr = citEidList.split("(\\s)");
						}

						citCount = new String(r.getResult(i, 4));
						citCount = citCount.trim();

						// All four maps share the eid key, so the loop below can look each one up
						// by the xmlMap key. A repeated eid keeps the later row's values but its
						// first position.
						xmlMap.put(eid, xml);
						xmlCitEIDListMap.put(eid, citEidArr);
						xmlCitCountMap.put(eid, citCount);
						xmlDAffilMap.put(eid, daffilArr);
					}
				}

				getConn();

				// Rebuilt per Result, so it holds only the eids of this Result.
				this.exportList = new LinkedHashMap<String, ExportBean>();

				// ADD HCP
				Map<String, List<HCPDocument>> hcpData = getHCPRank(xmlMap.keySet());

				Set<Map.Entry<String, String>> xmlDataE = xmlMap.entrySet();

				for (Map.Entry<String, String> e : xmlDataE) {
					eid = e.getKey();
					xml = e.getValue();
					// Strips control characters 0x00 to 0x1F so the parser never sees them.
					xml = xml.replaceAll("[\\x00-\\x1F]", "");

					citEidArr = xmlCitEIDListMap.get(eid);
					citCount = xmlCitCountMap.get(eid);
					daffilArr = new String[0];

					boolean isInsert = false;

					if (xmlDAffilMap != null) {
						daffilArr = xmlDAffilMap.get(eid);
					}

					try {
						XMLSaxParser parser = new XMLSaxParser();
						ScopusXMLData xmld = parser.parse(xml);

						ExportBean eb = parser.convertExportBean(xmld, citEidArr, citCount, daffilArr);

						if (hcpData.containsKey(eid)) {
							List<HCPDocument> docList = hcpData.get(eid);
							String asjcCode;
							String rank;
							String rankList = "";
							for (HCPDocument doc : docList) {
								asjcCode = doc.getAsjc_code();
								// Converts the stored fraction to a percentage from the top:
								// ranking 0.25 becomes 100 - 25 = 75 and prints as "75".
								rank = String.valueOf(decimalFormat.format(100 - (doc.getRanking() * 100)));
								// A document is kept when any of its entries is at or below the
								// threshold, so with ranking "0.05", entries of 0.25 and 0.5 alone
								// exclude it. A non-numeric threshold throws here, and the catch
								// below reports it as a parse error.
								if (doc.getRanking() <= Double.valueOf(ranking)) {
									isInsert = true;
								}

								// With entries 0.25 and 0.5 under codes A and B, rankList becomes
								// "A=75;B=50;" and then "A=75;B=50" after the cut below.
								rankList += asjcCode + "=" + rank + ";";
							}
							// drop the trailing ';'
							rankList = rankList.substring(0, rankList.length() - 1);
							eb.setHcp_rank(rankList);
						}

						if (isInsert) {
							this.exportList.put(eid, eb);
							this.exportDataList.add(eb);
						}
						
						// Counts every parsed document, kept or not; a document that fails to
						// parse is not counted.
						totalSeq++;
					}
					catch (Exception e1) {
						logger.error("parse error eid : " + eid);
						e1.printStackTrace();
					}
				}

				// Writes and flushes after each Result, so progress is on disk even if a later
				// window fails.
				write();
				flush();
			}
		}
	}

	/**
	 * Sends one query for hits startNum through endNum of searchRule to the search server and
	 * returns its raw response. The where and filter sets come from QueryConverterWoS, the sort
	 * string picks the order-by set, and the columns are fixed by DOWNLOAD_SELECT_SET.
	 */
	public com.seldatix.ir.common.msg.protocol.result.ResultSet marinerSearch(
			String searchRule,
			int startNum,
			int endNum,
			String sort ) throws Exception {

		QueryConverterWoS qc = new QueryConverterWoS(searchRule);
		SearchQueryHelper sqh = new SearchQueryHelper();
		SearchQueryHelper wh = new SearchQueryHelper();
		SearchService service = new SearchService();

		Set<String> highlighterTargets = new HashSet<String>();
		highlighterTargets.addAll(qc.getSearchTerms().keySet());
		highlighterTargets.addAll(qc.getWildCardSearchTerms().keySet());

		SelectSet[] ss = DOWNLOAD_SELECT_SET;
		WhereSet[] ws = qc.getWhereSet();
		FilterSet[] fs = qc.getFilterSet();
		GroupBySet[] gs = SearchQueryHelper.getGroupBySet();
		OrderBySet[] os = SearchQueryHelper.getOrderBySet(sort);

		QuerySet qs = new QuerySet(1);
		Query query = new Query("", "");
		query.setSearchOption(27);
		query.setThesaurusOption(3);

		query.setSelect(ss);
		query.setWhere(ws);
		query.setFilter(fs);
		query.setGroupBy(gs);
		query.setOrderby(os);

		query.setFrom("SCOPUS_2016"); // collection name
		// testExport passes windows of 0 to 99, then 100 to 199, and so on.
		query.setResult(startNum, endNum);

		// Only the copy stored as the searchRule value is cut to 3000 characters; the where set
		// was already built from the full rule.
		if (searchRule.length() > 3000) {
			query.setValue("searchRule", searchRule.substring(0, 3000));
		}
		else {
			query.setValue("searchRule", searchRule);
		}

		query.setValue("searchType", "DOCUMENT-EXPORT-TEST");

		query.setSearch(true);
		query.setDebug(true);
		query.setFaultless(true);
		query.setPrintQuery(true);
		query.setLoggable(true);

		qs.addQuery(query);

		com.seldatix.ir.common.msg.protocol.result.ResultSet rs = service.requestSearch(MARINER_IP, MARINER_PORT, qs);

		return rs;
	}

	/**
	 * Runs the whole export for a fixed rule. It opens the file, pages through the results
	 * ROW_COUNT at a time with a 0.05 threshold, and closes the writer and connection in finally.
	 */
	@Test
	public void testExport() throws Exception {

		init();

		String searchRule = "EID=(84994872417)";

		// log query string
		logger.info("SearchRule: " + searchRule);

		int sn = 0;
		int en = ROW_COUNT - 1;
		// Threshold on the stored ranking fraction; entries at or below 0.05 print as 95 or more.
		String ranking = "0.05";

		try {
			while (true) {
			
				// skip rows up to the start offset
				if(totalSeq < START_OFFSET) {
					totalSeq += ROW_COUNT;
					sn += ROW_COUNT;
					en += ROW_COUNT;
				
					logger.info("searchCnt: " + totalSeq + " skip!!!!!");
				
					continue;
				}
			
				com.seldatix.ir.common.msg.protocol.result.ResultSet rs = marinerSearch(searchRule, sn, en, "");
				// A null response ends the run, and finally still closes everything.
				if (rs == null) {
					return;
				}
				Result[] result = rs.getResultList();

				if (totalSize == 0)
					logger.info("TotalSzie: " + result[0].getTotalSize());

				// The first Result's total drives the stop test below.
				totalSize = result[0].getTotalSize();
				export(rs, ranking);

				// Stops once the window's end passes the total. With 150 hits, the window 100 to
				// 199 is exported and then, because 150 < 199, the loop ends. A total equal to en
				// searches one more window.
				if (totalSize < en) break;

				sn += ROW_COUNT;
				en += ROW_COUNT;

				// log searchCnt
				logger.info("searchCnt: " + totalSeq + "/" + totalSize + ", exportCnt: " + seq);
			}

			// log searchCnt
			logger.info("searchCnt: " + totalSeq + "/" + totalSize + ", exportCnt: " + seq);

			logger.info("export 완료");
		}
		finally {
			close();
		}
	}
}
