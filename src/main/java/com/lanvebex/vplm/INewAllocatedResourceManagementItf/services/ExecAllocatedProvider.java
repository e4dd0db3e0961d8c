/*
 * Lazily creates and caches one shared exec allocated-resource link implementation, loaded by
 * class name through reflection while holding the class lock.
 */
package com.lanvebex.vplm.INewAllocatedResourceManagementItf.services;

import com.lanvebex.vplm.INewAllocatedResourceManagementItf.interfaces.IExecAllocatedRscLinkItf;

public class ExecAllocatedProvider {
	
	private static final String impl = "com.lanvebex.vplm.NewAllocatedResourceAuthAndNav.implementation.ExecAllocatedRscLinkImpl";
	
	private static IExecAllocatedRscLinkItf itf = null;

    /**
     * Retrieves the implemented interface for the Exec Allocated Resource
     * @return  IExecAllocatedRscLinkItf implementation
     * @throws Exception
     */
	public static synchronized IExecAllocatedRscLinkItf getExecAllocatedResourceItf() throws Exception {
		
		if (itf == null) {
			try {	
				// A failed load or cast is rethrown and leaves itf null, so the next call retries.
				itf = (IExecAllocatedRscLinkItf) Class.forName(impl).newInstance();
			} catch (Exception e) {
				throw e;
			}
		}
		return itf;
	}
}
