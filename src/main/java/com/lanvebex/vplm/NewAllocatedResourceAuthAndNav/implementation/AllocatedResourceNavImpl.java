/*
 * Exposes the allocated-resource navigation queries of AllocatedResourceNav through
 * IAllocatedResourceNavItf. Each method forwards its arguments to the same-named superclass method
 * and returns that result unchanged. The queries start either from lists of source buses or from
 * target resource bus objects, and all but one return nested lists of buses. Around each call the
 * method logs entry with its arguments and logs exit with the result. On a CommonWebException it
 * records the exception with the logger's catching call, then rethrows it. Other exceptions,
 * including MatrixException where declared, propagate without the catching or exit record.
 */
package com.lanvebex.vplm.NewAllocatedResourceAuthAndNav.implementation;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.AllocatedResourceAuthAndNav.implementation.AllocatedResourceNav;
import com.lanvebex.vplm.INewAllocatedResourceManagementItf.interfaces.IAllocatedResourceNavItf;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class AllocatedResourceNavImpl extends AllocatedResourceNav implements
		IAllocatedResourceNavItf {
	/**
	 * Uses the same per-instance logger pattern as the auth implementation, named from the runtime
	 * class.
	 */
	private final XLogger _log = XLoggerFactory.getXLogger(getClass());

	public AllocatedResourceNavImpl() {
	}

	@Override
	public List<List<INavBus>> getAllocatedResourceLinksFromSource(
			Context iCurrentContext, List<INavBus> iSourceNavBusLst)
			throws CommonWebException, Exception {
		List<List<INavBus>> oSourceRsrBusObjLst = new ArrayList<List<INavBus>>();
		_log.entry(new Object[] { iCurrentContext, iSourceNavBusLst });

		try {
			// The nested list structure comes from the superclass; this layer neither flattens nor
			// inspects the inner lists.
			oSourceRsrBusObjLst = super.getAllocatedResourceLinksFromSource(
					iCurrentContext, iSourceNavBusLst);
		} catch (CommonWebException vCWE) {
			_log.catching(vCWE);
			throw vCWE;
		}

		_log.exit(oSourceRsrBusObjLst);
		return oSourceRsrBusObjLst;
	}
	
	@Override
	public List<List<INavBus>> getAllocatedResourceScopeFromSource (
			Context iCurrentContext, List<INavBus> iSourceNavBusLst)
			throws CommonWebException, Exception {
		List<List<INavBus>> oSourceRsrBusObjLst = new ArrayList<List<INavBus>>();
		_log.entry(new Object[] { iCurrentContext, iSourceNavBusLst });

		try {
			// Same source-based query shape as the link lookup above, but it calls the scope
			// variant.
			oSourceRsrBusObjLst = super.getAllocatedResourceScopeFromSource(
					iCurrentContext, iSourceNavBusLst);
		} catch (CommonWebException vCWE) {
			_log.catching(vCWE);
			throw vCWE;
		}

		_log.exit(oSourceRsrBusObjLst);
		return oSourceRsrBusObjLst;
	}

	@Override
	public List<INavBus> getConnectedCapableRscLinkList(
			Context iCurrentContext, List<INavBus> iSlctedCstbleRscNavBusLst) throws CommonWebException, Exception {
		List<INavBus> oCstbleRscNavBusLst = new ArrayList<INavBus>();
		_log.entry(new Object[] { iCurrentContext, iSlctedCstbleRscNavBusLst });
		
		try {
			// Unlike the other queries, this one returns a flat list of buses for the selected
			// resources rather than a nested list.
			oCstbleRscNavBusLst = super.getConnectedCapableRscLinkList(iCurrentContext, iSlctedCstbleRscNavBusLst);
		} catch (CommonWebException vCWE) {
			_log.catching(vCWE);
		    throw vCWE;
		}

		_log.exit(oCstbleRscNavBusLst);
		return oCstbleRscNavBusLst;
	}

	@Override
	public List<List<INavBus>> getAllocatedLinkFromTargetResources (
            final Context iCurrentContext, 
            final List<INavBusObject> iTrgtResourceLst)
            throws MatrixException,
                   CommonWebException,
                   Exception {
        List<List<INavBus>> oAllocatedLinkLst = new ArrayList<List<INavBus>>();
        _log.entry(new Object[] {iCurrentContext, iTrgtResourceLst});
        
        try {
        	// Takes bus objects rather than buses as input; the superclass's nested list is
        	// returned as is.
        	oAllocatedLinkLst = super.getAllocatedLinkFromTargetResources(iCurrentContext, iTrgtResourceLst);
        } catch (CommonWebException vCWE) {
        	_log.catching(vCWE);
        	throw vCWE;
        }
        
        _log.exit(oAllocatedLinkLst);
        return oAllocatedLinkLst;
    }
	
	@Override
	public List<List<INavBus>> getAllocatedScopeLinkFromTargetResources(
			Context iCurrentContext, List<INavBusObject> iTrgtResourceLst)
			throws MatrixException, CommonWebException, Exception {
		List<List<INavBus>> oAllocatedLinkLst = new ArrayList<List<INavBus>>();
		_log.entry(new Object[] {iCurrentContext, iTrgtResourceLst});
		
		try {
			// Scope counterpart of the target-based link lookup, with the same logging and rethrow
			// behaviour.
			oAllocatedLinkLst = super.getAllocatedScopeLinkFromTargetResources(iCurrentContext, iTrgtResourceLst);
		} catch (CommonWebException vCWE) {
			_log.catching(vCWE);
			throw vCWE;
		}
		
		_log.exit(oAllocatedLinkLst);
		return oAllocatedLinkLst;
	}

	@Override
	public List<List<INavBus>> getAllocatedFromPrimaryOrSecondary(
			Context iCurrentContext, List<INavBusObject> iTrgtDSResourceLst)
			throws MatrixException, CommonWebException, Exception {
		List<List<INavBus>> oAllocatedLinkAndScopeLst = new ArrayList<List<INavBus>>();
		_log.entry(new Object[] {iCurrentContext, iTrgtDSResourceLst});
		
		try {
			// Takes the same target-object input shape; whatever the superclass groups into the
			// nested list is passed through without change.
			oAllocatedLinkAndScopeLst = super.getAllocatedFromPrimaryOrSecondary(iCurrentContext, iTrgtDSResourceLst);
		} catch (CommonWebException vCWE) {
			_log.catching(vCWE);
			throw vCWE;
		}
		
		_log.exit(oAllocatedLinkAndScopeLst);
		return oAllocatedLinkAndScopeLst;
	}
}
