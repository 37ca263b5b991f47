package kr.co.midetix.analysis.cluster.download;

import java.sql.SQLException;

/**
 * 상위 피인용 문헌의 참고/인용 문헌 쌍(EID, 참고 또는 인용 EID)을 파일로 내려받는 작업의 기반.
 * 조회 SQL 의 "@" 자리에 호출자가 ASJC 조건을 넣는다. 연도와 순위는 SQL 문자열에 들어간다
 * (호출자가 바인딩 없이 실행한다).
 */
public abstract class IDataDownload {

	/** 발행연도 범위 (포함) */
	protected int fromYear;
	protected int toYear;
	/** 상위 순위 (백분율, 이 값 이하의 RANKING) */
	protected float ranking;
	/** 0 참고문헌, 1 인용문헌, 그 외 국내(KISTI) 인용문헌 */
	protected int dataType;
	/** 파일을 쓸 폴더 (구분자로 끝나야 한다) */
	protected String saveFilePath;

	public abstract String getDownloadTableName();

	public abstract void download() throws SQLException;

	/** (EID, 참고문헌 EID) */
	public String getRefQuery() {
		return getPairQuery("REF_EID", "");
	}

	/** (EID, 인용문헌 EID) */
	public String getCitQuery() {
		return getPairQuery("CIT_EID", "");
	}

	/** (EID, 국내 인용문헌 EID) : 인용한 문헌이 국내(KISTI_YN = 'Y') 문헌인 쌍 */
	public String getKistiQuery() {
		return getPairQuery("CIT_EID", " and KISTI_YN = 'Y'");
	}

	/**
	 * With fromYear 2015, toYear 2019 and ranking 1.0, the REF_EID query reads "select EID,
	 * REF_EID from T where PUBYEAR between 2015 and 2019 and RANKING <= 1.0 and REF_EID is not
	 * null and (@) order by EID, REF_EID".
	 */
	private String getPairQuery(String pairColumn, String condition) {
		return "select EID, " + pairColumn + " from " + getDownloadTableName()
				+ " where PUBYEAR between " + fromYear + " and " + toYear
				+ " and RANKING <= " + ranking
				+ " and " + pairColumn + " is not null" + condition
				+ " and (@) order by EID, " + pairColumn;
	}
}
