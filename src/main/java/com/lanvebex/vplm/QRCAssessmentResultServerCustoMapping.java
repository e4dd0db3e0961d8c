/*
 * Library hook that, when added, asks the knowledge dictionary to build everything declared in
 * QRCAssessmentResultEKLDeclaration. Any failure is rethrown unchecked, wrapping the cause.
 */
package com.lanvebex.vplm;

import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.KweAddLibraryAbstract;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;

public class QRCAssessmentResultServerCustoMapping {

	public static class KweKnowledgeServerCustoMapping extends KweAddLibraryAbstract{
		@Override
		protected void addInternal(Object context) {
			final IKweDictionary kweDictionary = KweInterfacesServices.getKweDictionary();
			try{
				kweDictionary.addTypesToBuild(context, new Class[]{QRCAssessmentResultEKLDeclaration.class});
			}
			catch(Exception e){
				throw new RuntimeException("QRCAssessmentResultImpl is not supported",e);
			}
		}
	}
}
