package kr.co.seldatix.search;

import com.seldatix.ir.client.command.CommandSearchRequest;

/**
 * Builds the common parts of the search engine queries and sets up the engine client.
 */
public class SearchQueryHelper {

	/** Milliseconds the client waits for the search engine. */
	private static final int SEARCH_TIMEOUT = 60000;

	/**
	 * Sets the client's connection settings for the engine at ip:port; called before each
	 * CommandSearchRequest is built.
	 */
	public static void setCommandSearchRequestProps(String ip, int port) {
		CommandSearchRequest.setProps(ip, port, SEARCH_TIMEOUT, 50, 50);
	}
}
