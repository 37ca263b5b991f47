/*
 * Exports pairs of identifiers from the database into tab-separated text files, one file per entry
 * of an ordered map from a name to an SQL condition fragment. For each entry, download picks the
 * reference, citation or third query by dataType, puts the fragment in place of every "@", runs it
 * on one shared connection, and writes columns 1 and 2 of each row as one line. The writer,
 * statement and result set are closed after each entry, and the finally block closes whatever is
 * still open, including the connection.
 */
package kr.co.midetix.analysis.cluster.download;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;

import kr.co.midetix.db.ConnectionFactory;

public class ASJCDataDownload extends IDataDownload {

	LinkedHashMap<String, String> asjcInfo=new LinkedHashMap<String, String>();
	public ASJCDataDownload(int year, float ranking, int _dataType, LinkedHashMap<String, String> asjcInfo, String saveFilePath) {
		// Ends the year range at the current calendar year, read when the object is built.
		this(year, Calendar.getInstance().get(Calendar.YEAR), ranking, _dataType, asjcInfo, saveFilePath);
	}
	
	public ASJCDataDownload(int fromYear, int toYear, float ranking, int _dataType, LinkedHashMap<String, String> asjcInfo, String saveFilePath) {
		this.fromYear=fromYear;
		this.toYear=toYear;
		this.ranking=ranking;
		this.asjcInfo=asjcInfo;
		this.dataType=_dataType;
		this.saveFilePath=saveFilePath;
		
		// The directory is made up front. download joins saveFilePath and the file name with no
		// separator, so the path needs a trailing separator for the files to land inside it.
		File dir=new File(this.saveFilePath);
		if(!dir.isDirectory())
			dir.mkdirs();
	}
	@Override
	public String getDownloadTableName() {
		return "SCOPUS_TOP_ASJC_CIT";
	}
	
	
	@Override
	public void download() throws SQLException {
		Connection conn=null;
		PreparedStatement psmt=null;
		ResultSet rs=null;
		
		BufferedWriter bw=null;
		
		try {
			ConnectionFactory cf = null;
			
			cf=ConnectionFactory.getInstance();
			conn=cf.getConnection();
			
			String query="";
			
			Iterator<String> itor=asjcInfo.keySet().iterator();
			while(itor.hasNext()){
				String key=itor.next();
				String asjcWhereCondition=asjcInfo.get(key);
				// A null condition skips the key, and no file is created for it.
				if(asjcWhereCondition==null)
					continue;
				String fileName=key;
				// Example: key "1700", dataType 1 and ranking 5 give "1700_citation_top5.0.txt",
				// because the float prints with a decimal part. Any dataType other than 0 or 1
				// takes the last branch.
				if(this.dataType==0){
					fileName+="_reference_top"+this.ranking+".txt";
					query=getRefQuery().replaceAll("@", asjcWhereCondition);
				}else if(this.dataType==1){
					fileName+="_citation_top"+this.ranking+".txt";
					query=getCitQuery().replaceAll("@", asjcWhereCondition);
				}else{
					fileName+="_kisti_top"+this.ranking+".txt";
					query=getKistiQuery().replaceAll("@", asjcWhereCondition);
				}
				try {
					bw=new BufferedWriter(new FileWriter(new File(this.saveFilePath+fileName)));
				} catch (IOException e1) {
					e1.printStackTrace();
					// If the file cannot be opened, the key is skipped and its query is never run.
					continue;
				}
				System.out.println("======== Execute ASJC Data Type ========== ");
				System.out.println(query);
				psmt=conn.prepareStatement(query);
				rs=psmt.executeQuery();
				int cnt=0;
				while(rs.next()){
					String eid=rs.getString(1);
					String cit_ref_eid=rs.getString(2);
					try {
						bw.write(eid + "\t" + cit_ref_eid +"\n");
					} catch (IOException e) {
						e.printStackTrace();
					}
					// cnt counts the rows written before the current one, so the first message,
					// "write 10000", appears after the 10,001st row.
					if( cnt != 0 && cnt % 10000 == 0 ){
						System.out.println( key + " : write " + cnt);
					}
					cnt++;
				}
				System.out.println(key+" : write success fileName : " + fileName);
				try {
					bw.flush();
					bw.close();
					// Setting these to null keeps the finally block from closing them a second
					// time.
					bw = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
				rs.close();
				rs = null;
				psmt.close();
				psmt = null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// The error is printed and rethrown, and the finally block still releases the
			// resources.
			throw e;
		}finally{
			if(rs!=null)
				rs.close();
			if(psmt!=null)
				psmt.close();
			if(conn!=null)
				conn.close();
			if(bw != null){
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

}
