/*
 * Loads a tab-separated UTF-8 file into a temporary table, storing the second column of each line
 * as the EID with a running sequence number that starts at 1. The inserts are batched on one
 * connection with auto-commit off. The batch is executed and committed every 1,000,000 rows and
 * once more after the last line. On any exception, the work since the last commit is rolled back
 * and the exception is rethrown. The statement and connection are released through the factory,
 * and the reader is closed either way.
 */
package test.keyword;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;

import kr.co.midetix.db.ConnectionFactory;

import org.junit.Test;

public class KeywordCountTest   {
	/**
	 * Held as a field so the finally block can close it even when reading fails partway.
	 */
	BufferedReader br = null;
	String linesparator = System.getProperty("line.separator");
	
	@Test	
	public void testAuthorKeyword() throws Exception {
		System.out.println("DB CONNECTION 연결 작업");
		ConnectionFactory cf = ConnectionFactory.getInstance();
		
		System.out.println("DB CONNECTION 연결 작업 완료");
		
		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO TMP_SCOPUS_EID_INFO (SEQ, EID) ");
		sql.append("VALUES (?, ?)");
		
		int phase = 0;
		
	
		phase = 847129;
		if (phase%100 != 0) {
			phase = phase + 1;
		}		
		
				
		String fileTest = "E:\\fffff\\mc\\info.txt";
		
		Connection c = null;
		PreparedStatement pstmt = null;
		
		try {
			System.out.println("문헌 ID 임시 테이블 저장 시작");

			br = new BufferedReader(new InputStreamReader(new FileInputStream(fileTest), "UTF-8"));
			
            c = cf.getConnection();
            c.setAutoCommit(false);
            
            pstmt = c.prepareStatement(sql.toString());
            
			String line = null;
			String[] datas; 
			String eid;
			int seq = 1;
			while ( (line = br.readLine()) != null) {
				datas = line.split("\t");
				// A line with no tab throws an index exception here, which leads to the rollback
				// path.
				eid = datas[1];
				pstmt.setInt(1, seq);
				pstmt.setString(2, eid);
				pstmt.addBatch();
				
				// For example, after row 1,000,000 that batch is committed for good, so a later
				// failure rolls back only the rows added since then.
				if (seq%1000000 == 0) {
		        	pstmt.executeBatch();
		        	
		        	c.commit();
		        	System.out.println("문헌 ID 임시 테이블 저장건수 : " + seq + "건");
		        }
				seq++;
			}
			
			// Flushes the remaining rows below the next million. On an empty file, seq stays 1 and
			// the count printed is 0.
			pstmt.executeBatch();
        	
        	c.commit();
        	
        	
        	// seq has already been incremented past the last row, so the rows inserted are seq - 1.
        	System.out.println("문헌 ID 임시 테이블 저장건수 : " + (seq - 1) + "건");
			
			
			System.out.println("문헌 ID 임시 테이블 저장 완료");
		} catch (Exception e) {
            // The connection is still null if opening the file fails, because the file is opened
            // before the connection is taken.
            if ( c != null) {
                c.rollback();
            }
            e.printStackTrace();
            throw e;
        } finally {
			System.out.println("키워드 빈도수 FILE 파일 작성 완료");
			cf.release(pstmt, c);
			if (br != null) br.close();
		}
		
	}
	
	public void testIndexKeyword() throws Exception {
	
	}
	
	
}
