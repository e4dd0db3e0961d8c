/*
 * Holds the one security token for the simulation modelers: create, delete, link and update share
 * a five-name array, while reads use a six-name array that also lists PRODUCTCFG.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

public final class PLMxSimulationSecurityToken extends PLMxSecurityToken
{
   public static final IPLMSecurityToken		token		= new PLMxSimulationSecurityToken();

   private String[]             _modelers   = null;
   private String[]             _readModelers   = null;

   private PLMxSimulationSecurityToken()
   {
   	_modelers = new String[5];
      _modelers[0] = "SIMObjSimulation";
      _modelers[1] = "SIMObjSimulationGeneric";
      _modelers[2] = "SIMObjSimulationPublishedResultCnx";
      _modelers[3] = "SIMObjSimulationCategoryAndProdCnx";
      _modelers[4] = "SIMObjSimulationV5Generic";

      // Copies the five write names in order and appends PRODUCTCFG, so PRODUCTCFG can be read
      // through this token but not changed.
      _readModelers = new String[6];
      _readModelers[0] = "SIMObjSimulation";
      _readModelers[1] = "SIMObjSimulationGeneric";
      _readModelers[2] = "SIMObjSimulationPublishedResultCnx";
      _readModelers[3] = "SIMObjSimulationCategoryAndProdCnx";
      _readModelers[4] = "SIMObjSimulationV5Generic";
      _readModelers[5] = "PRODUCTCFG";
   }

   String[] getCreateToken()
   {
      return _modelers;
   }

   String[] getDeleteToken()
   {
      return _modelers;
   }

   String[] getLinkToken()
   {
      return _modelers;
   }

   /**
    * Returns the wider read list; the other four getters return the write list.
    */
   String[] getReadToken()
   {
      return _readModelers;
   }

   String[] getUpdateToken()
   {
      return _modelers;
   }
}
