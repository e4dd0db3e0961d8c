/*
 * Declares a session over a database Context and a PLM modeler session that can be opened
 * read-only or for update, committed with or without releasing the lock, and closed.
 */
package com.lanvebex.vplm.FLNav.interfaces;

import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;

import matrix.db.Context;

public interface ISAESession
{
	/**
	 * Each commit error carries a PLM id, an error id and a message.
	 */
	interface ISAECommitError
	{
		String getPLMID();

		String getErrorId();

		String getMessage();
	}

	Context getContext();

	PLMCoreModelerSession getPLMSession();

	IPLMxCoreAccess getPLMAccess();

	ISAECommitError[] getErrors();

	String getLastError();

	boolean open(boolean forUpdate);

	void close();

	/**
	 * The boolean results of open and commit carry no detail; getErrors and getLastError are the
	 * error accessors.
	 */
	boolean commit(boolean releaseLock);

	boolean isOpened();

	boolean isUpdate();

	IPLMCoreAbstractModeler getModeler(String strType);

	boolean isNewTyping();
}
