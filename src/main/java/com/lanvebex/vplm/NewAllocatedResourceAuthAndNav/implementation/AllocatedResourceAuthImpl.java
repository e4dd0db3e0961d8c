/*
 * Exposes the allocated-resource link operations of AllocatedResourceAuth through
 * IAllocatedResourceAuthItf by passing each call unchanged to the same-named superclass method.
 * Every method wraps that call in the same pattern: it logs entry with the context and the main
 * inputs, calls super, logs exit with the result and returns it. A CommonWebException from the
 * superclass is recorded with the logger's catching call and rethrown as is. Any other Exception
 * passes straight up without that record or an exit log. Nothing is kept between calls beyond the
 * logger.
 */
package com.lanvebex.vplm.NewAllocatedResourceAuthAndNav.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import com.lanvebex.vplm.AllocatedResourceAuthAndNav.implementation.AllocatedResourceAuth;
import com.lanvebex.vplm.INewAllocatedResourceManagementItf.interfaces.IAllocatedResourceAuthItf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class AllocatedResourceAuthImpl extends AllocatedResourceAuth implements
		IAllocatedResourceAuthItf {
	/**
	 * The logger is named after the runtime class, so a subclass logs under its own name.
	 */
	private final XLogger _log = XLoggerFactory.getXLogger(getClass());

	public AllocatedResourceAuthImpl() {
	}

	@Override
	public List<ScopeLinkOutputInfo> createAllocatedResourceScopeLink(
			final Context iCurrentContext, final List<INavBus> iSourceNavBusLst,
			final List<INavBus> iTargetNavBusLst,
			final List<IPLMDictionaryPublicInterfaceItf> iDictionaryInterface,
			final List<Map<String, Object>> iAttributesMap)
			throws CommonWebException, Exception {
		List<ScopeLinkOutputInfo> oTenancyRsrInfoLst = new ArrayList<ScopeLinkOutputInfo>();
		// Only the context and the two bus lists are logged; the dictionary interfaces and
		// attribute maps are left out of the entry record.
		_log.entry(new Object[] { iCurrentContext, iSourceNavBusLst,
				iTargetNavBusLst });

		try {
			// The returned list is whatever the superclass produces and replaces the empty list
			// created above; no filtering or copying happens here.
			oTenancyRsrInfoLst = super.createAllocatedResourceScopeLink(
					iCurrentContext,
					iSourceNavBusLst, iTargetNavBusLst, iDictionaryInterface,
					iAttributesMap);
		} catch (CommonWebException vCWE) {
			_log.catching(vCWE);
			// Rethrowing the same instance keeps the original stack trace and type for callers
			// that handle CommonWebException separately.
			throw vCWE;
		}

		_log.exit(oTenancyRsrInfoLst);
		return oTenancyRsrInfoLst;
	}

	@Override
	public List<LinkOutputAndErrorInfo> createAllocatedResourceLink(
			final Context iCurrentContext, final List<INavBus> iSourceNavBusLst,
			final List<INavBus> iTargetNavBusLst,
			final List<IPLMDictionaryPublicInterfaceItf> iDictionaryInterface,
			final List<Map<String, Object>> iAttributesMap,
			final List<INavBusObject> iFutSourceNavBusObjectLst)
			throws CommonWebException, Exception {
		List<LinkOutputAndErrorInfo> oTenancyRsrInfoLst = new ArrayList<LinkOutputAndErrorInfo>();
		// The future-source object list is also absent from the entry log, as with the scope-link
		// variant.
		_log.entry(new Object[] { iCurrentContext, iSourceNavBusLst,
				iTargetNavBusLst });

		try {
			oTenancyRsrInfoLst = super.createAllocatedResourceLink(
					iCurrentContext, iSourceNavBusLst, iTargetNavBusLst,
					iDictionaryInterface, iAttributesMap,
					iFutSourceNavBusObjectLst);
		} catch (CommonWebException vCWE) {
			_log.catching(vCWE);
			throw vCWE;
		}

		_log.exit(oTenancyRsrInfoLst);
		return oTenancyRsrInfoLst;
	}

	@Override
	public LinkOutputAndErrorInfo deleteAllocatedResourceOrAllocScopeLink(
			Context iCurrentContext, INavBus iRscCapabilityToDelete)
			throws CommonWebException, Exception {
		_log.entry(new Object[] { iCurrentContext, iRscCapabilityToDelete });
		// Starts as null, so on success the caller gets exactly the value the superclass returns.
		LinkOutputAndErrorInfo oTenancyRsrInfoLst = null;
		
		try {
			oTenancyRsrInfoLst = super.deleteAllocatedResourceOrAllocScopeLink(iCurrentContext, iRscCapabilityToDelete);
		} catch (CommonWebException vCWE) {
			_log.catching(vCWE);
			throw vCWE;
		}

		_log.exit(oTenancyRsrInfoLst);
		return oTenancyRsrInfoLst;
	}
}
