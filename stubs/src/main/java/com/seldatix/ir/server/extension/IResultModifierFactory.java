/*
 * Stand-in for the search engine's server extension API (not available): the factory class the
 * server setting names; the server asks it for a modifier after each search.
 */
package com.seldatix.ir.server.extension;

import com.seldatix.ir.common.exception.IRException;

public interface IResultModifierFactory {

	IResultModifier create() throws IRException;
}
