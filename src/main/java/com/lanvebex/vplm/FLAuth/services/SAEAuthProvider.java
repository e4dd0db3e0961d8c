package com.lanvebex.vplm.FLAuth.services;

import com.lanvebex.vplm.FLAuth.implementation.SAEAuthAccess;
import com.lanvebex.vplm.FLAuth.interfaces.ISAEAuthAccess;
import com.lanvebex.vplm.FLNav.implementation.SAESession;
import com.lanvebex.vplm.FLNav.interfaces.ISAESession;
import com.lanvebex.vplm.FLNav.services.SAETypeServices;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.IVPLMModelerBaseTemplateFactory;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.VPLMTemplateFactoryProvider;

import matrix.db.Context;

/**
 * SAE authoring specific provider static class
 */
public class SAEAuthProvider {
	
	/**
	 * @return a ISAESession
	 */
	public static ISAESession getSession(Context ctx) throws PLMxModelerException {
		// Each call builds a new session from the context; nothing is cached or shared between
		// calls.
		return new SAESession(ctx);
	}
	
	/**
	 * @return a SAE authoring access
	 */
	public static ISAEAuthAccess getAccess(ISAESession session)
	{
		return new SAEAuthAccess(session);
	}
	/**
	 * @return a SAE authoring access (create a session too)
	 */
	public static ISAEAuthAccess getAccess(Context ctx) throws PLMxModelerException
	{
		// Unlike the overload above, this one creates its own session from the context instead of
		// reusing a caller's session.
		return new SAEAuthAccess(ctx);
	}
	
	/**
	 * @return the FL modeler (Functional or Logical) according to a type
	 */
	public static IPLMCoreAbstractModeler getFLModelerForType(ISAESession session, String simpletype) {
		IPLMCoreAbstractModeler result = null;
		// A null or empty type returns null without touching the session. So does a type that is
		// neither functional nor logical.
		if(null != simpletype && !simpletype.isEmpty()) {
			// Functional is tested first, so a type that matches both gets the functional modeler.
			if(SAETypeServices.isFunctionalType(simpletype)) {
				// Modelers are looked up by the implementation class names held in the constants
				// below.
				result = session.getModeler(PLMFunctionalModelerPackage);
			} else if (SAETypeServices.isLogicalType(simpletype)) {
				result = session.getModeler(PLMLogicalModelerPackage);
			}
		}
		
		return result;
	}
	

	/**
	 * @return a vplm modeler factory template (SAE aware)
	 */
	public static IVPLMModelerBaseTemplateFactory getTemplateFactory()
	{
		return VPLMTemplateFactoryProvider.getTemplateFactory();
	}
	
	/** Modeler class for Functional library dependencies */
	public final static String PLMFunctionalModelerPackage = "com.lanvebex.vplm.functionalAuthoring.implementation.VPLMFunctionalAuthoring";
	/** Modeler class for Logical library dependencies */
	public final static String PLMLogicalModelerPackage = "com.lanvebex.vplm.logicalAuthoring.implementation.VPLMLogicalAuthoring";
}
