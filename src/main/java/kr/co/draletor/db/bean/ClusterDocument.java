package kr.co.draletor.db.bean;

import java.util.Map;
import java.util.TreeMap;

/**
 * 클러스터(연구영역) 하나의 수치 : 핵심논문 수, 피인용 수, 발행연도별 핵심논문 수와 인용논문 수.
 * 평균값은 이 수치로 계산하며 계산할 수 없으면(논문 0건) ArithmeticException (호출자가 0 으로 쓴다).
 */
public class ClusterDocument {
	private String clusterID = "";
	private int documentCount;
	private int citationCount;
	/** 발행연도 -> 핵심논문 수 */
	private Map<Integer, Integer> staticsPubYear = new TreeMap<Integer, Integer>();
	/** 발행연도 -> 인용논문 수 */
	private Map<Integer, Integer> staticsCitationPubYear = new TreeMap<Integer, Integer>();

	public String getClusterID() {
		return clusterID;
	}
	public void setClusterID(String clusterID) {
		this.clusterID = clusterID;
	}
	public int getDocumentCount() {
		return documentCount;
	}
	public void setDocumentCount(int documentCount) {
		this.documentCount = documentCount;
	}
	public int getCitationCount() {
		return citationCount;
	}
	public void setCitationCount(int citationCount) {
		this.citationCount = citationCount;
	}
	public Map<Integer, Integer> getStaticsPubYear() {
		return staticsPubYear;
	}
	public Map<Integer, Integer> getStaticsCitationPubYear() {
		return staticsCitationPubYear;
	}

	/** 논문당 피인용 수 */
	public double getCitationPerCount() {
		// Both counts are ints, but the division is done in double, so without this check zero
		// documents would give NaN or Infinity instead of an exception.
		if (documentCount == 0) throw new ArithmeticException("no documents");
		return (double) citationCount / documentCount;
	}

	/** 핵심논문 평균 발행연도 */
	public double getAveragePubYearDocument() {
		return averageYear(staticsPubYear);
	}

	/** 인용논문 평균 발행연도 */
	public double getAveragePubYearCiationDoc() {
		return averageYear(staticsCitationPubYear);
	}

	/**
	 * This is the mean of the years weighted by their counts. For example, {2018: 1, 2020: 3}
	 * gives (2018 + 6060) / 4 = 2019.5.
	 */
	private static double averageYear(Map<Integer, Integer> yearCounts) {
		long sum = 0;
		long count = 0;
		for (Map.Entry<Integer, Integer> e : yearCounts.entrySet()) {
			// The long cast keeps year times count from overflowing int. For example, 2020 *
			// 1,100,000 is already past Integer.MAX_VALUE.
			sum += (long) e.getKey() * e.getValue();
			count += e.getValue();
		}
		// This is reached for an empty map and also when every count is 0.
		if (count == 0) throw new ArithmeticException("no documents");
		return (double) sum / count;
	}
}
