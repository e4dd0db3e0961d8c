/*
 * Adds FstEKLFunctions to the knowledge dictionary as a type to build when the library is added,
 * and turns any failure into an unchecked exception.
 */
package com.lanvebex.vplm;

import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.KweAddLibraryAbstract;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;

public class FstServerCustoMapping {
    public static class KweFstServerCustoMapping extends KweAddLibraryAbstract {
        protected void addInternal(Object object) {

        	 IKweDictionary kweDictionary = KweInterfacesServices.getKweDictionary();
            try {
                kweDictionary.addTypesToBuild(object, new Class[]
                    {
                FstEKLFunctions.class,
                    });
            } catch (Exception e) {
                // Wrapping keeps the original cause while letting addInternal stay free of a
                // throws clause.
                throw new RuntimeException("FstEKLFunctions is not supported", e);
            }
        }

    }
}
