package kr.co.seldatix.search;

import com.seldatix.ir.client.command.CommandSearchRequest;
import com.seldatix.ir.common.exception.IRException;
import com.seldatix.ir.common.msg.ext.body.common.ErrorMessage;
import com.seldatix.ir.common.msg.protocol.query.QuerySet;
import com.seldatix.ir.common.msg.protocol.result.ResultSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends a query set to the search engine.
 */
public class SearchService {

	Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Returns the engine's result set, or null when the engine answers a negative code (its error
	 * message is logged).
	 */
	public ResultSet requestSearch(String ip, int port, QuerySet querySet) throws IRException {
		// The client settings live on the class, so they are reset to this engine right before
		// each request.
		SearchQueryHelper.setCommandSearchRequestProps(ip, port);
		CommandSearchRequest cmd = new CommandSearchRequest(ip, port);
		int returnCode = cmd.request(querySet);
		// Zero counts as success.
		if (returnCode >= 0) {
			return cmd.getResultSet();
		}
		ErrorMessage message = cmd.getException();
		// The engine may give no error message, in which case an empty text is logged.
		logger.error("search engine error code : {}, {}", returnCode, message == null ? "" : message.getErrorMessage());
		return null;
	}
}
