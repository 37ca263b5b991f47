/*
 * Reads tab-separated lines through one prepared insert on a ConnectionFactory connection with
 * auto-commit off, so rows are stored only when a batch is flushed and committed. Any exception
 * rolls back whatever was not yet committed, and the finally block releases the statement, the
 * connection and the reader.
 */
package test;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;

import kr.co.midetix.db.ConnectionFactory;

public class TestDeleteDB {


    static ArrayList<String> eidList = new ArrayList<String>();

    /**
     * info.txt 의 id, eid 목록을 EID_INFO_PARSINGINFO 테이블에 배치로 적재한다.
     */
    public static void main(String[] args) throws Exception{
        
      ConnectionFactory  fac = ConnectionFactory.getInstance();
      Connection conn = null;
      PreparedStatement pstmt = null;
      BufferedReader br = null;
      
      try{
          br =new BufferedReader(new InputStreamReader(new FileInputStream("e:\\SCOPUS LOG\\info.txt")));
          String line = null;
          int i=0;
          StringBuffer sql = new StringBuffer();
          sql.append("INSERT INTO EID_INFO_PARSINGINFO VALUES (?, ?)");
          conn = fac.getConnection();
          pstmt = conn.prepareStatement(sql.toString());
          conn.setAutoCommit(false);
          
          while((line=br.readLine())!=null){
              
            // A line with fewer than two tab fields throws ArrayIndexOutOfBoundsException, and a
            // non-numeric id throws NumberFormatException; both end the load in the catch.
            String[] ar = line.split("\t");

            String id = ar[0].trim();
            String eid =ar[1].trim();

            pstmt.setInt(1, Integer.parseInt(id));
            pstmt.setString(2, eid);
            pstmt.addBatch();

            
            // i is tested before the increment, so at i=99999 the batch holds 100000 rows and
            // flushes after rows 100000, 200000 and so on.
            if(i%100000==99999){
                pstmt.executeBatch();
                conn.commit();  
            }       
            i++;
          }
          
          pstmt.executeBatch();
          conn.commit();          

      }catch(Exception e){         
          e.printStackTrace();
          if(conn!=null){
              // Undoes only rows added since the last commit; chunks already committed stay in the
              // table.
              conn.rollback();                
          }         
      }finally{        
          // Runs after commit or rollback.
          fac.release(pstmt, conn);
          if (br != null) br.close();
      }
        
    }

}
