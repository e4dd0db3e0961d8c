/*
 * Registers the design quality result declaration class and its nested DesignQualityResult type
 * with the knowledge dictionary so they can be built as EKL types; a registration failure is
 * rethrown as a RuntimeException that wraps its cause.
 */
package com.lanvebex.vplm;

import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.KweAddLibraryAbstract;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;

public class QRCDesignQualityResultServerCustoMapping {

	public static class KweKnowledgeServerCustoMapping extends KweAddLibraryAbstract
	{ public KweKnowledgeServerCustoMapping()  { } 
	/** @see KweAddLibraryAbstract#addInternal */ 
	protected void addInternal(Object iContext) 
	{ 
		IKweDictionary dictionary=KweInterfacesServices.getKweDictionary(); 
		try 
		{ 
			dictionary.addTypesToBuild(iContext, new Class[]{QRCDesignQualityResultEKLDeclaration.class, QRCDesignQualityResultEKLDeclaration.DesignQualityResult.class}); 
		} 
		catch (Exception e) 
		{ 
			throw new RuntimeException("QRCDesignQualityResultImpl is not supported",e); 
		} 
	} 
	} 

}
