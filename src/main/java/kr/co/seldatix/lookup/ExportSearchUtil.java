/*
 * Runs a paged search against a remote search server and writes the matching records into a
 * download file in one of five formats, reporting progress through the HTTP session and
 * ExportInfoDao. A caller builds an instance from a JSON query with an index range, or from a
 * whitespace-separated list of document IDs, and then calls execute. execute creates the
 * format-specific writer and builds one query, then reissues that query in chunks of
 * DIVISION_COUNT rows, passing the broker paging info returned by each chunk into the next.
 * writeFileInfo turns each chunk into per-ID maps for the writer. While an export runs, the
 * session attributes EXPORT_SESSION_ID and EXPORT_TIME block a second export in the same session,
 * and files older than two days in the download directory are deleted whenever a writer is
 * created.
 */
package kr.co.seldatix.lookup;

import com.seldatix.ir.client.command.CommandSearchRequest;
import com.seldatix.ir.common.exception.IRException;
import com.seldatix.ir.common.msg.ext.body.common.ErrorMessage;
import com.seldatix.ir.common.msg.protocol.query.GroupBySet;
import com.seldatix.ir.common.msg.protocol.query.OrderBySet;
import com.seldatix.ir.common.msg.protocol.query.Query;
import com.seldatix.ir.common.msg.protocol.query.QuerySet;
import com.seldatix.ir.common.msg.protocol.query.SelectSet;
import com.seldatix.ir.common.msg.protocol.query.WhereSet;
import com.seldatix.ir.common.msg.protocol.result.Result;
import com.seldatix.ir.common.msg.protocol.result.ResultSet;

import java.io.File;
import java.io.FileFilter;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.servlet.http.HttpSession;

import kr.co.seldatix.search.SearchQueryHelper;
import kr.co.seldatix.search.rule.MARINER_FIELD;
import kr.co.seldatix.search.rule.QueryConverterWoS;
import kr.co.midetix.web.db.bean.export.ExportInfoBean;
import kr.co.midetix.web.db.dao.export.ExportBib;
import kr.co.midetix.web.db.dao.export.ExportCluster;
import kr.co.midetix.web.db.dao.export.ExportDocumentSax;
import kr.co.midetix.web.db.dao.export.ExportExcelJXL;
import kr.co.midetix.web.db.dao.export.ExportInfoDao;
import kr.co.midetix.web.db.dao.export.ExportTabDelimited;
import kr.co.midetix.web.db.dao.export.ExportText;
import kr.co.midetix.web.util.UtilDate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance holds the state of one export: execute changes sidx and downloadFileName as it
 * goes, so an instance serves a single run.
 */
public class ExportSearchUtil {
	Logger			logger	= LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Chooses the writer class and the file name suffix in createExportDocument; the constant
	 * names are used as spelled.
	 */
	public enum EXPORT_FILE_FORMAT_TYPE
	{
		CLUSETER, EXCEL, TEXT, TAB_DELIMITED, BIB
	}

	/**
	 * The column order here is what writeFileInfo relies on: index 0 is the EID, 1 DAFFIL, 2 the
	 * XML record, 3 the citing IDs and 4 the citation count; the weight column is requested but
	 * not read.
	 */
	private static final SelectSet[]		DOWNLOAD_SELECT_SET = new SelectSet[]
	{
		new SelectSet(MARINER_FIELD.SCOPUS_MARINER_FIELD.EID.getValue(),(byte) 16, 300),
		new SelectSet(MARINER_FIELD.SCOPUS_MARINER_FIELD.DAFFIL.getValue(),(byte) 16),
		new SelectSet(MARINER_FIELD.SCOPUS_MARINER_FIELD.XML.getValue(),(byte) 16, 300),
		new SelectSet(MARINER_FIELD.SCOPUS_MARINER_FIELD.CITEID.getValue(),(byte) 16),
		new SelectSet(MARINER_FIELD.SCOPUS_MARINER_FIELD.CITCOUNT.getValue(),(byte) 16),
		new SelectSet("weight",(byte) 16),

	};
	/**
	 * Rows requested per search call; execute splits the range into windows of this size.
	 */
	private static final int				DIVISION_COUNT		= 100;

