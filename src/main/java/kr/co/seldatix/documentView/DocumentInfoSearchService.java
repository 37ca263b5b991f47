/*
 * Fetches one Scopus document by its EID from the search server and turns the stored record into
 * export data. execute sends a single query, reads each returned row's EID, XML, cited EIDs and
 * citation count by column position, parses the XML and converts it into an ExportBean. The
 * getters expose what the last processed row left behind. Until execute has run, they return null.
 */
package kr.co.seldatix.documentView;

import com.seldatix.ir.client.command.CommandSearchRequest;
import com.seldatix.ir.common.msg.protocol.query.GroupBySet;
import com.seldatix.ir.common.msg.protocol.query.Query;
import com.seldatix.ir.common.msg.protocol.query.QuerySet;
import com.seldatix.ir.common.msg.protocol.query.SelectSet;
import com.seldatix.ir.common.msg.protocol.query.WhereSet;
import com.seldatix.ir.common.msg.protocol.result.Result;
import com.seldatix.ir.common.msg.protocol.result.ResultSet;

import kr.co.seldatix.search.SearchQueryHelper;
import kr.co.seldatix.search.rule.MARINER_FIELD;
import kr.co.midetix.web.db.bean.export.ExportBean;
import kr.co.midetix.web.db.dao.xml.ScopusXMLData;
import kr.co.midetix.web.db.dao.xml.XMLSaxParser;
import kr.co.midetix.web.db.dao.xml.handler.ReferenceHandler.REFERENCE_XML;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocumentInfoSearchService {
	
	Logger logger = LoggerFactory.getLogger(this.getClass());
	
	private String ip;
	private int port;
	private String eid;
	
	/**
	 * Hold the parse and conversion output of the last row execute handled; they stay null when no
	 * row came back or the first row had no XML.
	 */
	ExportBean exportBean = null;
	ScopusXMLData data = null;
	private String xml;
	
	/**
	 * Rows are read by column position, so this order fixes the indices used in execute: 0 EID, 1
	 * XML, 2 cited EIDs, 3 citation count; the weight column is selected but never read.
	 */
	private static final SelectSet[] DOCUMENT_VIEW_SELECT_SET = {new SelectSet(MARINER_FIELD.SCOPUS_MARINER_FIELD.EID.getValue(), (byte) 16, 300)
														   ,new SelectSet(MARINER_FIELD.SCOPUS_MARINER_FIELD.XML.getValue(), (byte) 16)
														   ,new SelectSet(MARINER_FIELD.SCOPUS_MARINER_FIELD.CITEID.getValue(), (byte) 16)
														   ,new SelectSet(MARINER_FIELD.SCOPUS_MARINER_FIELD.CITCOUNT.getValue(), (byte) 16)
														   ,new SelectSet("weight", (byte) 16)
											                  };

	
	public DocumentInfoSearchService(String ip, int port, String eid) {
		this.ip = ip;
		this.port = port;
		this.eid = eid;
	}
	
	@SuppressWarnings("deprecation")
	public void execute() throws Exception{
		
		Query q = new Query();
		q.setFrom("SCOPUS_2016");
		q.setResult(0, 0);
		q.setSelect(DOCUMENT_VIEW_SELECT_SET);
		// Filters on the EID index field against the eid given to the constructor and asks for the
		// result range starting and ending at row 0.
		q.setWhere(new WhereSet[]{new WhereSet(MARINER_FIELD.SCOPUS_MARINER_FIELD.EID.getIndexField(), (byte)2, eid)});
		q.setBrokerPrevious(false);
		q.setLoggable(true);
		q.setIgnoreBrokerTimeout(false);
		q.setValue("searchType", "export-result");
		q.setSearchOption((byte) 0x0011);
		q.setGroupBy(new GroupBySet[]{});
		
		QuerySet qs = new QuerySet(1);
		qs.addQuery(q);
		
		// Applies the helper's settings for this host and port before the request object is
		// created, in the same order the lookup service uses.
		SearchQueryHelper.setCommandSearchRequestProps(ip, port);
		CommandSearchRequest request = new CommandSearchRequest(ip, port);
		
		try {
			int result = request.request(qs);
			ResultSet rs = null;
			
			// A negative return code leaves rs null, so the method ends without touching
			// exportBean or data.
			if ( result >= 0 ){
				rs = request.getResultSet();
			}
			if (rs != null) { 
				Result[] resultList = rs.getResultList();
				for(Result r : resultList) {
					if(r.getRealSize() == 0) {
						continue;
					}
					for(int j=0; j<r.getRealSize(); j++) {
						XMLSaxParser parser = new XMLSaxParser(true);
						String eid = new String(r.getResult(j, 0));
						eid = eid.trim();
						String xml = new String(r.getResult(j, 1));
						xml = xml.trim();
						
						// A row with empty XML ends the whole method at once, skipping any later
						// rows and leaving the fields as an earlier row set them, or null.
						if(xml.length()<1) {
							System.out.println("NONE EXIST XML DOCUMENT ID INFO : " + eid);
							return;
						}
						// Strips every CR and LF, so both the stored and the parsed XML hold no
						// line breaks.
						xml = xml.replaceAll("(\r\n|\r|\n)", "");

						setXml(xml);
						String citEidList = new String(r.getResult(j, 2));
						citEidList = citEidList.trim();
						
						String[] citEidArr = new String[0];
						// The guard matters because splitting an empty string yields one empty
						// element; "e1 e2" splits into {"e1", "e2"}, while two spaces in a row
						// leave an empty element between them.
						if( citEidList.length() > 0 ){
							citEidArr = citEidList.split("(\\s)");
						}
						
						String citCount = new String(r.getResult(j, 3));
						citCount = citCount.trim();
						
						// Each row overwrites data and exportBean, so with several rows only the
						// last one's results remain.
						data = parser.parse(xml);
						exportBean = parser.convertExportBean(data, citEidArr, citCount);
						
					}
				}
			}
		}catch (Exception e){
			logger.error(e.getMessage(), e);
			throw e;
		}
	}

	public ExportBean getExportBean() {
		return exportBean;
	}
	public ScopusXMLData getData() {
		return data;
	}
	public String getXml() {
		return xml;
	}
	public void setXml(String xml) {
		this.xml = xml;
	}

	/**
	 * Prints one document's view: the title, authors, citations and references. Arguments: the
	 * search server's ip and port, an EID.
	 */
	public static void main(String[] args) throws Exception {
		DocumentInfoSearchService service = new DocumentInfoSearchService(args[0], Integer.parseInt(args[1]), args[2]);
		service.execute();
		ExportBean eb = service.getExportBean();
		if (eb == null) {
			System.out.println("NO DOCUMENT : " + args[2]);
			return;
		}
		System.out.println("EID        : " + eb.getEid());
		System.out.println("TITLE      : " + eb.getTitle());
		System.out.println("AUTHORS    : " + eb.getAuthor_authorName());
		System.out.println("CITATIONS  : " + eb.getNumberOfCitation() + " " + eb.getCitationList());
		System.out.println("REFERENCES : " + eb.getNumberOfReference());
		for (Map<REFERENCE_XML, String> ref : service.getData().getReferences()) {
			System.out.println("  " + ref.get(REFERENCE_XML.TITLE) + ", " + ref.get(REFERENCE_XML.SOURCE_TITLE) + " ("
					+ ref.get(REFERENCE_XML.YEAR) + ") " + ref.get(REFERENCE_XML.IDLIST));
		}
	}
}
