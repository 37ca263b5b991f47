/*
 * Checks the older QueryConverter rule syntax: @ filter items become FilterSets, .sorting. clauses
 * become OrderBySets, and a bare term without a field is rejected. Results are rendered as short
 * text so each assertion compares one string.
 */
package kr.co.seldatix.search.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import com.seldatix.ir.common.msg.protocol.query.FilterSet;
import com.seldatix.ir.common.msg.protocol.query.OrderBySet;
import com.seldatix.ir.common.msg.protocol.query.WhereSet;

/**
 * The legacy rules' filter items (TestQueryConverterUnit covers the terms).
 */
public class QueryConverterTest {

	/**
	 * Renders each filter as option, field and values, for example "3 SORTYEAR[2010, 2014]".
	 */
	static String filters(QueryConverter qc) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (FilterSet f : qc.getFilterSet()) {
			sb.append(f.getOption()).append(' ').append(f.getField()).append(Arrays.toString(f.getValues())).append(' ');
		}
		return sb.toString().trim();
	}

	/**
	 * Renders each sort field with its direction.
	 */
	static String orders(QueryConverter qc) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (OrderBySet o : qc.getOrderBySet()) {
			sb.append(o.getField()).append(o.isAscending() ? " asc " : " desc ");
		}
		return sb.toString().trim();
	}

	@Test
	public void filterItems() throws Exception {
		QueryConverter qc = new QueryConverter("(oled).ti. @country=KOR,USA @doctype!=cp @pubyear>=2010<=2014 @citcount>=5 @daffil=\"Inha University\"");
		// A comma list gives one filter per value with option 1, "!=" gives option 2, and a range
		// gives option 3 with both ends. A lone ">=" on citcount is paired with an upper end of
		// 99999999.
		assertEquals("1 AFFILCOUNTRY[KOR] 1 AFFILCOUNTRY[USA] 2 DOCTYPE[cp] 3 SORTYEAR[2010, 2014] 3 CITCOUNT[5, 99999999] 1 DAFFIL[Inha University]",
				filters(qc));
		// the filter items leave the where clause
		assertEquals(Arrays.toString(new QueryConverter("(oled).ti.").getWhereSet()), Arrays.toString(qc.getWhereSet()));
		// filters only: the where clause matches every document
		WhereSet[] where = new QueryConverter("@asjc=1702").getWhereSet();
		// A rule with only filters gets the match-all where set IDX_ALL y.
		assertEquals("IDX_ALL y", new String(where[0].getField()) + " " + new String(where[0].getKeywords()[0]));
	}

	@Test
	public void sortingRules() throws Exception {
		QueryConverter qc = new QueryConverter("(sortyear-desc).sorting.");
		// A sorting clause alone adds no where set.
		assertEquals(0, qc.getWhereSet().length);
		assertEquals("SORTYEAR desc", orders(qc));
		// the direction may be left out (ascending) or written apart
		assertEquals("SORTYEAR asc", orders(new QueryConverter("(oled).ti. (sortyear).sorting.")));
		// "sortyear desc" with a space gives the same result as "sortyear-desc".
		assertEquals("SORTYEAR desc", orders(new QueryConverter("(oled).ti. (sortyear desc).sorting.")));
	}

	@Test
	public void termWithoutFieldsIsASyntaxError() throws Exception {
		try {
			// The bare word "robot" has no field suffix, so building the where sets fails.
			new QueryConverter("(oled).ti. robot").getWhereSet();
			fail();
		} catch (RuntimeException e) {
			// The error is identified by its code prefix, not by the full message.
			assertTrue(e.getMessage(), e.getMessage().startsWith("[ErrorCode-1002]"));
		}
	}
}
