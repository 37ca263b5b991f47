/*
 * Starts a search server given port 0 and the stub data directory, then runs one lookup search
 * through it while capturing standard output. It then checks that the result modifier printed its
 * class name and a total of 3.
 */
package com.seldatix.ir.extension.scopus;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

import com.seldatix.ir.server.SearchServer;

import kr.co.seldatix.documentView.LookupSearchService;

/**
 * The search server calls the extension its setting (stubs/data/server.properties) names after
 * each search: SCOPUSResultModifier prints the total.
 */
public class SCOPUSResultModifierTest {

	@Test
	public void runsAfterEachSearch() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try (SearchServer server = new SearchServer(0, new File("stubs/data"))) {
			server.start();
			// Output is redirected only after start, so start-up messages are not captured; the
			// finally block restores System.out even if the search throws.
			System.setOut(new PrintStream(printed, true));
			new LookupSearchService("127.0.0.1", server.getPort(), "computing", 1, 1, "ext-test").getSourcePopup();
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		assertTrue(text, text.contains(SCOPUSResultModifier.class.getName()));
		assertTrue(text, text.contains(" result.getTotalSize() : 3"));
	}
}