	private HttpSession session;
	private  String						 queryJson;
	private  String						 documentIDList;
	private String						   ip;
	private int							   port;
	/**
	 * sidx and eidx come in as a 1-based inclusive range and are shifted to 0-based at the start
	 * of execute.
	 */
	private int							   sidx;
	private int							   eidx;
	private EXPORT_FILE_FORMAT_TYPE	downloadFormat		= EXPORT_FILE_FORMAT_TYPE.TEXT;
	private String							downloadPath;
	private Set<String>					selectedField;
	private String							modelPath;
	private String							sessionID;
	private String							downloadFileName;
	private boolean						isSort;
	private String							sort;
	private boolean					isAdmin;

	/**
	 * Range export with defaults: an empty field set, an empty sort string, sorting turned on and
	 * no admin flag.
	 */
	public ExportSearchUtil(
									HttpSession session, String ip, int port, int sidx, int eidx, String queryJson, String downloadPath, String modelpath,
									String sessionID, EXPORT_FILE_FORMAT_TYPE downloadFormat)
	{
		this(session, ip, port, sidx, eidx, queryJson, downloadPath, modelpath, sessionID, downloadFormat, new HashSet<String>(), "", true,false);
	}

	public ExportSearchUtil(
									HttpSession session, String ip, int port, int sidx, int eidx, String queryJson, String downloadPath, String modelpath,
									String sessionID, EXPORT_FILE_FORMAT_TYPE downloadFormat, Set<String> selectedField, String sort, boolean isSort, boolean isAdmin)
	{
		this.session = session;
		this.ip = ip;
		this.port = port;
		this.sidx = sidx;
		this.eidx = eidx;
		this.queryJson = queryJson;
		this.downloadPath = downloadPath;
		this.modelPath = modelpath;
		this.sessionID = sessionID;
		this.selectedField = selectedField;
		this.downloadFormat = downloadFormat;
		this.sort = sort;
		this.isSort = isSort;
		this.isAdmin=isAdmin;
	}

	/**
	 * Constructor for exporting selected document IDs. The IDs are separated by whitespace, and
	 * the count sets the range. For example, "A B C" gives sidx 1 and eidx 3.
	 */
	public ExportSearchUtil(
									HttpSession session, String ip, int port, String documentIDList, String downloadPath, String modelPath,
									String sessionID, EXPORT_FILE_FORMAT_TYPE downloadFormat,boolean isAdmin)
	{
		this.session = session;
		this.ip = ip;
		this.port = port;
		this.isAdmin=isAdmin;
		this.sidx = 1;
		// Starting at 1 makes execute shift the range to 0..count-1; queryJson stays null, so
		// getDownloadQuery searches by this ID list instead of a JSON query.
		this.eidx = documentIDList.trim().split("(\\s)").length;
		this.documentIDList = documentIDList;
		this.downloadPath = downloadPath;
		this.modelPath = modelPath;
		this.sessionID = sessionID;
		this.downloadFormat = downloadFormat;
	} // Selected download

	/**
	 * Does nothing without a session; every write also sets EXPORT_TIME, which execute removes on
	 * completion or failure.
	 */
	private void setSessionAttribute(
												String key, Object value)
	{
		if(session!=null){
			session.setAttribute(key, value);
			session.setAttribute("EXPORT_TIME", true); // export 진행 중 표시이며, 완료되면 제거한다.
		}
	}

	private Object getSessionAttribute(
												String key)
	{
		if(session!=null)
			return session.getAttribute(key);
		return null;
	}

