/*
 * Gathers platform-wide constants: numeric action and permission codes, and admin log codes paired
 * with a job-type code. It also holds a table of remaining-permission periods per date type, SMTP
 * sender settings, and Scopus index-term codes with their descriptions. Two static blocks run when
 * the class first loads, in order: the period table is filled first, then COMMON_SETTING_PROPETIES
 * is set from ScopusTypeDao.getEjianaHome with the settings path. Code that uses
 * COMMON_SETTING_PROPETIES therefore depends on that call completing during class loading.
 */
package kr.co.midetix.web.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.SortedSet;
import java.util.TreeSet;

import kr.co.midetix.web.db.dao.ScopusTypeDao;

public class UserUsePlatformDefinition {
	/**
	 * 데이터다운로드
	 */
	public static final int DATA_EXPORT = 100;

	// 기간 유형별 남은 권한 기간 값
	public static final Map<DATE_TYPE, SortedSet<Integer>> REMIAINNG_AUTH_DATE = new LinkedHashMap<UserUsePlatformDefinition.DATE_TYPE, SortedSet<Integer>>();
	static{
		// The map keeps insertion order DAY, WEEK, MONTH, and each TreeSet iterates in ascending
		// order. For example, WEEK yields 1, 2, 3 and MONTH yields 1, 3.
		SortedSet<Integer> dayValue = new TreeSet<Integer>();
		dayValue.add(1);
		SortedSet<Integer> weekValue = new TreeSet<Integer>();
		weekValue.add(1);
		weekValue.add(2);
		weekValue.add(3);
		SortedSet<Integer> monthValue = new TreeSet<Integer>();
		monthValue.add(1);
		monthValue.add(3);
		REMIAINNG_AUTH_DATE.put(DATE_TYPE.DAY, dayValue);
		REMIAINNG_AUTH_DATE.put(DATE_TYPE.WEEK, weekValue);
		REMIAINNG_AUTH_DATE.put(DATE_TYPE.MONTH, monthValue);
	}

	/* active service 권한 */
	/**
	 * 모든권한
	 */
	public static final int ACTION_SEARVICE_ALL = 100;
	/**
	 * 반출
	 */
	public static final int ACTION_EXPORT = 200;
	/**
	 * 다운로드 월별 : count : final static int ACTION_DOWNLOAD_CNT = X
	 */
	public static final int ACTION_DOWNLOAD_CNT = 201;
	/**
	 * 로그인
	 */
	public static final int ACTION_LOGIN = 300;
	/**
	 * 검색
	 */
	public static final int ACTION_SEARCHING = 400;
	/**
	 * 상세
	 */
	public static final int ACTION_DETAIL_VIEW = 500;

	// 관리자 활동 코드
	/**
	 * 전체목록 보인다.
	 */
	public static final int ACTION_VEIW_USER_MANAGEMENT = 8101;
	/**
	 * 등급 변경
	 */
	public static final int ACTION_CHANGE_USER_AUTH = 8102;
	/**
	 * 비밀번호 초기화
	 */
	public static final int ACTION_INIT_PASSWORD = 8103;
	/**
	 * 삭제
	 */
	public static final int ACTION_DELETE_USER = 8104;
	
	
	// 검색항목
	public static final int JOB_TYPE_CODE_SEARCH = 91003;
	/**
	 * These job-type codes are the second argument for ADMIN_LOG_CODE constants.
	 * JOB_TYPE_CODE_NONE is the default when no type is given.
	 */
	public static final int JOB_TYPE_CODE_FIELD = 91002;
	public static final int JOB_TYPE_CODE_USER = 91001;
	public static final int JOB_TYPE_CODE_NONE = 91004;
	
