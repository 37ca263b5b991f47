/*
 * Part of the search engine stand-in (the real engine is not available): a search the server
 * cannot run, with the negative code and message it answers.
 */
package com.seldatix.ir.server;

class SearchException extends Exception {

	private static final long serialVersionUID = 1L;

	static final int UNKNOWN_COLLECTION = -1;
	static final int MALFORMED_WHERE = -2;
	static final int MALFORMED_FILTER = -3;
	static final int EXTENSION_FAILED = -4;
	static final int BAD_REQUEST = -5;

	final int code;

	SearchException(int code, String message) {
		super(message);
		this.code = code;
	}
}
