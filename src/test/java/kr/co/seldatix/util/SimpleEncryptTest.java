/*
 * Checks that compress and decompress round-trip a search rule, and that an IP and port packed
 * together by SimpleEncrypt read back unchanged.
 */
package kr.co.seldatix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class SimpleEncryptTest {

	@Test
	public void compressRoundTrip() throws Exception {
		String rule = "((\"Sample Author, Test\").AUTHOR-NAME. OR (15723558100).AU-ID.)";
		String keys = SimpleEncrypt.compress(rule);
		assertNotEquals(rule, keys);
		assertEquals(rule, SimpleEncrypt.decompress(keys));
		assertEquals("", SimpleEncrypt.compress(""));
	}

	@Test
	public void connectInfoRoundTrip() throws Exception {
		// The IP and port go into one string and are read back by separate getters.
		String keys = SimpleEncrypt.convertConnectInfoEncrpty("127.0.0.1", 5555);
		assertEquals("127.0.0.1", SimpleEncrypt.getConnectIPInfo(keys));
		assertEquals(5555, SimpleEncrypt.getConnectPortInfo(keys));
	}
}