	public boolean execute() throws Exception
	{
		// Key for this session's progress text, e.g. a session ID "abc" gives "abc_EXPORT_INFO";
		// the same key goes to ExportInfoDao.
		String downloadID = new StringBuilder(String.valueOf(sessionID)).append("_EXPORT_INFO").toString();
		Object sessionObj = this.getSessionAttribute(downloadID);
		String info = "";
		if (sessionObj != null) info = ((ExportInfoBean) sessionObj).getContents();
		// A status that already holds the download link is from a finished export, so it is
		// cleared before a new run writes progress.
		if (info.indexOf("javascript:download") != -1)
		{
			this.session.removeAttribute(downloadID);
		}
		// EXPORT_SESSION_ID is set before the loop and removed when the export completes or fails.
		// While it is present, every later call returns false here.
		if (this.getSessionAttribute("EXPORT_SESSION_ID") != null) return false;
		// Created before the try so the finally block can close it on every path; this call also
		// sets downloadFileName, which the completion link needs.
		ExportDocumentSax exportDocument = this.createExportDocument();
		int totalSearchCnt = 0;
		try
		{
			// One request object serves every chunk of the loop.
			CommandSearchRequest cmd = this.createCommandSearchRequest();
			Query query = this.getDownloadQuery();

			Result r = null;
			// A start index of 0 or less skips the shift, so both bounds are then used as given.
			if (this.sidx > 0)
			{
				this.sidx--;
				this.eidx--;
			}
			
			
			// Example: input 1..250 becomes 0..249, so totalCnt is 250.
			int totalCnt = this.eidx - this.sidx + 1;
			boolean isContinues = true;
			this.setSessionAttribute("EXPORT_SESSION_ID", this.sessionID);
			// Null on the first chunk; each later chunk receives the paging info returned by the
			// chunk before it.
			char[] brokerPagingInfo = null;
			for (int progress = 0;;)
			{
				ResultSet rs = null;
				int last = this.eidx;
				// With 0..249: chunk one covers 0..99, chunk two 100..199, and chunk three sees
				// 249-200=49, takes 200..249 and ends the loop.
				if (this.eidx - this.sidx > ExportSearchUtil.DIVISION_COUNT - 1)
				{
					last = this.sidx + ExportSearchUtil.DIVISION_COUNT - 1;
				}
				else
				{
					isContinues = false;
					last = this.eidx;
				}
				// Counts whole windows, so on the final chunk it can exceed totalCnt (300 of 250
				// above); that value is shown only while isContinues is true.
				progress += ExportSearchUtil.DIVISION_COUNT;
				
				if (isContinues)
				{
					this.setSessionAttribute(downloadID, new ExportInfoBean(new StringBuilder("export documents  ").append(NumberFormat.getInstance().format(progress)).append("/")
								.append(NumberFormat.getInstance().format(totalCnt)).toString()));
					if(this.session!=null)
					ExportInfoDao.mergeInto(downloadID,new StringBuilder("export documents  ").append(NumberFormat.getInstance().format(progress)).append("/")
							.append(NumberFormat.getInstance().format(totalCnt)).toString());
				}
				else
				{
					this.setSessionAttribute(downloadID, new ExportInfoBean("Export for ready."));
					if(this.session!=null)
					ExportInfoDao.mergeInto(downloadID,"Export for ready.");
				}
				// execute replaces the searchType and printQuery values set in getDownloadQuery
				// for every chunk.
				query.setResult(this.sidx, last);
				query.setValue("searchType", "DOCUMENT-EXPORT");
				query.setBrokerPagingInfo(brokerPagingInfo);
				
				query.setPrintQuery(true);
				rs = this.getResultSet(cmd, query);
				// Writes this chunk into the file and keeps its paging info for the next request.
				brokerPagingInfo=this.writeFileInfo(rs, exportDocument);
				// result는 최초의 쿼리로 부터 얻고 데이터는 리스트 처리를 한다.
				// 전체 처리 대상 건수
				if(r==null){
					// The total hit count is read from the first result of the first chunk only.
					r = rs.getResult(0);
					totalSearchCnt = r.getTotalSize();
					// 최초의 쿼리 자체가 검색건수가 DIVISION_COUNT보다 작으면 한번의 조회로 완료 처리한다.
					if(totalSearchCnt<=last) break;
				}
				
				if (isContinues){
					logger.info("{}, export documents {}",sessionID, NumberFormat.getInstance().format(progress) + "/" + NumberFormat.getInstance().format(totalCnt));
				}
				else
				{
					logger.info("{}, export documents {}",sessionID,NumberFormat.getInstance().format(last) + "/" + NumberFormat.getInstance().format(totalCnt));
				}
				// The next window starts right after the last row just requested.
				this.sidx = last + 1;
				if (!isContinues) break;
				// Skipped for the final chunk because the loop breaks first; the finally block
				// closes the writer.
				exportDocument.flushRow(progress);
				
				
			}
			// The session status gets the count and a link built from downloadFileName and
			// downloadPath, and the database record gets a similar text; the presence of
			// "javascript:download" is what the next execute call checks for.
			this.setSessionAttribute(downloadID, new ExportInfoBean(NumberFormat.getInstance().format(totalCnt)
						+ "건 | export Complete!!! <b><a href=\"javascript:download('" + this.downloadFileName + "','" + this.downloadPath + "',"
						+ totalCnt
						+ ")\" ><img src=\"../images/001_53.png\" border=\"0\" width=\"18\" height=\"18\"/></a></b>"));
			if(this.session!=null){
				ExportInfoDao.mergeInto(downloadID,NumberFormat.getInstance().format(totalCnt)+"| Complete!!! <b><a href=\"javascript:download('" + this.downloadFileName + "','" + this.downloadPath + "',"
						+ totalCnt
						+ ")\" ><img src=\"../images/001_53.png\" border=\"0\" width=\"18\" height=\"18\"/></a></b>");
				this.session.removeAttribute("EXPORT_SESSION_ID");
				this.session.removeAttribute("EXPORT_TIME"); // export 진행 중 표시를 제거한다.
			}
			logger.info("Export Complete!!!!");
			logger.info("Export Count Info : {}",totalCnt);
			logger.info("Export RESULT COUNT Info : {}",totalSearchCnt);
			return true;
		}
		catch (Exception e)
		{
			logger.info("Total Search Count : {}",totalSearchCnt);
			logger.error(e.getMessage(),e);
			if(this.session!=null){
				this.session.removeAttribute("EXPORT_SESSION_ID");
				this.session.removeAttribute("EXPORT_TIME"); // export 진행 중 표시를 제거한다.
			}
			throw e;
		}
		finally
		{
			// Runs after both return and rethrow, so the writer is closed whether the export
			// succeeded or failed.
			if (exportDocument != null) exportDocument.close();
		}
	}

