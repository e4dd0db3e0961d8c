/*
 * Supplies the authoring and navigation implementations of the implement-link interfaces. Each
 * implementation is loaded by fully qualified class name through reflection, created with its
 * no-argument constructor on first request, and cached in a static field. Later calls return the
 * same object. The getters are static synchronized, so concurrent first calls create only one
 * instance.
 */
package com.lanvebex.vplm.ImplLinkManagementItf.services;

import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkAuthoringItf;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkNavigationItf;

public class CommonImplementLinkProvider {

	
	private static final String authoringImpl = "com.lanvebex.vplm.ImplLinkManagement.implementation.CommonImplementLinkAuth";
	
	private static final String navImpl = "com.lanvebex.vplm.ImplLinkManagement.implementation.CommonImplementLinkNav";
	
	private static ICommonImplementLinkAuthoringItf authoringItf = null;
	
	private static ICommonImplementLinkNavigationItf navItf = null;
	
	public static synchronized ICommonImplementLinkAuthoringItf getCommonImplementLinkAuthoringItf() throws Exception {

		if (authoringItf == null) {
			try {
				Class<?> clazz = Class.forName(authoringImpl);
				// A class that cannot be found or instantiated, or a cast failure, reaches the
				// caller unchanged. The field stays null, so the next call tries again.
				authoringItf = (ICommonImplementLinkAuthoringItf) clazz.newInstance();
			} catch (Exception e) {			
				throw e;				
			}
		}
		
		return authoringItf;		
	}

	public static synchronized ICommonImplementLinkNavigationItf getCommonImplementLinkNavigationItf() throws Exception {

		if (navItf == null) {
			try {
				Class<?> clazz = Class.forName(navImpl);
				navItf = (ICommonImplementLinkNavigationItf) clazz.newInstance();
			} catch (Exception e) {			
				throw e;				
			}
		}
		
		return navItf;		
	}
	
}