	/**
	 * 관리자 로그 활동 코드
	 */
	public static enum ADMIN_LOG_CODE {
		// 회원
		ACTION_VIEW_USER_MANAGENENT(81000),
		/**
		 * Codes are not unique across constants. ACTION_VIEW_USER_MANAGENENT and
		 * ACTION_VIEW_USER_MANAGENENT_ALL share 81000, and
		 * ACTION_VIEW_MONTH_SERVICE_USED_INFO_YEAR and ACTION_VIEW_PERSONAL_INFORMATION_SETTING
		 * share 83101. A lookup by code alone cannot tell such constants apart.
		 */
		ACTION_VIEW_USER_MANAGENENT_SEARCH(81001,JOB_TYPE_CODE_SEARCH),
		ACTION_VIEW_USER_MANAGENENT_SORT(81002,JOB_TYPE_CODE_USER),
		ACTION_VIEW_USER_MANAGENENT_ALL(81000),
		ACTION_VIEW_USER_MANAGENENT_ADMIN(81003),
		ACTION_VIEW_USER_MANAGENENT_POWER(81004),
		ACTION_VIEW_USER_MANAGENENT_GERNAL(81005),
		ACTION_VIEW_USER_MANAGENENT_WAIT(81006),
		ACTION_VIEW_USER_MANAGENENT_DEACTIVE(81007),
		ACTION_CHANGE_AUTH_USER(81101,JOB_TYPE_CODE_USER),
		ACTION_INIT_PASS_WORD_USER(81102,JOB_TYPE_CODE_USER),
		ACTION_DELETE_USERS(81103,JOB_TYPE_CODE_USER),
		
		//공통 서비스 활동
		ACTION_VIEW_MONTH_SERVICE_USED_INFO(82101),
		ACTION_VIEW_MONTH_SERVICE_USED_INFO_YEAR(83101),
		ACTION_VIEW_MONTH_SERVICE_USED_INFO_USER_SEARCH(82102,JOB_TYPE_CODE_SEARCH),
		ACTION_VIEW_MONTH_SERVICE_USED_INFO_SEARCH(82103),
		ACTION_VIEW_MONTH_SERVICE_USED_INFO_LOGIN(82104),
		ACTION_VIEW_MONTH_SERVICE_USED_INFO_EXPORT(82105),
		ACTION_VIEW_YEAR_SERVICE_USED_INFO(82201),
		ACTION_VIEW_YEAR_SERVICE_USED_INFO_USER_SEARCH(82202,JOB_TYPE_CODE_SEARCH),
		ACTION_VIEW_YEAR_SERVICE_USED_INFO_SEARCH(82203),
		ACTION_VIEW_YEAR_SERVICE_USED_INFO_LOGIN(82204),
		ACTION_VIEW_YEAR_SERVICE_USED_INFO_EXPORT(82205),
		
		//사용자 활동
		ACTION_VIEW_PERSONAL_INFORMATION_SETTING(83101),
		ACTION_PERSONAL_INFORMATION_SETTING_SAVE(83102),
		
		// 빅데이터
		ACTION_SCOPUS_BUILD_CURRENT_YEAR(84101),
		ACTION_SCOPUS_BUILD_TEN_BUILD(84201),
		ACTION_SCOPUS_BUILD_YEAR_BUILD_STATISTIC(84301);
		
		private int code;
		/**
		 * The field initializer runs before either constructor body, so constants built with one
		 * argument keep JOB_TYPE_CODE_NONE. The two-argument constructor overwrites it.
		 */
		private int typeCode = JOB_TYPE_CODE_NONE; // 검색 항목이 없으면 None
		
		private ADMIN_LOG_CODE(int code){
			this.code = code;
		}
		private ADMIN_LOG_CODE(int code, int typeCode){
			this.code = code;
			this.typeCode = typeCode;
		}
		public int getCode() {
			return code;
		}
		public int getTypeCode() {
			return typeCode;
		}
	}

