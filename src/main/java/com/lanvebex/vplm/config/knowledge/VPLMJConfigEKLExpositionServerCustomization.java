package com.lanvebex.vplm.config.knowledge;

import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.KweAddLibraryAbstract;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;

public abstract class VPLMJConfigEKLExpositionServerCustomization
{
	/**
	 * 
	 * cote serveur, ajout ekl
	 *
	 */
	public static class KweVPLMJConfigEKLExpositionServerCustomization extends KweAddLibraryAbstract
	{
		protected void addInternal(Object iContext) {
    		// DO NOT USE on client since this class references IPDKOpeningFunction (server code)
    		IKweDictionary dicti=KweInterfacesServices.getKweDictionary();
    		try {
    			dicti.addTypesToBuild(iContext,
    					new Class[] {
    						VPLMJConfigEKLExpositionEffectivites.class
    					});

			} catch (Exception e) {
				// Any exception from the dictionary is rethrown unchecked with its cause kept, so
				// addInternal fails outright instead of carrying on with nothing registered.
				throw new RuntimeException("classes are not supported", e);
			}
    	} // addInternal
		
	} // KweVPLMJConfigEKLExpositionServerCustomization
	
}
