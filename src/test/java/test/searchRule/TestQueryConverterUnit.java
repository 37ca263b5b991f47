/*
 * Exercises QueryConverter.getWhereSet on query strings. One test passes well-formed queries and
 * succeeds if none of them throws. Each Err test passes a malformed query and succeeds only if an
 * exception is thrown. The results are never inspected, and setUp and tearDown do nothing.
 */
package test.searchRule;

import kr.co.seldatix.search.rule.QueryConverter;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TestQueryConverterUnit {
	
	@Before
	public void setUp() throws Exception {
		
	}

	@Test
	public void testQueryConverter() throws Exception {
		// Each call must only complete without throwing. The returned value is discarded.
		new QueryConverter("(\"Departments of Cell Biology and Medicine\").AFFIL.").getWhereSet();
		new QueryConverter("(oled2).ti.abs. ((oled3).srctitle.)").getWhereSet();
		new QueryConverter("((1234 OR 1235 OR 3210).asjc.)").getWhereSet();
		new QueryConverter("((1234 1235 3210).asjc.)").getWhereSet();
		new QueryConverter("(61349153734 OR 68149105752 OR 62549115236).eid.").getWhereSet();
		new QueryConverter("(\"Inha University\").daffil.").getWhereSet();	
		new QueryConverter("(2805 or 12*).FIRST-ASJC.").getWhereSet();
		new QueryConverter("(cytosol non specific).indexterms.").getWhereSet();
		
		
		// Combines a field chain of two names with a second clause joined by AND.
		new QueryConverter("((\"OLED\").title.key.) AND (DEU).affilcountry.").getWhereSet();
		
		new QueryConverter("(\"Doe, J.A.\").AUTHOR-NAME.").getWhereSet();
		
		new QueryConverter("((title).TITLE.ABS.KEY.) AND ((1600).FIRSTASJC. (CHN).AFFILCOUNTRY.)").getWhereSet();
	}
	
	@Test
	public void testQueryConverterErr1() throws Exception {
		try {
			// The bare 2013.pubyear. term lacks the parentheses that the accepted queries put
			// around every term.
			new QueryConverter("(oled2).ti.abs. (((oled3).srctitle. OR (1234).asjc.) 2013.pubyear.)").getWhereSet();
			// Assert.fail throws AssertionError, which is not an Exception. It escapes the catch
			// and fails the test when the query is accepted.
			Assert.fail();
		} catch (Exception e) {
			Assert.assertTrue(true);
		}
	}
	
	@Test
	public void testQueryConverterErr2() throws Exception {
		try {
			// The first term has no parentheses, and the last field chain lacks its closing dot.
			new QueryConverter(" oled.ti.abs. (oled2).ti.abs").getWhereSet();
			Assert.fail();
		} catch (Exception e) {
			Assert.assertTrue(true);
		}
	}
	
	@Test
	public void testQueryConverterErr3() throws Exception {
		try {
			// Differs from an accepted query only by the missing final dot after abs.
			new QueryConverter("(oled2).ti.abs").getWhereSet();
			Assert.fail();
		} catch (Exception e) {
			Assert.assertTrue(true);
		}
	}
	
	@Test
	public void testQueryConverterErr4() throws Exception {
		try {
			// The inner srctitle and asjc chains lack their closing dots.
			new QueryConverter("(oled2).ti.abs. ((oled3).srctitle OR (1234).asjc)").getWhereSet();
			Assert.fail();
		} catch (Exception e) {
			Assert.assertTrue(true);
		}
	}
	@Test
	public void testQueryConverterErr5() throws Exception {
		try {
			// Both field chains lack their closing dots.
			new QueryConverter(" (oled).ti.abs (oled2).srctitle").getWhereSet();
			Assert.fail();
		} catch (Exception e) {
			Assert.assertTrue(true);
		}
	}
	
	@Test
	public void testQueryConverterErr6() throws Exception {
		try {
			// Two opening parentheses face one closing one.
			new QueryConverter("((oled).ti.").getWhereSet();
			Assert.fail();
		} catch (Exception e) {
			Assert.assertTrue(true);
		}
	}
	
	@Test
	public void testQueryConverterErr7() throws Exception {
		try {
			// Appends @-prefixed filters after the field chain, and that tail must make parsing
			// fail.
			new QueryConverter("(((sound* OR noise* OR acoustic*) (apart* OR build*))).ti. @country=USA @pby>=1900<=2012 @kw='Buildings,Structural Design,Building,Office Buildings,Design,Project Management,Building Codes,Structural Analysis,Methodology,Optimization,Research,Tall Buildings,Architectural Design,In-buildings,Construction Industry,Civil Engineering,Building Materials' @asjc='2215,2205,2200,2216,1909,1507,2213,2611,2500,1606,1600,2308,1408'").getWhereSet();
			Assert.fail();
		} catch (Exception e) {
			e.printStackTrace();
			Assert.assertTrue(true);
		}
	}
	@After
	public void tearDown() throws Exception {
		
	}

}
