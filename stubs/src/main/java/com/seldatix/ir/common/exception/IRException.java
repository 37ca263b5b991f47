/*
 * Stand-in for the search engine's client library (not available): the exception its client
 * and server extensions throw.
 */
package com.seldatix.ir.common.exception;

public class IRException extends Exception {

	private static final long serialVersionUID = 1L;

	public IRException(String message) {
		super(message);
	}
}
