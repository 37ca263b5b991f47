package kr.co.midetix.web.db.dao.export;

/**
 * <pre>
 * Scopus 데이터를 엑셀파일로 export해주기 위한 필드명 정의
 * </pre>
 */
public enum ExportField {
	/** 논문 제목 */
	TITLE,
	/** 논문 내용 */
	ABSTRACT,
	/** 년도 */
	YEAR,
	/** DOI (Digital Object Identifier) */
	DOI,
	/** 저자 키워드 */
	KEYWORD,
	/** 색인 키워드 */
	INDEX_KEYWORD,
	/** 첫번째 ASJC */
	FIRST_ASJC,
	/** ASJC */
	ASJC,
	/** 인용 개수 */
	NUMBER_CITATION,
	/** 인용 논문 EID */
	CITATION,
	/** 참고문헌 개수 */
	NUMBER_REFERENCE,
	/** 참고문헌 논문 EID */
	REFERENCE,
	/** 저자 이메일 */
	AUTHOR_EMAIL,
	/** 저자 국가코드 */
	AUTHOR_COUNTRYCODE,
	/** 저자 정보(저자IC-저자명-도시-주-국가-우편-XXXX-이메일-ID(Scopus)) */
	AUTHOR_AUTHORINFO,
	/** 저자명 */
	AUTHOR_NAME,
	/** 소속 ID */
	AFFILIATION_ID,
	/** 소속 기관명 */
	AFFILIATION_NAME,
	/** 소속 국가 */
	AFFILIATION_COUNTRY,
	/** 출판사 SRC ID */
	SOURCE_ID,
	/** 출판사 제목 */
	SOURCE_SOURCETITLE,
	/** 권 */
	SOURCE_VOLUMN,
	/** 호 */
	SOURCE_ISSUE,
	/** 페이지 */
	SOURCE_PAGE,
	/** 논문 종류(Journal등) */
	SOURCE_TYPE,
	/** 출판사명 */
	SOURCE_PUBLICSHERNAME,
	/** 국가 */
	SOURCE_COUNTRY,
	/** 인쇄판 ISSN */
	SOURCE_PISSN,
	/** 온라인 ISSN */
	SOURCE_EISSN,
	/** 연락저자 저자명 */
	CORR_AUTHORNAME,
	/** 국가코드 */
	CORR_COUNTRYCODE,
	/** 이메일 */
	CORR_EMAIL,
	/** 저자 소속 */
	CORR_AFFILIATION,
	/** 인용 타입(scopus,사용자) */
	CITATION_TYPE,
	/**	대리교신저자소속. <'"제1 저자의 국가명" 개별저자 AUTHORINFO의 "국가명"이 다를경우' 'delegate'
 											같은경우 'corress' 같은경우>	*/
	DELEGATE_AFFILIATION,
	/** 제1 저자명. */
	FIRST_AUTHOR_NAME,
	/** 제1 저자 국가코드. 개별저자 AUTHORINFO의 1번째 국가코드를 Export함. */
	FIRST_AUTHOR_COUNTRYCODE,
	/** 제1 저자 이메일. 개별저자 AUTHORINFO의 1번째 이메일을 Export함. */
	FIRST_AUTHOR_EMAIL,
	
	/**
	 * Unlike its neighbours, this field has no description of its own.
	 */
	FIRST_AFFILIATION_NAME,
	/** hcp인지 아닌지 판단하는 순위 */
	HCP_RANK,
	
	/** grant 아이디 */
	GRANT_ID,
	/** grant agencyID */
	GRANT_AGENCY_ID,
	/** grant agency acronym */
	GRANT_AGENCY_ACRONYM,
	/** grant agency */
	GRANT_AGENCY,
	/** GET SCOPUS AUTHORID */
	AUTHOR_ID,
	/** spliting data2 */
	AUTHOR_CITYGROUP,
	/** spliting data3 */
	AUTHOR_ADDRESS_PART,
	/** spliting data4 */
	AUTHOR_CITY,
	/** spliting data5 */
	AUTHOR_STATE,
	/** spliting data6 */
	AUTHOR_POSTAL_CODE,
	/** 연락저자 도시그룹 */
	CORR_CITYGROUP,
	/** 연락저자 주소 */
	CORR_ADDRESS_PART,
	/** 연락저자 도시 */
	CORR_CITY,
	/** 연락저자 주 */
	CORR_STATE,
	/** 연락저자 우편번호 */
	CORR_POSTAL_CODE,
	/** OPEN ACCESS STATUS */
	OPEN_ACCESS_STATUS,
	/** OPEN ACCESS STATUS CODE */
	OPEN_ACCESS_STATUS_CODE,
	/** OPEN ACCESS URL */
	OPEN_ACCESS_URL
}
