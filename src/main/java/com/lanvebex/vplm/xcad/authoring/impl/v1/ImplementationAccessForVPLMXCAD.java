/*
 * Hands out the XCAD authoring services for business objects whose type is a kind of
 * XCADNonPSBaseRepReference. The navigation and proxy entry points each reduce their input to a
 * type name and pass it to the type-based methods. A null object therefore yields a null type, and
 * so a null implementation or false. Only requests for the internal business object authoring
 * services interface get an answer. That instance is created by reflection on first use and then
 * kept in a static field shared by all instances of this class.
 */
package com.lanvebex.vplm.xcad.authoring.impl.v1;

import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.ModelerImplementationAccessAdapter;
import com.lanvebex.platform.model.itf.IModelerImplementationAccess;
import com.lanvebex.platform.model.itf.nav.IInternalBusinessObjectAuthoringServices;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdDictionaryServices;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ImplementationAccessForVPLMXCAD extends ModelerImplementationAccessAdapter implements IModelerImplementationAccess {

	/**
	 * Holds one services instance for every caller once created; null means it has not been
	 * created yet.
	 */
	private static Object internalBusinessObjectAuthoringServicesImpl = null;
	protected static final String NON_PS_REPRESENTATION_TYPE = "XCADNonPSBaseRepReference";
	
	private Object getInternalBusinessObjectAuthoringServicesImpl() throws CommonWebException {
		if ( null == internalBusinessObjectAuthoringServicesImpl ) {
			try {
				// The class is loaded by name rather than constructed directly, and the cast to
				// the interface happens before the instance is cached.
				internalBusinessObjectAuthoringServicesImpl = (IInternalBusinessObjectAuthoringServices) Class.forName("com.lanvebex.vplm.xcad.authoring.impl.v1.VPLMXCADBusinessObjectAuthoringServices").newInstance() ;
			} catch (ClassNotFoundException | InstantiationException
					| IllegalAccessException e) {
				// Any reflection failure surfaces as CommonWebException and leaves the cache null,
				// so the next call tries again.
				throw new CommonWebException("Not able to get implementation of IInternalBusinessObjectAuthoringServices" , e);
			}
			
		}
		return internalBusinessObjectAuthoringServicesImpl ;
	}
	
	@Override
	public Object getModelerImplementation(Context context, INavBus boFrom,
			Class modelerClass) throws CommonWebException {
		
		String type = null ;
		if ( null != boFrom) {
			// The navigation object must also implement IOxIdentifiable; the type is taken from
			// its object identifier.
			type = ((IOxIdentifiable)boFrom).getOxid().getType() ;
		}
		return getModelerImplementationFromType(context, type, modelerClass) ;
	}

	@Override
	public Object getModelerImplementationFromProxies(Context context,
			IKweInstance proxyObject, Class modelerClass) throws CommonWebException {
		String type = null ;
		if ( null != proxyObject) {
			type = proxyObject.getType().getName() ;
		}
		return getModelerImplementationFromType(context, type, modelerClass) ;
	}

	@Override
	public boolean isSupporting(Context context, INavBus boFrom)
			throws CommonWebException {
		String type = null ;
		if ( null != boFrom) {
			type = ((IOxIdentifiable)boFrom).getOxid().getType() ;
		}
		return isSupportingFromType(context, type);
	}

	@Override
	public Object getModelerImplementationFromType(Context context,	String type, Class modelerClass)
			throws CommonWebException {
		// A null type, as produced by a null navigation object or proxy, means no implementation.
		if ( null == type) {
			return null;
		}
		
		// The match is on the fully qualified class name, so any other requested modeler class
		// falls through to null even for a supported type.
		if ( modelerClass.getName().equals("com.lanvebex.platform.model.itf.nav.IInternalBusinessObjectAuthoringServices") ){
			return this.getInternalBusinessObjectAuthoringServicesImpl();
		}
		
		return null;
	}

	@Override
	public boolean isSupportingFromType(Context context, String type)
			throws CommonWebException {
		if ( null == type) {
			return false;
		}

		MdDictionaryServices dictionaryServices = MdDictionaryServices.getDictionaryServices();
		try {
			// Support is decided by the dictionary's kind-of test against
			// NON_PS_REPRESENTATION_TYPE; dictionary errors are wrapped and rethrown rather than
			// treated as unsupported.
			if (dictionaryServices.isKindOf(context, type, NON_PS_REPRESENTATION_TYPE)) {
				return true;
			}
			
		} catch (MatrixException e) {
			throw new CommonWebException(e);
		}
		
		return false;
	}

}
