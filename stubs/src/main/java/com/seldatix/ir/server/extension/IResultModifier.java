/*
 * Stand-in for the search engine's server extension API (not available): a server extension
 * that sees (and may change) each search result before it is sent back.
 */
package com.seldatix.ir.server.extension;

import com.seldatix.ir.common.exception.IRException;
import com.seldatix.ir.common.msg.protocol.query.Query;
import com.seldatix.ir.common.msg.protocol.result.Result;

public interface IResultModifier {

	void modify(Query query, Result result) throws IRException;
}
