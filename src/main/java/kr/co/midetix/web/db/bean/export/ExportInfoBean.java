/*
 * Wraps one message string, which the constructor sets and getContents reads back; there is no
 * setter, and a null argument is stored as given.
 */
package kr.co.midetix.web.db.bean.export;

import java.io.Serializable;

/**
 * 세션에 두는 export 진행 상황 메시지
 */
public class ExportInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String contents;

	public ExportInfoBean(String contents) {
		this.contents = contents;
	}

	public String getContents() {
		return contents;
	}
}
