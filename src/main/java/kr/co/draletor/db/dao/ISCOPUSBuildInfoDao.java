/*
 * Declares five read queries for build statistics: three return SCOPUSBuildInfo lists, two of them
 * filtered by a SCOPUSBuildParam, and two return plain String lists.
 */
package kr.co.draletor.db.dao;

import java.util.List;

import kr.co.draletor.db.mybatis.SCOPUSBuildInfo;
import kr.co.draletor.db.mybatis.SCOPUSBuildParam;

public interface ISCOPUSBuildInfoDao {
	public List<SCOPUSBuildInfo> selectCurrentBuildYearInfo();
	public List<SCOPUSBuildInfo> selectBuildYearInfo(SCOPUSBuildParam param);
	public List<SCOPUSBuildInfo> selectBuildYearStatisticsInfo(SCOPUSBuildParam param);
	public List<String> selectBuildYear();
	public List<String> selectBuildDate();
}
