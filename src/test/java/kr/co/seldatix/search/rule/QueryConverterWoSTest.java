/*
 * Checks QueryConverterWoS, which turns field-tag rules such as TI=(...) into where sets,
 * search-term maps and range filters, and rejects malformed rules with QueryConverterException.
 * The where sets are flattened to text so each case compares one string. The last test runs a
 * converted rule against a SearchServer over stubs/data.
 */
package kr.co.seldatix.search.rule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Test;

import com.seldatix.ir.common.msg.protocol.query.FilterSet;
import com.seldatix.ir.common.msg.protocol.query.Query;
import com.seldatix.ir.common.msg.protocol.query.QuerySet;
import com.seldatix.ir.common.msg.protocol.query.SelectSet;
import com.seldatix.ir.common.msg.protocol.query.WhereSet;
import com.seldatix.ir.common.msg.protocol.result.Result;
import com.seldatix.ir.server.SearchServer;

import kr.co.seldatix.search.SearchQueryHelper;
import kr.co.seldatix.search.SearchService;

public class QueryConverterWoSTest {

	/** The where sets as text: operators by name, operands as field:op:keyword. */
	static String where(String rule) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (WhereSet w : new QueryConverterWoS(rule).getWhereSet()) {
			sb.append(sb.length() > 0 ? " " : "");
			if (w.getField() == null) {
				// Operator codes are consecutive from QueryConverterWoS.AND. The code at offset 3
				// prints as an empty string.
				sb.append(new String[] { "AND", "OR", "NOT", "", "(", ")" }[w.getOperation() - QueryConverterWoS.AND]);
				continue;
			}
			// Operands print as field:operation:keywords, with keywords separated by spaces.
			sb.append(new String(w.getField())).append(':').append(w.getOperation()).append(':');
			char[][] keywords = w.getKeywords();
			for (int i = 0; i < keywords.length; i++) {
				sb.append(i > 0 ? " " : "").append(keywords[i]);
			}
		}
		return sb.toString();
	}

	@Test
	public void operatorsQuotesAndWildcards() throws Exception {
		String rule = "TI=(\"deep learning\" OR robot*) and ABS=(image NOT survey)";
		// Field groups are wrapped in parentheses. A quoted phrase stays one keyword with its
		// quotes.
		assertEquals("( IDX_TITLE:1:\"deep learning\" OR IDX_TITLE:1:robot* ) AND ( IDX_ABS:1:image NOT IDX_ABS:1:survey )", where(rule));
		QueryConverterWoS qc = new QueryConverterWoS(rule);
		// The phrase is split into words, while the NOT operand survey and the wildcard are left
		// out of the plain search terms.
		assertEquals("{TITLE=[deep, learning], ABS=[image]}", qc.getSearchTerms().toString());
		assertEquals("{TITLE=[robot*]}", qc.getWildCardSearchTerms().toString());
		// side by side is AND; a leading NOT excludes from all documents
		assertEquals("IDX_TITLE:1:oled display AND IDX_DOCTYPE:1:ar", where("TI=(oled display) DOCTYPE=(ar)"));
		// A leading NOT is turned into IDX_ALL y NOT the operand.
		assertEquals("IDX_ALL:1:y NOT IDX_TITLE:1:oled", where("NOT TI=(oled)"));
	}

	@Test
	public void multiFieldTagAndCodes() throws Exception {
		// KEY expands to an OR of two fields inside parentheses. EID uses operation 2 with one
		// keyword per id.
		assertEquals("( IDX_AUTHKEY:1:robot control OR IDX_INDEXTERMS:1:robot control ) OR IDX_EID:2:2-s2.0-1 2-s2.0-2",
				where("KEY=(robot control) OR EID=(2-s2.0-1 2-s2.0-2)"));
	}

	@Test
	public void rangeBecomesFilter() throws Exception {
		QueryConverterWoS qc = new QueryConverterWoS("TI=(oled) AND PY=(2010-2014)");
		// The PY range leaves the where sets and becomes a SORTYEAR filter.
		assertEquals("IDX_TITLE:1:oled", where("TI=(oled) AND PY=(2010-2014)"));
		FilterSet f = qc.getFilterSet()[0];
		assertEquals(3, f.getOption());
		assertEquals("SORTYEAR", f.getField());
		assertArrayEquals(new String[] { "2010", "2014" }, f.getValues());
		// With only a range left, the where sets fall back to IDX_ALL y.
		assertEquals("IDX_ALL:1:y", where("CITCOUNT=(1-5)"));
		assertEquals("CITCOUNT", new QueryConverterWoS("CITCOUNT=(1-5)").getFilterSet()[0].getField());
	}

	@Test
	public void unreadableRules() {
		// The rules include an unknown tag, unbalanced parentheses and quotes, a value without
		// parentheses, an empty group, a trailing operator, a bare word, and a range joined by OR.
		String[] rules = { "IPC=(G06A)", "TI=(a (b)", "(TI=(a)", "TI=(a))", "TITLE=deep* learning", "TI=(\"deep learning)", "TI=()",
				"TI=(a) AND", "TI=(a) oled", "TI=(a) OR PY=(2010-2014)" };
		for (String rule : rules) {
			try {
				new QueryConverterWoS(rule);
				// fail is given the rule so a wrongly accepted rule is named in the report.
				fail(rule);
			} catch (QueryConverterException e) {
				// expected
			}
		}
	}

	@Test
	public void searchWithConvertedRule() throws Exception {
		try (SearchServer server = new SearchServer(0, new File("stubs/data"))) {
			server.start();
			// the phrase leaves out "Deep reinforcement learning ..."; the range the older documents
			QueryConverterWoS qc = new QueryConverterWoS("TI=(\"deep learning\" OR graphene*) PY=(2015-2016)");
			Query q = new Query();
			q.setFrom("SCOPUS_2016");
			q.setSelect(new SelectSet[] { new SelectSet(MARINER_FIELD.SCOPUS_MARINER_FIELD.EID.getValue()) });
			q.setWhere(qc.getWhereSet());
			q.setFilter(qc.getFilterSet());
			// Sorting by SORTYEAR descending puts the 2016 document before the 2015 one.
			q.setOrderby(SearchQueryHelper.getOrderBySet("SORTYEAR:desc"));
			q.setResult(0, 9);
			QuerySet qs = new QuerySet(1);
			qs.addQuery(q);
			Result r = new SearchService().requestSearch("127.0.0.1", server.getPort(), qs).getResult(0);
			// Only the two documents matching the phrase or the wildcard remain.
			assertEquals(2, r.getTotalSize());
			assertEquals("2-s2.0-84994872417", new String(r.getResult(0, 0)));
			assertEquals("2-s2.0-84990000002", new String(r.getResult(1, 0)));
		}
	}
}
