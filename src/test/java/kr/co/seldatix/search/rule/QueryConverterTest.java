package kr.co.seldatix.search.rule;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.seldatix.ir.common.msg.protocol.query.FilterSet;
import com.seldatix.ir.common.msg.protocol.query.WhereSet;

/**
 * The legacy rules' filter items (the moved TestQueryConverterUnit covers the terms).
 */
public class QueryConverterTest {

	static String filters(QueryConverter qc) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (FilterSet f : qc.getFilterSet()) {
			sb.append(f.getOption()).append(' ').append(f.getField()).append(Arrays.toString(f.getValues())).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void filterItems() throws Exception {
		QueryConverter qc = new QueryConverter("(oled).ti. @country=KOR,USA @doctype!=cp @pubyear>=2010<=2014 @citcount>=5 @daffil=\"Inha University\"");
		assertEquals("1 AFFILCOUNTRY[KOR] 1 AFFILCOUNTRY[USA] 2 DOCTYPE[cp] 3 SORTYEAR[2010, 2014] 3 CITCOUNT[5, 99999999] 1 DAFFIL[Inha University]",
				filters(qc));
		// the filter items leave the where clause
		assertEquals(Arrays.toString(new QueryConverter("(oled).ti.").getWhereSet()), Arrays.toString(qc.getWhereSet()));
		// filters only: the where clause matches every document
		WhereSet[] where = new QueryConverter("@asjc=1702").getWhereSet();
		assertEquals("IDX_ALL y", new String(where[0].getField()) + " " + new String(where[0].getKeywords()[0]));
	}
}
