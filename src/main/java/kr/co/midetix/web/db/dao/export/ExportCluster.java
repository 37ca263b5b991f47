/*
 * Writes one text line per ExportBean, from the superclass's exportDataList, to the file the
 * superclass sets as writeFile. The constructor opens a buffered writer on that file, so super
 * must run first. flushRow flushes every thousandth row and close flushes and then closes. Write
 * and open errors become IllegalStateException, while flush and close errors are only printed.
 */
package kr.co.midetix.web.db.dao.export;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import kr.co.midetix.web.db.bean.export.ExportBean;

/**
 * 클러스터 정보를 내보낼때 만들어 여기에 썼습니다.
 * 
 * 한 줄에 EID, 탭, 참고/인용 목록 순으로 씁니다.
 */
@Deprecated
public class ExportCluster extends ExportDocumentSax {
	
	/**
	 * Opened by the constructor, which throws if the file cannot be opened.
	 */
	BufferedWriter br = null;
	private static final int CLUSTER_DATA_EXPORT = 0x01;

	public ExportCluster(String makeFileName) {
		super(makeFileName, CLUSTER_DATA_EXPORT);
		try {
			// FileWriter without the append flag replaces any file already at writeFile.
			br = new BufferedWriter(new FileWriter(this.writeFile));
		} catch (IOException e) {
			throw new IllegalStateException("cannot create the export file " + makeFileName, e);
		}
	}

	@Override
	@Deprecated
	protected void write() {
		// A null list writes nothing and raises no error.
		if(super.exportDataList != null)
			for(ExportBean eb : super.exportDataList) {
				try {
					// Both values go in through their string forms, and lines end with "\n" on
					// every platform.
					br.write(eb.getEid() + "\t" + eb.getRefCitList() + "\n");
				} catch (IOException e) {
					throw new IllegalStateException("cannot write the export file " + this.writeFile, e);
				}
			}
	}

	@Override
	@Deprecated
	public void flush() {
		if(br != null) {
			try {
				br.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	@Deprecated
	public void close() {
		flush();
		if(br != null) {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	@Deprecated
	public void flushRow(int count) {
		// Example: counts 0, 1000 and 2000 flush, while 999 does not.
		if(count % 1000 == 0) {
			try {
				br.flush();
			} catch(Exception e) {
				throw new IllegalStateException("cannot write the export file " + this.writeFile, e);
			}
		}
	}
}