	/**
	 * 검색 결과를 export 문서에 기록하고 다음 조회에 쓸 broker paging 정보를 반환한다.
	 */
	private char[] writeFileInfo(
									ResultSet rs, ExportDocumentSax exportDocument) throws Exception
	{
		// getResultSet returns null on a negative error code, which ends the export here with an
		// exception.
		if (rs == null) throw new Exception("Export시 오류가 발생되었습니다. Result Set 객체가 존재하지 않습니다.");
		Result resultList[] = rs.getResultList();
		char brokerPagingInfo[] = null;
		for (int k = 0; (resultList != null) && (k < resultList.length); ++k)
		{

			Result r = resultList[k];
			// Only the first non-null paging info among the results is returned, and it is passed
			// into the next chunk's query.
			if (brokerPagingInfo == null) brokerPagingInfo = r.getBrokerPagingInfo();
			if (r.getRealSize() != 0)
			{
				Map<String, String> xmlMap = new LinkedHashMap<String, String>();
				Map<String, String[]> xmlCitEIDListMap = new LinkedHashMap<String, String[]>();
				Map<String, String> xmlCitCountMap = new LinkedHashMap<String, String>();
				Map<String, String[]> xmlDAffilMap = new LinkedHashMap<String, String[]>();
				// The four maps are keyed by EID and keep result order; a repeated EID replaces
				// the earlier entry in all of them.
				for (int i = 0; i < r.getRealSize(); ++i)
				{
					// Column indices follow the order of DOWNLOAD_SELECT_SET.
					String eid = new String(r.getResult(i, 0));
					eid = eid.trim();
					String daffil = new String(r.getResult(i, 1));
					String[] daffilArr = new String[]
					{
					};
					// Affiliations come one per line; an empty value leaves an empty array.
					if (daffil.length() > 0) daffilArr = daffil.split("(\r\n|\r|\n)");
					String xml = new String(r.getResult(i, 2));
					xml = xml.trim();
					// A record without XML is skipped entirely, so its ID appears in none of the
					// four maps.
					if (xml.length() < 1)
					{
						logger.error("NONE EXIST XML DOCUMENT ID INFO : " + eid);
						continue;
					}
					// Line breaks are removed so that each XML record becomes a single line.
					xml = xml.replaceAll("(\r\n|\r|\n)", "");
					String citEidList = new String(r.getResult(i, 3));
					citEidList = citEidList.trim();
					String[] citEidArr = new String[]
					{
					};
					// Citing IDs are whitespace-separated; an empty value leaves an empty array.
					if (citEidList.length() > 0) citEidArr = citEidList.split("(\\s)");
					String citCount = new String(r.getResult(i, 4));
					citCount = citCount.trim();

					xmlMap.put(eid, xml);
					xmlCitEIDListMap.put(eid, citEidArr);
					xmlCitCountMap.put(eid, citCount);
					xmlDAffilMap.put(eid, daffilArr);

				}
				// One call per result passes that result's rows to the writer; a result with zero
				// rows writes nothing and is logged.
				exportDocument.exportData(xmlMap, xmlCitEIDListMap, xmlCitCountMap, xmlDAffilMap);

			}
			else
				logger.error("검색된 결과 정보가 존재하지 않습니다.");
		}
		return brokerPagingInfo;
	}

