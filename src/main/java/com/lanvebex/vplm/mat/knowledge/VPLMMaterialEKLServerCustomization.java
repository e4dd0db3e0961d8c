/*
 * Registers VPLMMaterialEKLExpositionImpl with the knowledge dictionary as a type to build for the
 * library passed to addInternal. Any failure during registration is rethrown as an unchecked
 * RuntimeException that keeps the original cause.
 */
package com.lanvebex.vplm.mat.knowledge;

import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.KweAddLibraryAbstract;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;

public class VPLMMaterialEKLServerCustomization {

	public static class KweVPLMMaterialEKLServerCustomization extends KweAddLibraryAbstract {

		public KweVPLMMaterialEKLServerCustomization() {
			super();
		}

		@Override
		protected void addInternal(Object library) {
			IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
			try {
				dictionary.addTypesToBuild((library), new Class<?>[] {
						VPLMMaterialEKLExpositionImpl.class });
			} catch (Exception e) {
				throw new RuntimeException("classes are not supported", e);
			}
		}
	}
}
