/*
 * Serves display names for Scopus codes and ids from reference maps loaded by a background thread
 * and from per-type name caches. The singleton's constructor starts the thread, whose run replaces
 * each empty map in turn with DAO results. The fields are volatile so readers see each
 * replacement, but until then a getter returns an empty map. getDescriptionName checks
 * CacheManager first, then the delegate affiliation map for affiliations, and only then the
 * database, caching what it found.
 */
package kr.co.midetix.web.db;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kr.co.midetix.web.db.CacheManager.CACHE_TYPE;
import kr.co.midetix.web.db.dao.ScopusTypeDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DescriptionCodeManager extends Thread {
	
	Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Each map starts empty so getters never return null while loading is still under way.
	 */
	private volatile Map<String, String> citationType = Collections.emptyMap();
	private volatile Map<String, String> sourceType = Collections.emptyMap();
	private volatile Map<String, String> asjcTypeKorea = Collections.emptyMap();
	private volatile Map<String, String> asjcTypeEng = Collections.emptyMap();
	private volatile Map<String, String> country = Collections.emptyMap();
	private volatile Map<String, String> delegateAffiliationNames = new HashMap<String, String>();	
	private static DescriptionCodeManager instance = new DescriptionCodeManager();
	
	private DescriptionCodeManager () {
		// Starting here means loading begins as soon as the class creates its instance, and
		// getInstance returns without waiting for it.
		start();
	}
	
	@Override
	public void run() {
		// cnt and total only drive the progress log, for example "3/6" after the Korean ASJC map.
		int cnt = 0;
		String total = "6";
		
		logger.info("Description 정보를 로딩하고 있습니다.");
		sourceType = ScopusTypeDao.getSourceTypeList();
		logger.info("{}/{} : source type 정보 로딩이 완료되었습니다. ", String.valueOf(++cnt), total);
		citationType = ScopusTypeDao.getCitationTypeList();
		logger.info("{}/{} : citation type 정보 로딩이 완료되었습니다. ", String.valueOf(++cnt), total);
		asjcTypeKorea = ScopusTypeDao.getAsjcDescription(true);
		logger.info("{}/{} : asjc type (kor) 정보 로딩이 완료되었습니다. ", String.valueOf(++cnt), total);
		asjcTypeEng = ScopusTypeDao.getAsjcDescription(false);
		logger.info("{}/{} : asjc type (eng) 정보 로딩이 완료되었습니다. ", String.valueOf(++cnt), total);
		country = ScopusTypeDao.getCountryCodeDescription();
		logger.info("{}/{} : country code 정보 로딩이 완료되었습니다. ", String.valueOf(++cnt), total);
		delegateAffiliationNames = ScopusTypeDao.getKistiAffiliation();
		logger.info("{}/{} : delegate affiliation 정보 로딩이 완료되었습니다. ", String.valueOf(++cnt), total);
	}
	
	public static DescriptionCodeManager getInstance() {
		return instance;
	}
	
	public Map<String, String> getCitationType() {
		return citationType;
	}
	public Map<String, String> getSourceType() {
		return sourceType;
	}
	public Map<String, String> getAsjcTypeKorea() {
		return asjcTypeKorea;
	}
	public Map<String, String> getAsjcTypeEng() {
		return asjcTypeEng;
	}
	public Map<String, String> getCountry() {
		return country;
	}
	public Map<String, String> getDelegateAffiliationNames() {
		return delegateAffiliationNames;
	}
	
	public String getDescriptionName(CACHE_TYPE type, String id) throws SQLException {
		return getDescriptionName(type, id, true);
	}
	
	/**
	 * With useDB false, a miss in both the cache and the delegate map returns null and nothing is
	 * cached.
	 */
	public String getDescriptionName(CACHE_TYPE type, String id, boolean useDB) throws SQLException {
		String result = null;
		if (id == null) return result;

		/*
		 * 캐시 확인
		 */
		result = CacheManager.getInstance().get(type, id);
		if (result != null) return result;
		
		/*
		 * 소속이면서 대표 소속인지 확인
		 */
		if (type == CACHE_TYPE.AFFILIATION) {
			result = delegateAffiliationNames.get(id);
			if (result != null) {
				CacheManager.getInstance().put(type, id, result);
				return result;
			}
		}
		
		if (useDB) {
			switch (type) {
			case AUTHOR :
				result = ScopusTypeDao.getAuthorName(id);
				break;
				
			case AFFILIATION :
				result = ScopusTypeDao.getKistiAffiliation(id);
				// An empty delegate affiliation name falls back to the plain affiliation name
				// lookup.
				if (result.length() < 1) result = ScopusTypeDao.getAffiliationName(id);
				break;
				
			case SOURCETITLE :
				result = ScopusTypeDao.getSourceTitleName(id);
				break;
			default:
				break;
			}
			// A null result is stored as "", so a later call returns "" from the cache without
			// querying again.
			CacheManager.getInstance().put(type, id, result);
		}
		
		return result;
	}
	
	public static void main(String[] args) throws SQLException {
		// Looks up one affiliation id without the database, so only the cache and the delegate map
		// are consulted.
		DescriptionCodeManager.getInstance().getDescriptionName(CACHE_TYPE.AFFILIATION, "60023813", false);
	}
}
