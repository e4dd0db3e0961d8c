/*
 * Adds the EKL declaration table to a knowledge model: addInternal fetches the dictionary and
 * passes QCCAssessmentResultEKLDeclaration to addTypesToBuild for that model.
 */
package com.lanvebex.vplm;

import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.KweAddLibraryAbstract;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;

public class QCCAssessmentResultServerCustoMapping {
    static public class KweKnowledgeServerCustoMapping extends KweAddLibraryAbstract {

        @Override
        protected void addInternal(Object model) {
            IKweDictionary iDict = KweInterfacesServices.getKweDictionary();
            try {
                iDict.addTypesToBuild(model, new Class[] { QCCAssessmentResultEKLDeclaration.class });
            } catch (Exception e) {
                // Any failure is rethrown unchecked with the original exception as its cause, so
                // the caller sees both.
                throw new RuntimeException ("QCCAssessmentResultImpl is not supported",e); //$NON-NLS-1$
               
            }
           
        }

    }

}
