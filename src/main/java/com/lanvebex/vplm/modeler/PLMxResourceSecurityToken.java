/*
 * Holds the one security token for the resource modelers, with two lists: the five-name array
 * answers create, delete, link and update, while reads use a wider ten-name array.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

public final class PLMxResourceSecurityToken extends PLMxSecurityToken
{
   public static final IPLMSecurityToken		token		= new PLMxResourceSecurityToken();

   private String[]             _modelers   = null;
   private String[]             _readModelers   = null;

   private PLMxResourceSecurityToken()
   {
   	_modelers = new String[5];
      _modelers[0] = "DELRmiResourceModel";
      _modelers[1] = "DELRmiResourceModelCnx";
      _modelers[2] = "DELRmiResourceModelImplCnx";
      _modelers[3] = "PLMHistorizationCnx";
      _modelers[4] = "DELRmiResourceModelProdSysImplCnx";

      // The read list holds all five write names and adds five more, so anything writable is also
      // readable; to keep that so, a new writable name belongs in both arrays.
      _readModelers = new String[10];
      _readModelers[0] = "DELRmiResourceModel";
      _readModelers[1] = "DELRmiResourceModelCnx";
      _readModelers[2] = "DELRmiResourceModelImplCnx";
      _readModelers[3] = "DELLmiProductionOperation";
      _readModelers[4] = "DELLmiProductionSystem";
      _readModelers[5] = "DELRmiResourceModelProdSysImplCnx";
      _readModelers[6] = "PRODUCTCFG";
      _readModelers[7] = "PLMHistorizationCnx";
      _readModelers[8] = "DELAsmAssemblyModelCnx";
      _readModelers[9] = "DELLmiProductionSystemIOPort";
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
    * The only getter that returns the read list; the other four share the five-name array.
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
