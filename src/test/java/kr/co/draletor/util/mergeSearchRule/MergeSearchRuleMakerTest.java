/*
 * Saves four numbered search rules for one user, then checks how references such as #1 are
 * replaced by the saved rule text. It also checks how references that have no saved rule are
 * dropped or reported.
 */
package kr.co.draletor.util.mergeSearchRule;

import static org.junit.Assert.assertEquals;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import kr.co.midetix.db.DbTestUtil;

/**
 * Merge rules over the saved rules of one user in H2.
 */
public class MergeSearchRuleMakerTest {

	static final String USER = "merge-user";

	@BeforeClass
	public static void saveRules() throws Exception {
		// Rule 3 itself refers to #1, and rule 4 uses the se=/ft= form with an escaped comma; the
		// rules get SEQ 1 to 4 in array order.
		String[] rules = { "TI=(oled)", "PY=(2014)", "#1 OR AU=(kim)", "se=TI=(flat\\, panel)&ft=PY=(2015)" };
		for (int i = 0; i < rules.length; i++) {
			DbTestUtil.update("insert into USER_SEARCH_RULE (USER_ID, SEQ, SEARCH_RULE) values (?, ?, ?)", USER, i + 1, rules[i]);
		}
	}

	@AfterClass
	public static void removeRules() throws Exception {
		// Runs once after all tests and removes every saved rule of the test user.
		DbTestUtil.update("delete from USER_SEARCH_RULE where USER_ID = ?", USER);
	}

	@Test
	public void makeMergeSearchRule() throws Exception {
		// A lone reference is replaced unwrapped, while several are each wrapped in parentheses,
		// e.g. #1 AND #2 gives (TI=(oled)) AND (PY=(2014)).
		assertEquals("TI=(oled)", MergeSearchRuleMaker.makeMergeSearchRule("#1", USER));
		assertEquals("(TI=(oled)) AND (PY=(2014))", MergeSearchRuleMaker.makeMergeSearchRule("#1 AND #2", USER));
		// #3 expands its own #1 in parentheses; #4 becomes its two parts joined with AND, with the
		// backslash before the comma dropped.
		assertEquals("(TI=(oled)) OR AU=(kim)", MergeSearchRuleMaker.makeMergeSearchRule("#3", USER));
		assertEquals("(TI=(flat, panel)) AND (PY=(2015))", MergeSearchRuleMaker.makeMergeSearchRule("#4", USER));
		// A reference with no saved rule (#99) is dropped along with the operator before it, yet
		// the remaining #1 stays wrapped.
		assertEquals("(TI=(oled))", MergeSearchRuleMaker.makeMergeSearchRule("#1 OR #99", USER));
	}

	@Test
	public void oneReferenceBesideOtherTerms() throws Exception {
		assertEquals("(TI=(oled)) AND AU=(kim)", MergeSearchRuleMaker.makeMergeSearchRule("#1 AND AU=(kim)", USER));
		assertEquals("AU=(kim)", MergeSearchRuleMaker.makeMergeSearchRule("#99 AND AU=(kim)", USER));
	}

	@Test
	public void missingReferencesSideBySide() throws Exception {
		assertEquals("(TI=(oled))", MergeSearchRuleMaker.makeMergeSearchRule("#1 AND #98 #99", USER));
		// checkExistSearchRule lists the missing references joined by commas; when every reference
		// exists it returns the input unchanged, as the last test shows.
		assertEquals("#98,#99", MergeSearchRuleMaker.checkExistSearchRule("#1 AND #98 #99", USER));
	}

	@Test
	public void severalReferencesToRuleWithReference() throws Exception {
		// #3 refers to #1: it is expanded, not refused
		assertEquals("((TI=(oled)) OR AU=(kim)) NOT (PY=(2014))", MergeSearchRuleMaker.makeMergeSearchRule("#3 NOT #2", USER));
	}

	@Test
	public void checkExistSearchRule() {
		assertEquals("#98,#99", MergeSearchRuleMaker.checkExistSearchRule("#1 AND #98 OR #99", USER));
		assertEquals("#1 AND #2", MergeSearchRuleMaker.checkExistSearchRule("#1 AND #2", USER));
	}
}