	/**
	 * Matches files last modified before a cutoff fixed when the filter is built.
	 */
	private static class CustomFileFilter implements FileFilter
	{
		Calendar	c	= new GregorianCalendar();

		protected CustomFileFilter(
											int date)
		{
			// The cutoff is the current time shifted by the given number of days; -2 gives two
			// days ago.
			this.c.add(Calendar.DATE, date);
		}

		@Override
		public boolean accept(
										File pathname)
		{
			// Example: with the cutoff two days ago, a file modified three days ago is accepted
			// and one modified an hour ago is not.
			return c.getTime().after(new Date(pathname.lastModified()));
		}
	}

	private void clearFiles(
									String dirPath)
	{
		File path = new File(dirPath);
		// Creates the download directory if it is missing, so the listing below works on a first
		// run.
		if (!path.exists()) path.mkdirs();
		// 2일 지난 모든 파일을 삭제한다.
		File[] files = path.listFiles(new CustomFileFilter(-2));
		// listFiles returns null when the path cannot be listed, in which case nothing is deleted.
		if (files != null)
		{
			for (File f : files)
				f.delete();
		}
	}

	/**
	 * 다운로드 파일 포멧에 맞는 export 문서를 생성한다.
	 * @return
	 */
	private ExportDocumentSax createExportDocument()
	{
		ExportDocumentSax export = null;
		String id = (String) this.getSessionAttribute("downloadSessionID");
		if (id == null) id = "none";
		// Name pattern: the downloadSessionID attribute (or "none"), the time to the microsecond,
		// then a random UUID, so two exports in the same session get different names.
		String fileName = new StringBuilder(id).append("-").append(UtilDate.getTimestampFormat(new Timestamp(System.currentTimeMillis()), "yyyyMMdd-HHmmss-SSSSSS-"))
					.append(UUID.randomUUID()).toString();
		// Reset first so that a format not matched below leaves an empty name and a null writer.
		this.downloadFileName = "";
		switch (this.downloadFormat)
		{
			case TAB_DELIMITED :
				this.downloadFileName = new StringBuilder(fileName).append(".txt").toString();
				// The file name is appended directly to downloadPath, so that path must end with a
				// separator.
				export = new ExportTabDelimited(new StringBuilder(String.valueOf(this.downloadPath)).append(this.downloadFileName).toString(), this.selectedField);
				break;
			case CLUSETER :
				this.downloadFileName = new StringBuilder(fileName).append(".cluster.txt").toString();
				export = new ExportCluster(new StringBuilder(String.valueOf(this.downloadPath)).append(this.downloadFileName).toString());
				break;
			case EXCEL :
				this.downloadFileName = new StringBuilder(fileName).append(".xlsx").toString();
				// The Excel writer starts from the ExportBasicFormat.xlsx template under
				// modelPath.
				export = new ExportExcelJXL(new StringBuilder(String.valueOf(this.modelPath)).append("ExportBasicFormat.xlsx").toString(), 
							new StringBuilder(String.valueOf(this.downloadPath)).append(this.downloadFileName).toString(), this.selectedField,this.isAdmin);
				break;
			case TEXT :
				this.downloadFileName = new StringBuilder(fileName).append(".mini.txt").toString();
				export = new ExportText(new StringBuilder(String.valueOf(this.downloadPath)).append(this.downloadFileName).toString(), this.selectedField);
				break;
			case BIB :
				// Unlike the other formats, this suffix has no leading dot, so the UUID runs
				// straight into "bib.txt".
				this.downloadFileName = new StringBuilder(fileName).append("bib.txt").toString();
				export = new ExportBib(new StringBuilder(String.valueOf(this.downloadPath)).append(this.downloadFileName).toString(), this.selectedField);
				break;
		}
		// Runs after the writer is built; any file modified now falls after the two-day cutoff and
		// is not matched.
		this.clearFiles(this.downloadPath); // 기존 파일들을 정리한다.
		return export;
	}

