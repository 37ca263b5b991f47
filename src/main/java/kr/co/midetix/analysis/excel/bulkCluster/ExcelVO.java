/*
 * Holds four public strings (key, xKey, yKey, simility) with no behaviour.
 */
package kr.co.midetix.analysis.excel.bulkCluster;

public class ExcelVO {
	public String key;
	public String xKey;
	public String yKey;
	public String simility;
}
