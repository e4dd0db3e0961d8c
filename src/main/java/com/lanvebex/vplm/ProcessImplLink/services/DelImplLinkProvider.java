package com.lanvebex.vplm.ProcessImplLink.services;

import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.IDelImplementLinkAuthoringItf;

public class DelImplLinkProvider {
	
	/**
	 * Keep the data java class name
	 */
	private static final String authoringImpl = "com.lanvebex.vplm.ProcessImplLink.implementation.DelImplementLinkAuth";
	

	/**
	 * Handler on the service implementation
	 */
	private static IDelImplementLinkAuthoringItf delimpllinkauthitf = null;
	

	/**
	 * Accessor
	 * @return the service implementation
	 * @throws Exception if the instance creation failed
	 */
	
	public static synchronized IDelImplementLinkAuthoringItf getDelImplLinkAuthItf()  throws Exception {
		try {
			if (null == delimpllinkauthitf) {
				// Built by reflection on the first call only, then returned to every later caller.
				// A failed creation leaves the field null, so the next call tries again.
				delimpllinkauthitf = (IDelImplementLinkAuthoringItf) Class.forName(authoringImpl).newInstance();
			}
			return delimpllinkauthitf;
		}
		catch (Exception e) {
			throw e;
		}
	}

}
