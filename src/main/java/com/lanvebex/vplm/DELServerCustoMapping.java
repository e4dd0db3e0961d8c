/*
 * Registers DELEKLFunctions with the knowledge dictionary for the wrapper it is given: the nested
 * library class gets the dictionary and passes it a one-entry class array to build.
 */
package com.lanvebex.vplm;

import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.KweAddLibraryAbstract;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;

public abstract class DELServerCustoMapping {
	/**
	 * Knowledge dictionary addition of the EKL functions.
	 */
	public static class KweDELServerCustoMapping extends KweAddLibraryAbstract {

		protected void addInternal(final Object iWrapper) {
			final IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
			final Class[] myClass = new Class[] {
					DELEKLFunctions.class
			};
			try {
				dictionary.addTypesToBuild(iWrapper, myClass);
			} catch (Exception e) {
				// addInternal declares no checked exceptions, so any failure is rethrown unchecked
				// with the cause kept.
				throw new RuntimeException("DELEKLFunctions is not supported", e);
			}
		}
	}
}
