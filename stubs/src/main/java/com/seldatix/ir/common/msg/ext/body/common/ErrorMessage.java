/*
 * Stand-in for the search engine's client library (not available): the error the server sends
 * back with a negative return code.
 */
package com.seldatix.ir.common.msg.ext.body.common;

import java.io.Serializable;

public class ErrorMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String errorMessage;

	public ErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
