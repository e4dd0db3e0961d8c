/*
 * Registers the EKL implement-link functions by handing the VPLMJImplementLinkEKLNav class to the
 * knowledge dictionary as a type to build.
 */
package com.lanvebex.vplm;

import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.KweAddLibraryAbstract;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;

/**
 * This abstract class contains the class used to build the extension EKL library.<br>
 */
abstract public class VPLMJImplementLinkEKLNavLibrary {

	public static class KweVPLMJImplementLinkEKLNavLibrary extends KweAddLibraryAbstract {
		protected void addInternal(Object libraryTarget) {
			IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
			try {
				dictionary.addTypesToBuild(libraryTarget, new Class[] { VPLMJImplementLinkEKLNav.class });
			}
			catch (Exception _exp) {
				// Any registration failure is rethrown unchecked with its cause attached, so
				// library loading stops.
				throw new RuntimeException("VPLMJImplementLinkEKLNav is not supported",_exp);
			}
		}
	}


}
