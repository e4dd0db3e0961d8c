/*
 * Exposes one EKL external function that, given a simulation reference, returns the model it
 * simulates, or null when there is none, when the model no longer exists in the database, or when
 * any step throws. EKL_EXTERNAL_METHODS declares the function to EKL, and executeInternal opens a
 * modeler session from the context, gets the model from the simulation navigation modeler, checks
 * that it exists through the common navigation service, and always closes the session.
 */
package com.lanvebex.vplm.simulationNav.ekl;

import com.lanvebex.EKLEngine.services.lib.IPDKOpeningFunction;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.simulationNav.implementation.VPLMSimulationNav;
import com.lanvebex.vplm.simulationNav.interfaces.IVPLMCommonNav;
import com.lanvebex.vplm.simulationNav.service.VPLMCommonNavService;

import matrix.db.Context;

public class VPLMSimulationNavEKL {

  /**
   * Each row gives the implementing class name, the EKL function name, the parameter rows as name,
   * direction and type, and the return type.
   */
  public static Object[][] EKL_EXTERNAL_METHODS = {

      {VPLMSimulationNavEKL_GetSimulatedModel.class.getName(), "GetSimulatedModel",
       new Object[][] {{"Simulation reference", "In", "SIMObjSimulationObjectGeneric"}},
       "List"

      },

  };

  public static class VPLMSimulationNavEKL_GetSimulatedModel extends IPDKOpeningFunction {
    protected Object executeInternal(Context context, Object[] parameters) {
      System.out.println();
      System.out.println("VPLMSimulationNavEKL_GetSimulatedModel::executeInternal");
      System.out.println();
      Object returnRefModel = null;

      try {
        PLMCoreModelerSession plmCoreModelerSession = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(context);
        plmCoreModelerSession.openSession();
        try {
          String fullyQualifiedClassPath = VPLMSimulationNav.class.getName();
          VPLMSimulationNav ssmModeler = (VPLMSimulationNav) plmCoreModelerSession.getModeler(fullyQualifiedClassPath);

          // The cast is unchecked, so an argument of another type throws ClassCastException, which
          // the outer catch turns into a null result.
          PLMxReferenceEntity vpmRefEntity = (PLMxReferenceEntity) parameters[0];
          PLMxEntityDef ent = ssmModeler.getModel(vpmRefEntity);
          returnRefModel = ent;

          if (ent != null) {
            IVPLMCommonNav vpmCommonNavService = VPLMCommonNavService.getCommonNav(plmCoreModelerSession);
            boolean objectExists = vpmCommonNavService.doesObjectExists(context, ent);

            // A model that no longer exists in the database is not returned
            if (!objectExists) {
              returnRefModel = null;
            }

          }

        } finally {
          // Runs even when the lookup throws, so the session opened above is never left open.
          plmCoreModelerSession.closeSession(true);
        }
      } catch (Exception exception) {
        // Failures are only printed, so the caller gets null, the same result as when there is no
        // model.
        exception.printStackTrace();
      }
      return returnRefModel;
    }
  }

}