	private Query getDownloadQuery() throws Exception
	{

		Query query = null;
		

		// A JSON query supplies the where and filter sets, each set only when non-empty, and the
		// order set only when isSort is true.
		if (this.queryJson != null)
		{
			QueryConverterWoS qc = new QueryConverterWoS(this.queryJson);
			query = new Query();
			if (qc.getWhereSet().length > 0) query.setWhere(qc.getWhereSet());
			if(qc.getFilterSet().length > 0) query.setFilter(qc.getFilterSet());
			if(this.isSort){

				OrderBySet[] orderBySet = SearchQueryHelper.getOrderBySet(this.sort);
				query.setOrderby(orderBySet);
			}
		}
		else
		{
			// Without JSON the query matches the EID index against the stored document ID list.
			query = new Query();
			query.setWhere(this.getWhereSet());
		}
		// Every export selects the same fixed columns from the same index, whichever branch built
		// the where clause.
		query.setSelect(ExportSearchUtil.DOWNLOAD_SELECT_SET);
		query.setFrom("SCOPUS_2016");
		// Starts with empty paging info; execute sets the real value before each chunk.
		query.setBrokerPagingInfo("");
		query.setBrokerPrevious(false);
		query.setLoggable(true);
		query.setIgnoreBrokerTimeout(false);
		query.setValue("searchType", "export-result");
		query.setPrintQuery(false);
		query.setDebug(true);
		query.setSearchOption(17);
		query.setThesaurusOption(3);
		query.setGroupBy(new GroupBySet[0]);
		return query;
	}

