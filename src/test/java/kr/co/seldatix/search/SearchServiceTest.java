/*
 * Checks that SearchService.requestSearch returns the result of a query to a SearchServer over
 * stubs/data, and returns null rather than throwing when the engine answers a query on an unknown
 * collection with an error.
 */
package kr.co.seldatix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

import com.seldatix.ir.common.msg.protocol.query.Query;
import com.seldatix.ir.common.msg.protocol.query.QuerySet;
import com.seldatix.ir.common.msg.protocol.query.SelectSet;
import com.seldatix.ir.common.msg.protocol.query.WhereSet;
import com.seldatix.ir.server.SearchServer;

public class SearchServiceTest {

	/**
	 * Builds a one-query set that selects EID and asks for results 0 to 9.
	 */
	static QuerySet query(String from, WhereSet... where) {
		Query q = new Query();
		q.setFrom(from);
		q.setSelect(new SelectSet[] { new SelectSet("EID") });
		q.setWhere(where);
		q.setResult(0, 9);
		QuerySet qs = new QuerySet(1);
		qs.addQuery(q);
		return qs;
	}

	@Test
	public void requestSearchGivesNullOnAnError() throws Exception {
		try (SearchServer server = new SearchServer(0, new File("stubs/data"))) {
			server.start();
			SearchService service = new SearchService();
			int port = server.getPort();
			// IDX_ALL with keyword "y" and operation 1 matches every document in the collection.
			WhereSet all = new WhereSet("IDX_ALL", (byte) 1, "y");
			// The sample collection holds three documents.
			assertEquals(3, service.requestSearch("127.0.0.1", port, query("SCOPUS_2016", all)).getResult(0).getTotalSize());
			assertNull(service.requestSearch("127.0.0.1", port, query("NO_SUCH_COLLECTION", all)));
		}
	}
}
