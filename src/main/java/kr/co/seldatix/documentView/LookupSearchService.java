/*
 * Runs paged lookups of journal sources or affiliations on the search server for a space-separated
 * search term. Each popup method gets its query from getLookUpQuery, which picks the collection,
 * selected columns, where clauses and sort for the lookup type. The popup method then sends the
 * query and maps each returned row's first two columns into beans. Both methods store the last
 * result's total size in itemCount, so getItemCount means something only after one of them has
 * run.
 */
package kr.co.seldatix.documentView;

import com.seldatix.ir.client.command.CommandSearchRequest;
import com.seldatix.ir.common.msg.protocol.query.OrderBySet;
import com.seldatix.ir.common.msg.protocol.query.Query;
import com.seldatix.ir.common.msg.protocol.query.QuerySet;
import com.seldatix.ir.common.msg.protocol.query.SelectSet;
import com.seldatix.ir.common.msg.protocol.query.WhereSet;
import com.seldatix.ir.common.msg.protocol.result.Result;
import com.seldatix.ir.common.msg.protocol.result.ResultSet;

import java.util.LinkedList;
import java.util.List;

import kr.co.seldatix.search.SearchQueryHelper;
import kr.co.midetix.db.dao.AffiliationBean;
import kr.co.midetix.db.dao.SourceDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LookupSearchService {
	
	Logger logger = LoggerFactory.getLogger(this.getClass());
	
	private String searchTerm;
	private int currentPageNo;
	private int viewCount;
	private String ip;
	private int port;
	
	/**
	 * Filled by getSourcePopup only; the affiliation popup builds its own local list.
	 */
	private LinkedList<SourceDao> list;
	/**
	 * Total hit count reported by the last result read, not the number of rows on the page.
	 */
	private int itemCount;
	
	private static final String SOURCE_COLLECTION_NAME = "JOURNAL";
	private static final String AFFILIATION_COLLECTION_NAME = "DAFF";
	
	private String userID;
	
	private static final int SOURCE_LOOKUP = 0;
	private static final int AFFILIATION_LOOKUP = 1;
	
	public LookupSearchService(String ip, int port, String searchTerm, int currentPageNo, int viewCount, String userID) {
		this.ip = ip;
		this.port = port;
		this.searchTerm = searchTerm;
		this.currentPageNo = currentPageNo;
		this.viewCount = viewCount;
		this.userID = userID;
	}
	
	public LinkedList<AffiliationBean> getAfiiliationPopup(){
		LinkedList<AffiliationBean> list = new LinkedList<AffiliationBean>();
			
		// An empty term returns an empty list without contacting the server; a null term throws
		// here.
		if(searchTerm.length() < 1) {
			return list;
		}
		
		try {
			SearchQueryHelper.setCommandSearchRequestProps(ip, port);
			CommandSearchRequest cmd = new CommandSearchRequest(ip,port);
			ResultSet resultSet = null;
			
			// QUERY GENERATION
			QuerySet qs = getLookUpQuery(AFFILIATION_LOOKUP);
	
			// QUERY REQUEST
			int returnCode = cmd.request(qs);
		
			 if (returnCode >= 0 ){
			    resultSet = cmd.getResultSet();
			 }
		  
			 if(resultSet != null) {
				 Result[] resultlist = resultSet.getResultList();
				 Result result = null;
				 for(int k=0; k<resultlist.length; k++) {
					 result = resultlist[k];
						// Overwritten for each result, so after the loop it holds the last
						// result's total; rows are added only when that total is positive.
						itemCount = result.getTotalSize();
						if ( itemCount > 0 ){
		
							// Reads getRealSize rows, with column 0 as the affiliation id and
							// column 1 as its name, in the order getSelectSet lists them; the
							// bytes are decoded with the platform default charset and not trimmed.
							for(int i=0; i<result.getRealSize();i++){
								AffiliationBean dao = new AffiliationBean();
								String affid = new String(result.getResult(i, 0));
								dao.setAfid(affid);
								
								String affiliationName = new String(result.getResult(i, 1));
								dao.setAffiliation(affiliationName);
								
								list.add(dao);
							}
						}
					}
				if(!list.isEmpty()) {
					return list;
				}
			 }else {
				return list;
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public LinkedList<SourceDao> getSourcePopup() throws Exception {
		 // Replaced on every call, so an earlier result list is never appended to.
		 list = new LinkedList<SourceDao>();
		 
		 if(searchTerm.length() < 1) {
			 return list;
		 }
		 
		 try {
			 SearchQueryHelper.setCommandSearchRequestProps(ip, port);
			 CommandSearchRequest cmd = new CommandSearchRequest(ip,port);
			 ResultSet resultSet = null;
		 
			// QUERY GENERATION
			QuerySet qs = getLookUpQuery(SOURCE_LOOKUP);
		 
			// QUERY REQUEST
			int returnCode = cmd.request(qs);
		 
			if (returnCode >= 0 ){
		         resultSet = cmd.getResultSet();
			}
		 
			if(resultSet != null) {
					Result[] resultlist = resultSet.getResultList();
					Result result = null;
					for(int k=0; k<resultlist.length; k++) {
						result = resultlist[k];
						itemCount = result.getTotalSize();
						if ( itemCount > 0 ){
				
							for(int i=0; i<result.getRealSize();i++){
								SourceDao dao = new SourceDao();
								// Column 0 is the source id and column 1 the title, matching
								// getSelectSet's order.
								String sourceID = new String(result.getResult(i, 0));
								dao.setSource_id(sourceID);
								
								String title = new String(result.getResult(i, 1));
								dao.setSource_title(title);
								
								list.add(dao);
							}
						}
				}
			
				if(!list.isEmpty()) {
					return list;
				}
			}
		 }catch(Exception e) {
			 e.printStackTrace();
		 }
		 return list;
	}
		
	
	private QuerySet getLookUpQuery(int lookupType){
		
		logger.debug("LOOKUP TYPE : {}", lookupType);
		
		QuerySet qs = new QuerySet(1);
			
		Query q = new Query();
		
		// An unknown lookup type sets no collection, selects nothing, orders by nothing and gets
		// only the (byte) 5 entries in its where clause.
		if(lookupType == SOURCE_LOOKUP) {
			logger.debug("LOOKUP COLLECTION NAME : {}", SOURCE_COLLECTION_NAME);
			q.setFrom(SOURCE_COLLECTION_NAME);
		}else if(lookupType == AFFILIATION_LOOKUP) {
			logger.debug("LOOKUP COLLECTION NAME : {}", AFFILIATION_COLLECTION_NAME);
			q.setFrom(AFFILIATION_COLLECTION_NAME);
		}
		
		q.setSearch(true);
		q.setPrintQuery(true);
		
		SelectSet[] selectSet = getSelectSet(lookupType);
		q.setSelect(selectSet);
		
		// Splitting on single spaces turns "a  b" into "a", "", "b", and the empty term still gets
		// its own clauses.
		String[] terms = searchTerm.split(" ");
		WhereSet[] whereSet = getWhereSet(terms, lookupType);
		q.setWhere(whereSet);
		
		OrderBySet[] order = getOrderBySet(lookupType);
		q.setOrderby(order);
		
		q.setValue("userID", userID);
		qs.addQuery(q);
		
		// Page numbers start at 1 and the result range is inclusive: page 3 with viewCount 10 asks
		// for rows 20 through 29.
		int minSize = (currentPageNo-1)*viewCount;
		int maxView = currentPageNo*viewCount-1;
		
		q.setResult(minSize, maxView);  
		return qs;
	}
	
	/**
	 * Both types order by a single field, named per collection.
	 */
	private OrderBySet[] getOrderBySet(int lookupType) {
		if(lookupType == SOURCE_LOOKUP) {
			return new OrderBySet[] {
										new OrderBySet(true, "SORT_LENGH", (byte) 99)
									};
		}else if(lookupType == AFFILIATION_LOOKUP) {
			return new OrderBySet[] {
					new OrderBySet(true, "SORT_LENGTH", (byte) 99)
				};
		}else {
			return new OrderBySet[]{};
		}
		
	}

	/**
	 * Each term adds a group of five entries: a single-byte entry, the first field clause, another
	 * single-byte entry, the second field clause and a closing single-byte entry. A (byte) 5 entry
	 * then follows before the next term's group. For "a b" that makes 12 entries, trimmed to 11.
	 */
	private WhereSet[] getWhereSet(String[] terms, int lookupType) {
		
		List<WhereSet> list = new LinkedList<WhereSet>();
		
		for(String t : terms) {
			if(lookupType == SOURCE_LOOKUP) {
				list.add(new WhereSet((byte) 9));
				list.add(new WhereSet("IDX_TITLE", (byte) 2, t, 150));
				list.add(new WhereSet((byte) 6));
				list.add(new WhereSet("IDX_SOURCE_ID", (byte) 2, t, 150));
				list.add(new WhereSet((byte) 10));
			}else if(lookupType == AFFILIATION_LOOKUP) {
				list.add(new WhereSet((byte) 9));
				list.add(new WhereSet("IDX_AFID", (byte) 1, t, 150));
				list.add(new WhereSet((byte) 6));
				list.add(new WhereSet("IDX_AFFILIATION", (byte) 2, t, 150));
				list.add(new WhereSet((byte) 10));
			}
			list.add(new WhereSet((byte) 5));
		}
		// drop the trailing operator appended after the last term
		if(list.size()>1) {
			list.remove(list.size()-1);
		}
		// A term that splits into nothing, such as " ", leaves the list empty, and an empty array
		// is returned.
		return list.toArray(new WhereSet[]{});
	}





	/**
	 * Two columns per type, read back by position 0 and 1 in the popup methods.
	 */
	private SelectSet[] getSelectSet(int lookupType) {
		if(lookupType == SOURCE_LOOKUP) {
			return new SelectSet[] { new SelectSet("SOURCE_ID", (byte) 16, 300), 
									 new SelectSet("TITLE", (byte) 16, 300)
								   };
		}else if(lookupType == AFFILIATION_LOOKUP) {
			return new SelectSet[] { 
									 new SelectSet("AFID", (byte) 16, 300), 
									 new SelectSet("AFFILIATION", (byte) 16, 300),
								   };
		}else {
			return new SelectSet[] {};
		}
	}

	public int getCurrentPageNo() {
		return currentPageNo;
	}

	public int getItemCount() {
		return itemCount;
	}
}