	private ResultSet getResultSet(
											CommandSearchRequest cmd, Query query) throws Exception
	{
		QuerySet querySet = new QuerySet(1);
		querySet.addQuery(query);
		try
		{
			// A negative code logs the server's message and returns null; an IRException is logged
			// and rethrown to execute.
			int errorCode = cmd.request(querySet);
			if (errorCode >= 0)
			{	return cmd.getResultSet();
			}
			logger.error("mariner errorCode : {}", errorCode);
			this.printErrorMessage(cmd);
			return null;
		}
		catch (IRException e)
		{
			this.printErrorMessage(cmd);
			logger.error(e.getMessage(), e);
			throw e;
		}
	}

	private void printErrorMessage(
											CommandSearchRequest cmd)
	{
		ErrorMessage message = cmd.getException();
		if (message != null) logger.error("Mariner ERROR MESSAGE : {}", message.getErrorMessage());
	}

	private CommandSearchRequest createCommandSearchRequest()
	{
		// Sets the request properties for this host and port before the request object is built.
		SearchQueryHelper.setCommandSearchRequestProps(this.ip, this.port);
		return new CommandSearchRequest(this.ip, this.port);
	}
	
	private WhereSet[] getWhereSet(){
		
		// The ID list is passed as one value, so a single where clause covers all selected IDs.
		return new WhereSet[] { new WhereSet(MARINER_FIELD.SCOPUS_MARINER_FIELD.EID.getIndexField(), (byte) 2, this.documentIDList,
				150)};
		
	}

	/**
	 * Prints sample timestamp-and-UUID names in several patterns to the console; the export path
	 * never calls it.
	 */
	public static void main(
									String[] args) throws Exception
	{
		System.out.println(new StringBuilder(String.valueOf(UtilDate.getTimestampFormat(new Timestamp(System.currentTimeMillis()), "yyyyMMdd_HHmmss_SSSSS-"))).append(UUID.randomUUID())
					.toString());
		System.out.println(new StringBuilder(String.valueOf(UtilDate.getTimestampFormat(new Timestamp(System.nanoTime()), "yyyyMMdd_HHmmss_SSSSS-"))).append(UUID.randomUUID())
					.toString());
		System.out.println(new StringBuilder(String.valueOf(UtilDate.getTimestampFormat(new Timestamp(System.nanoTime()), "yyyyMMdd_HHmmss_SSSSS-"))).append(UUID.randomUUID())
					.toString());
		System.out.println(new StringBuilder(String.valueOf(UtilDate.getTimestampFormat(new Timestamp(System.nanoTime()), "yyyyMMdd_HHmmss_SSSSS-"))).append(UUID.randomUUID())
					.toString());
		System.out.println(new StringBuilder(String.valueOf(UtilDate.getTimestampFormat(new Timestamp(System.nanoTime()), "yyyyMMdd_HHmmss_SSSSS-"))).append(UUID.randomUUID())
					.toString());

		System.out.println(new StringBuilder(String.valueOf(UtilDate.getTimestampFormat(new Timestamp(System.currentTimeMillis()), "yyyyMMdd_HHmmss_"))).append(UUID.randomUUID())
					.toString());
		System.out.println(new StringBuilder(String.valueOf(UtilDate.getTimestampFormat(new Timestamp(System.currentTimeMillis()), "yyyyMMdd_HHmmss_"))).append(UUID.randomUUID())
					.toString());
		System.out.println(new StringBuilder(String.valueOf(UtilDate.getTimestampFormat(new Timestamp(System.currentTimeMillis()), "yyyyMMdd_HHmmss_"))).append(UUID.randomUUID())
					.toString());
		System.out.println(new StringBuilder(String.valueOf(UtilDate.getTimestampFormat(new Timestamp(System.currentTimeMillis()), "yyyyMMdd_HHmmss-"))).append(UUID.randomUUID())
					.toString());

	}
}
