/*
 * Result modifier that leaves both the query and the result unchanged and only writes its own
 * class name and the result's total size to standard output.
 */
package com.seldatix.ir.extension.scopus;

import com.seldatix.ir.common.exception.IRException;
import com.seldatix.ir.common.msg.protocol.query.Query;
import com.seldatix.ir.common.msg.protocol.result.Result;
import com.seldatix.ir.server.extension.IResultModifier;

public class SCOPUSResultModifier implements IResultModifier{

	@Override
	public void modify(Query query, Result result) throws IRException {
		System.out.println(this.getClass().getName());
		System.out.println(" result.getTotalSize() : " +result.getTotalSize());
	}

}
