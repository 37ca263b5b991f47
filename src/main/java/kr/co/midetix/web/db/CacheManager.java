/*
 * Keeps three in-memory string caches, one each for author, affiliation and source title names,
 * behind an eagerly created singleton. Callers pick a cache with a CACHE_TYPE value: put stores an
 * entry and get reads it back, and both ignore a null key. The loader attached to each cache
 * supplies no values, so entries exist only after put, and get reports a miss as null.
 */
package kr.co.midetix.web.db;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.concurrent.TimeUnit;

public class CacheManager {
	
	private static CacheManager instance = new CacheManager();
	
	public static enum CACHE_TYPE {
		AUTHOR,
		AFFILIATION,
		SOURCETITLE
	}
	
	LoadingCache<String, String> authorNames;
	LoadingCache<String, String> affiliationNames;
	LoadingCache<String, String> sourceTitleNames;
	
	private final int _MAXSIZE = 10000; // entry 최대 크기, default 10K
	private final int _EXPIRE = 30;	// entry expire time, default 30 day
	
	/** 기본 컨스트럭터 */
	private CacheManager() {
		authorNames = createCache();
		affiliationNames = createCache();
		sourceTitleNames = createCache();
	}
	
	/** getter */
	public static CacheManager getInstance() {
		return instance;
	}
	
	/** LoadingCache 생성 */
	private LoadingCache<String, String> createCache() {
		// Once a cache holds 10000 entries it starts evicting, and each entry expires 30 days
		// after it was last written. Because load returns null, Guava's getUnchecked throws on a
		// miss instead of caching anything, and get catches that.
		return CacheBuilder.newBuilder().maximumSize(_MAXSIZE).expireAfterWrite(_EXPIRE, TimeUnit.DAYS).build(new CacheLoader<String, String>() {
			@Override
			public String load(String paramString) throws Exception {
				return null;
			}
		});
	}
	
	/**
	 * 캐시맵에 엔트리 생성
	 * @param type 
	 * @param key
	 * @param value
	 */
	public void put(CACHE_TYPE type, String key, String value) {
		if (key == null) return;
		if (value == null) value = "";	// if value is null, then save a empty string 
		// Storing "" rather than skipping the entry keeps a lookup that found nothing cached, so a
		// later get returns "" for it instead of null.
		switch (type) {
		case AUTHOR :
			if (authorNames == null) return;
			authorNames.put(key, value);
			break;
			
		case AFFILIATION :
			if (affiliationNames == null) return;
			affiliationNames.put(key, value);
			break;
			
		case SOURCETITLE :
			if (sourceTitleNames == null) return;
			sourceTitleNames.put(key, value);
			break;
			
		default:
			break;
		}
		
	}
	
	/** 
	 * 캐시 읽기
	 * @param type CACHE_TYPE
	 * @param key
	 * @return
	 */
	public String get(CACHE_TYPE type, String key) {
		
		if (key == null) return null;
		
		try {
			switch (type) {
			case AUTHOR :
				if (authorNames == null) return null;
				return authorNames.getUnchecked(key);
				
			case AFFILIATION :
				if (affiliationNames == null) return null;
				return affiliationNames.getUnchecked(key);
				
			case SOURCETITLE :
				if (sourceTitleNames == null) return null;
				return sourceTitleNames.getUnchecked(key);
				
			default:
				return null;
			}
			
		} catch (Exception e) {
			// A miss makes getUnchecked throw because the loader returned null; that, like any
			// other failure, becomes null here.
			return null;
		}
		
	}
}
