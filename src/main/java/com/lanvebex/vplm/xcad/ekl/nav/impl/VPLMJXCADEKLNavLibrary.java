/*
 * Registers the EKL declaration class with the shared knowledge dictionary so its functions are
 * built into a given library; any failure is rethrown unchecked with its cause.
 */
package com.lanvebex.vplm.xcad.ekl.nav.impl;

import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.KweAddLibraryAbstract;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;

public class VPLMJXCADEKLNavLibrary {

	public static class VPLMXCADEKLNavFunctions extends KweAddLibraryAbstract {
		protected void addInternal(final Object libraryToAddTo) {

			IKweDictionary dico = KweInterfacesServices.getKweDictionary();
			try {
				dico.addTypesToBuild(libraryToAddTo, new java.lang.Class[] { VPLMXCADEKLDeclarations.class });
			} catch (Exception ex) {
				// Wrapping in an unchecked exception lets addInternal keep its signature while
				// still passing the original cause up.
				throw new RuntimeException("VPLMXCADEKLDeclarations is not supported", ex);
			}
		}
	}

}
