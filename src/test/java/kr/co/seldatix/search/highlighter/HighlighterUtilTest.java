/*
 * Checks that HighlighterUtil wraps query terms in the given tags, using terms from
 * QueryConverterWoS or from a hand-built wildcard map, and leaves text unchanged for a field with
 * no terms.
 */
package kr.co.seldatix.search.highlighter;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import kr.co.seldatix.search.rule.QueryConverterWoS;

public class HighlighterUtilTest {

	@Test
	public void highlightsTermsStemsAndWildcards() throws Exception {
		QueryConverterWoS qc = new QueryConverterWoS("TI=(noninvasive track) OR TI=(cardio*)");
		// The search terms go in as plain terms and the wildcard terms separately. "<q>" and
		// "</q>" are the tags placed around each match.
		HighlighterUtil highlighter = new HighlighterUtil(qc.getWildCardSearchTerms(), qc.getSearchTerms(), "<q>", "</q>", "");
		String title = "\tNoninvasive early detection of anthracycline induced cardiotoxicity in patients with hematologic malignancies using the phased tracking method";
		// The leading tab is gone from the result, and matched words keep their source case.
		// "tracking" matches through its stem "track", and "cardiotoxicity" through the wildcard
		// cardio*.
		assertEquals("<q>Noninvasive</q> early detection of anthracycline induced <q>cardiotoxicity</q> in patients with hematologic"
				+ " malignancies using the phased <q>tracking</q> method", highlighter.highlightContents("TITLE", title));
		// ABS has no terms, so the text comes back as given.
		assertEquals("no terms for it", highlighter.highlightContents("ABS", "no terms for it"));
	}

	@Test
	public void tokenOfTwoWildcardTermsIsTaggedOnce() {
		Map<String, Set<String>> wildCard = new HashMap<String, Set<String>>();
		// Both wildcards match "co-operative"; the token must be wrapped once, not nested.
		wildCard.put("TITLE", new LinkedHashSet<String>(Arrays.asList("co-op*", "co*")));
		HighlighterUtil highlighter = new HighlighterUtil(wildCard, new HashMap<String, Set<String>>(), "<q>", "</q>", "");
		assertEquals("a <q>co-operative</q> study", highlighter.highlightContents("TITLE", "a co-operative study"));
	}
}
