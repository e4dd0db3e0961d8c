package com.lanvebex.vplm;

import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.KweAddLibraryAbstract;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;

public class ParameterServerCustoMapping {

	/**
	 * Enriches the knowledge dictionary with the methods and classes declared in ParameterEKLFunctions.
	 */
	public static class KweParameterServerCustoMapping extends KweAddLibraryAbstract
	{
		protected void addInternal(Object iEnv)
		{
			IKweDictionary dictionary =  KweInterfacesServices.getKweDictionary();
			try
			{
				// Any failure is rethrown unchecked with its cause attached, so the caller sees it
				// and it is not swallowed.
				dictionary.addTypesToBuild(iEnv, new Class[] { ParameterEKLFunctions.class }); //This will deploy the methods declared in ParameterEKLFunctions
			} catch (Exception e) {
				throw new RuntimeException("ParameterEKLFunctions is not supported", e);
			}
		}
	}

}
