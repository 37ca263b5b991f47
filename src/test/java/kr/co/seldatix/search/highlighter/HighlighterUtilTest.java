package kr.co.seldatix.search.highlighter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import kr.co.seldatix.search.rule.QueryConverterWoS;

public class HighlighterUtilTest {

	@Test
	public void highlightsTermsStemsAndWildcards() throws Exception {
		QueryConverterWoS qc = new QueryConverterWoS("TI=(noninvasive track) OR TI=(cardio*)");
		HighlighterUtil highlighter = new HighlighterUtil(qc.getWildCardSearchTerms(), qc.getSearchTerms(), "<q>", "</q>", "");
		String title = "\tNoninvasive early detection of anthracycline induced cardiotoxicity in patients with hematologic malignancies using the phased tracking method";
		assertEquals("<q>Noninvasive</q> early detection of anthracycline induced <q>cardiotoxicity</q> in patients with hematologic"
				+ " malignancies using the phased <q>tracking</q> method", highlighter.highlightContents("TITLE", title));
		assertEquals("no terms for it", highlighter.highlightContents("ABS", "no terms for it"));
	}
}
