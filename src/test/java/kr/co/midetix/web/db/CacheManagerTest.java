/*
 * Checks that the CacheManager singleton keeps a separate map per cache type, and how it handles
 * null keys and null values. The instance is shared, so entries from one test remain for the next.
 */
package kr.co.midetix.web.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import kr.co.midetix.web.db.CacheManager.CACHE_TYPE;

import org.junit.Test;

public class CacheManagerTest {

	CacheManager cache = CacheManager.getInstance();

	@Test
	public void putAndGetPerType() {
		cache.put(CACHE_TYPE.AUTHOR, "cache-1", "Author One");
		cache.put(CACHE_TYPE.SOURCETITLE, "cache-1", "Source One");
		assertEquals("Author One", cache.get(CACHE_TYPE.AUTHOR, "cache-1"));
		assertEquals("Source One", cache.get(CACHE_TYPE.SOURCETITLE, "cache-1"));
		assertNull(cache.get(CACHE_TYPE.AFFILIATION, "cache-1"));
	}

	@Test
	public void nullKeyAndValue() {
		// A null key is not stored, as the get below returns null.
		cache.put(CACHE_TYPE.AUTHOR, null, "ignored");
		assertNull(cache.get(CACHE_TYPE.AUTHOR, null));
		cache.put(CACHE_TYPE.AFFILIATION, "cache-2", null);
		// A null value is stored and read back as an empty string.
		assertEquals("", cache.get(CACHE_TYPE.AFFILIATION, "cache-2"));
	}
}
