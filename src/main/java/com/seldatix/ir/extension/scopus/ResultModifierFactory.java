/*
 * Supplies the server's result-modifier hook with a SCOPUSResultModifier, building a new one on
 * every create call.
 */
package com.seldatix.ir.extension.scopus;

import com.seldatix.ir.common.exception.IRException;
import com.seldatix.ir.server.extension.IResultModifier;
import com.seldatix.ir.server.extension.IResultModifierFactory;

public class ResultModifierFactory implements IResultModifierFactory{

	@Override
	public IResultModifier create() throws IRException {
		return new SCOPUSResultModifier();
	}

}
