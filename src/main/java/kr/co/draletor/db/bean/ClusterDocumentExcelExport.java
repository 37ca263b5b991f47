package kr.co.draletor.db.bean;

/**
 * 클러스터 엑셀(ClusterExcelExport) 한 블록의 내용
 */
public class ClusterDocumentExcelExport {
	/**
	 * Each block gets its own ClusterDocument, so document is never null unless a caller sets it
	 * so.
	 */
	public ClusterDocument document = new ClusterDocument();
	/** 대분류 ASJC */
	public String largeAsjc = "";
	public String asjc = "";
	/** 핵심키워드 */
	public String keyword = "";
	/** 핵심논문 */
	public String documentInfoTop = "";
	/** 국내현황 */
	public String documentInfoKorea = "";
}
