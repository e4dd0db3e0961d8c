/*
 * Creates a new object from a proxy and returns it as a kernel object wrapper. newPLMObject first
 * checks that conversion services are available, then creates the object through MdProxyServices.
 * It converts the single resulting identifier into exactly one IKweInstance. The attributes map is
 * not read.
 */
package com.lanvebex.vplm.xcad.ec.authoring.impl.v2;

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

/**
 * Authoring services that create new objects from a proxy and return them as kernel object wrappers.
 * This class shall have a default constructor, as it is instantiated by reflection.
 */
public class VPLMXCADECBusinessObjectAuthoringServices extends InternalBusinessObjectAuthoringServicesAdapter
		implements IInternalBusinessObjectAuthoringServices {

	/**
	 * contextAsUncatalogedObject must be a matrix Context, or the cast inside the try fails and is
	 * wrapped. A null proxy is rejected before the try, so that exception reaches the caller
	 * unwrapped.
	 */
	public IKweInstance newPLMObject(final Object contextAsUncatalogedObject,
			final IKweInstance proxy, final Map<String, IKweValue> attributes) throws CommonWebException {

		if (null == proxy) {
			throw new CommonWebException(CommonWebException.castFailed_ErrorCode, new String[] { IKweInstance.class.getSimpleName() },
					"proxy is null");
		}

		try {
			final IMdConvertServices convertServices = MdConvertServicesProvider.getConvertServices();
			if (null == convertServices) {
				throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] {
						IMdConvertServices.class.getSimpleName() }, "convertServices not found");
			}

			final Context context = (Context) contextAsUncatalogedObject;

			final String xcadECAssembliesViewObjectId = MdProxyServices.doCreate(context, proxy);
			// The conversion call takes a list of IDs, so the single new ID goes into a
			// one-element list.
			List<String> idTab = new ArrayList<String>();
			idTab.add(xcadECAssembliesViewObjectId);

			// A null or empty ID from doCreate is treated as a failed creation, before any
			// conversion is attempted.
			if (null == xcadECAssembliesViewObjectId || xcadECAssembliesViewObjectId.isEmpty()) {
				throw new CommonWebException(CommonWebException.creationtFailed_ErrorCode,
						"object creation failed");
			}

			final List convertedObjects = convertServices.convertIDsInLWCKweKernelObjectWrappers(context, idTab);
			// One ID was submitted, so anything other than exactly one wrapper, including null,
			// counts as a failure.
			if (null == convertedObjects || 1 != convertedObjects.size()) {
				throw new CommonWebException(CommonWebException.creationtFailed_ErrorCode,
						"object creation failed");
			}

			final IKweInstance xcadECAssembliesView = (IKweInstance) convertedObjects.get(0);

			return xcadECAssembliesView;

		} catch (Exception e) {
			// This catch also catches the CommonWebExceptions thrown above, so they reach the
			// caller wrapped inside another CommonWebException.
			throw new CommonWebException(e);
		}
	}
}
