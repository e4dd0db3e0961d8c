/*
 * Navigates historization links from sources to targets and from targets to sources. Both methods
 * forward their arguments unchanged to the parent class, add entry and exit tracing, and apply no
 * type filtering. A CommonWebException is logged and rethrown as is.
 */
package com.lanvebex.vplm.ProcessHistoLinkManagement.implementation;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.vplm.HistorizationLinkRefRefAuthNav.implementation.HistorizationLinkRefRefNav;
import com.lanvebex.vplm.IProcessHistorizationLinkMngtItf.interfaces.IProcessHistorizationLinkNavItf;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ProcessHistorizationLinkNav extends HistorizationLinkRefRefNav implements IProcessHistorizationLinkNavItf {

	/** Tracer managed */
	private final XLogger _log = XLoggerFactory.getXLogger(getClass());
	/**
	 * busArray and isOutRef1Rev are passed through untouched, so the nesting of the returned list
	 * is whatever the parent produces.
	 */
	@Override
	public List<List<LinkRelationInformation>> getTargetReferenceFromSourceReference(Context ctx, List<INavBusObject> busArray,	boolean[] isOutRef1Rev) throws CommonWebException, Exception {
		_log.entry(ctx, busArray, isOutRef1Rev);
		// This empty list is never returned as is. Either the parent's result replaces it, or an
		// exception leaves the method before the return.
		List<List<LinkRelationInformation>>  result  = new ArrayList<List<LinkRelationInformation>>(); // Result to output
		try {
			result = super.getTargetReferenceFromSourceReference(ctx, busArray, isOutRef1Rev);
		} catch (CommonWebException cwe) {
			// The exception is recorded by the tracer and rethrown unchanged, so callers see the
			// parent's failure directly.
			_log.catching(cwe);
			throw cwe;
		}
        _log.exit(result);
		return result;
	}

	@Override
	public List<List<INavBusObject>> getSourceReferenceFromTargetReference(Context ctx, List<INavBusObject> busArray) throws CommonWebException, Exception {
		_log.entry(ctx, busArray);
		// As above, the initial empty list is always overwritten by the parent's return value.
		List<List<INavBusObject>>  result  = new ArrayList<List<INavBusObject>>(); // Result to output
		try {
			result = super.getSourceReferenceFromTargetReference(ctx, busArray);
		} catch (CommonWebException cwe) {
			// Only CommonWebException is traced. Other exceptions from the parent propagate
			// without logging or an exit trace.
			_log.catching(cwe);
			throw cwe;
		}
        _log.exit(result);
		return result;
	}

}
