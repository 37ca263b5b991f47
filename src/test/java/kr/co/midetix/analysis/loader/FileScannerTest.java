/*
 * Checks that FileScanner reads a file line by line in the default charset or a named one. It also
 * checks that a missing file behaves like an empty one instead of throwing.
 */
package kr.co.midetix.analysis.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class FileScannerTest {

	@Test
	public void readsLines() throws Exception {
		File f = File.createTempFile("scanner", ".txt");
		f.deleteOnExit();
		// Files.write with no charset writes UTF-8, one line per list item.
		Files.write(f.toPath(), Arrays.asList("first", "second"));
		FileScanner scanner = new FileScanner(f.getAbsolutePath());
		assertEquals("first", scanner.nextLine());
		assertEquals("second", scanner.nextLine());
		assertFalse(scanner.hasNextLine());
		scanner.close();
	}

	@Test
	public void readsGivenCharset() throws Exception {
		File f = File.createTempFile("scanner", ".txt");
		f.deleteOnExit();
		// The Korean text is written in EUC-KR, so it reads back correctly only if the scanner
		// decodes with that same charset.
		Files.write(f.toPath(), Arrays.asList("한글 EUC-KR"), Charset.forName("EUC-KR"));
		FileScanner scanner = new FileScanner(f.getAbsolutePath(), "EUC-KR");
		assertEquals("한글 EUC-KR", scanner.nextLine());
		assertFalse(scanner.hasNextLine());
		scanner.close();
	}

	@Test
	public void missingFile() {
		// close is still called on a scanner that never opened a file, and it must not fail.
		FileScanner scanner = new FileScanner(new File("target/no-such-file.txt").getAbsolutePath());
		assertFalse(scanner.hasNextLine());
		assertNull(scanner.nextLine());
		scanner.close();
	}
}
