/*
 * Joins two tab-separated UTF-8 files and prints the result. One file maps an ISSN to a code in
 * top1PISSN. The other maps each EID to an ISSN in scopusInfo. Both must be loaded before main
 * walks scopusInfo, printing one row per EID and flagging EIDs whose ISSN appears in the first
 * file.
 */
package test.scopus;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ScopusExcel {
	Map<String, String> top1PISSN = new HashMap<String, String>();
	/**
	 * Insertion order makes output follow the file order of each EID's first appearance.
	 * Re-putting an existing key does not move it.
	 */
	Map<String, String> scopusInfo = new LinkedHashMap<String, String>();
	
	public void top1ISSN() throws Exception {
		BufferedReader br = null;
		try {
			br = new BufferedReader(
					new InputStreamReader(new FileInputStream("E:/1%ISSN.txt"), "UTF-8"));
			String line = null;
			String[] ar;
			while ( (line = br.readLine()) != null) {
				ar = line.split("\t", -1);
				// Keys are trimmed, like the ISSNs read by topScopus, so the lookups in main
				// compare trimmed values. A line without a tab throws, and the exception is
				// printed and rethrown.
				top1PISSN.put(ar[0].trim(), ar[1].trim());
			}			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (br != null) br.close();
		}
	}
	
	public void topScopus() throws Exception {
		BufferedReader br = null;
		try {
			br = new BufferedReader(
					new InputStreamReader(new FileInputStream("E:/scopus1.txt"), "UTF-8"));
			String line = null;
			String[] ar;
			while ( (line = br.readLine()) != null) {
				ar = line.split("\t", -1);
				// The -1 limit keeps a trailing empty second column as ""; duplicate EIDs keep the
				// last ISSN.
				scopusInfo.put(ar[0].trim(), ar[1].trim());
			}			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (br != null) br.close();
		}
	}
	
	
	public static void main(String[] args) throws Exception {
		ScopusExcel e = new ScopusExcel();
		e.top1ISSN();
		e.topScopus();
		
		Set<String> eids = e.scopusInfo.keySet();
		
		String issn;
		String asjc; 
		String topJ;
		for (String eid : eids) {
			issn = e.scopusInfo.get(eid);
			asjc = "";
			topJ = "";
			// For example, an ISSN mapped to 1234 prints the EID, the ISSN, ○ and 1234_j. An
			// unmatched ISSN leaves the last two fields empty.
			if (e.top1PISSN.containsKey(issn)) {
				asjc = e.top1PISSN.get(issn) + "_j";
				topJ = "○";
			}
			System.out.println(eid + "\t" + issn + "\t" + topJ + "\t" + asjc);
		}
		
	}
}
