/*
 * Creates one PLM object from a proxy and returns it as a knowledge instance. The proxy is created
 * in the database through MdProxyServices, which returns an id, and the converter service then
 * turns that single id into a wrapper object. Any failure along the way ends as a
 * CommonWebException: a missing converter, an empty id, or a conversion that does not give exactly
 * one result.
 */
package com.lanvebex.vplm.xcad.authoring.impl.v1;

import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.InternalBusinessObjectAuthoringServicesAdapter;
import com.lanvebex.platform.model.implement.MdProxyServices;
import com.lanvebex.platform.model.itf.IMdConvertServices;
import com.lanvebex.platform.model.itf.nav.IInternalBusinessObjectAuthoringServices;
import com.lanvebex.platform.model.services.MdConvertServicesProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class VPLMXCADBusinessObjectAuthoringServices  extends InternalBusinessObjectAuthoringServicesAdapter implements IInternalBusinessObjectAuthoringServices {

	@Override
	public IKweInstance newPLMObject(Object contextAsUncatalogedObject, IKweInstance proxy, Map<String, IKweValue>params) throws CommonWebException {
		if ( null == proxy) {
			// A null proxy is rejected before any service is looked up.
			throw new CommonWebException(CommonWebException.castFailed_ErrorCode	, new String[] {"IKweInstance"},"proxy is null"); 
		}
		IKweInstance obj = null ;
		
		try {
			//	Find the converter
			IMdConvertServices convertServices = MdConvertServicesProvider.getConvertServices();
			if ( null == convertServices ) {
				throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode	, new String[] {"IMdConvertServices"}, "convertServices not found");
			}
			// The context arrives untyped; an object that is not a Context fails this cast and is
			// rethrown wrapped as CommonWebException.
			Context context = (Context) contextAsUncatalogedObject;
			//	create the object
			String id = MdProxyServices.doCreate(context, proxy);
			List<IKweValue>objects = new ArrayList<IKweValue>();
			List<String>id2sConvert = new ArrayList<String>();
			id2sConvert.add(id);

			if (null == id || id.isEmpty()) {
				throw new CommonWebException(CommonWebException.creationtFailed_ErrorCode	, "object creation failed"); 
			}
			objects = convertServices.convertIDsInLWCKweKernelObjectWrappers(context, id2sConvert);

			// Exactly one result is expected because exactly one id was converted; a null list or
			// any other count means the creation failed.
			if (null == objects || 1 != objects.size()) {
				throw new CommonWebException(CommonWebException.creationtFailed_ErrorCode	, "object creation failed"); 
			}

			obj = (IKweInstance) objects.get(0);
			
		} catch (Exception e) {
			// Every exception raised in the block is wrapped again in a new CommonWebException,
			// including the CommonWebExceptions thrown above.
			throw new CommonWebException(e);
		}
		
		return obj;
		
	}

}
