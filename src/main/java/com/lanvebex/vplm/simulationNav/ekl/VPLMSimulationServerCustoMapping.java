/*
 * Registers VPLMSimulationNavEKL with the knowledge dictionary so that its EKL functions can be
 * built into the destination, and turns any registration failure into an unchecked exception that
 * keeps the cause.
 */
package com.lanvebex.vplm.simulationNav.ekl;

import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.KweAddLibraryAbstract;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;

public abstract class VPLMSimulationServerCustoMapping {

  public static class KweVPLMSimulationLibrary extends KweAddLibraryAbstract {

    @Override
    protected void addInternal(Object dest) {
      IKweDictionary ikweDictionary = KweInterfacesServices.getKweDictionary();
      try {
        // Only this one class is registered, and dest is passed through as received.
        ikweDictionary.addTypesToBuild(dest, new Class[] { VPLMSimulationNavEKL.class });
      } catch (Exception exception) {
        throw new RuntimeException("VPLMSimulationNavEKL  is  not  supported", exception);
      }

    }

  }

}