	/**
	 * The SMTP sender host, address and name are fixed in code, not read from the settings
	 * properties.
	 */
	public static final String EMAIL_SMTP_HOST="203.0.113.20";
	public static final String EMAIL_SMTP_EMAIL="service-admin@mailhost.example";
	public static final String EMAIL_SMTP_NAME="SCOPUS Admin";
	
	public static final String COMMON_SETTING_PROPETIES_PATH = "config/scopus_setting.properties";
	
	/**
	 * This field is public and non-final, so any code can replace it after the static block has
	 * assigned it.
	 */
	public static Properties COMMON_SETTING_PROPETIES;
	//공통 셋팅
	static {
		// common setting
		COMMON_SETTING_PROPETIES = ScopusTypeDao.getEjianaHome(COMMON_SETTING_PROPETIES_PATH);
	}
	
	//DATE TYPE
	public static enum DATE_TYPE {
		MONTH ,
		WEEK ,
		DAY
	}
	
	public static enum SCOPUS_INDEXTERMS_DESCRIPTION {
		AUD("API Uncontrolled Term"),
		BTC("Biotechnology descriptor"),
		CCV("Compendex Descriptor"),
		CED("CIS Environmental Descriptor"),
		CFL("Compendex Free Language"),
		CMH("Compendex Mainhead"),
		CTC("Compendex Treatment code"),
		DRG("EMTREE drug term"),
		ECD("Econlit Document type"),
		ECF("Name of Festschrift Honoree"),
		ECH("Named Person"),
		ECK("Key words or phrases"),
		ESC("Econlit subject descriptor"),
		ESD("Environmental Science Descriptor"),
		FDE("Fluids Engineering Descriptors"),
		GDE("GEObase Subject Index"),
		KWD("Author keyword"),
		MED("EMTREE medical term"),
		MKW("Medline Keyword"),
		MSF("Medline SpaceFlightMission"),
		MSH("Medline descriptor"),
		PCV("PaperChem Variable"),
		PSC("PsycINFO content types"),
		PSD("PsycINFO document types"),
		PSI("PsycINFO instrumentation"),
		PSK("PsycINFO key concepts or keywords"),
		PSM("PsycINFO descriptors"),
		PSS("PsycINFO Supplemental material"),


		
		PUBID("Opsbank internal publisher id"),
		RDT("Reprint Document Title"),
		RGI("Regional Index"),
		SPC("Species index"),
		SPUID("Opsbank internal sourceprocunit id"),
		STID("Opsbank internal sourcetitle id"),
		TRC("EMTREE code"),
		WED("GEObase Subject Index for World Textile Abstracts"),
		//CSA 전용, ALL 대신 NONE 으로
		CSL("CSA Tesrm"),
		CSS("CSA Tesrm"),
		CSW("CSA Tesrm"),
		DID("CSA Dissertation"),
		GLY("CSA Gallery"),
		SID("CSA Subject Indetifier"),
		SPO("CSA Sponsor"),
		SUA("CSA Subject Artist"),
		//없는 경우
		NONE("");
			
			
		private String value;
		private SCOPUS_INDEXTERMS_DESCRIPTION(String value){
			this.value = value;
		}
		/**
		 * Descriptions are trimmed on read, so NONE returns an empty string.
		 */
		public String getValue(){
			return value.trim();
		}
		/**
		 * Enum constants are single shared instances, so this replaces the description for every
		 * user of that constant in the JVM.
		 */
		public void setValue(String value){
			this.value = value;
		}
		
		/**
		 * The input is upper-cased before the lookup, so "kwd" maps to KWD. An unknown code such
		 * as "xyz" makes valueOf throw, and a null input throws on toUpperCase. Both cases are
		 * caught and return NONE.
		 */
		public static SCOPUS_INDEXTERMS_DESCRIPTION getIndexType(String type){
			try {
				return SCOPUS_INDEXTERMS_DESCRIPTION.valueOf(type.toUpperCase());
			}catch (Exception e) {
				return NONE;
			}
		}
	}
}
