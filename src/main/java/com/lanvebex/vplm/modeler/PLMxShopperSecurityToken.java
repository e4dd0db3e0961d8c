/*
 * Holds the one security token for the shopper modelers, with separate read and write lists:
 * create, delete, link and update return the seven-name array, while reads return an eight-name
 * one.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

public final class PLMxShopperSecurityToken extends PLMxSecurityToken
{
   public static final IPLMSecurityToken		token		= new PLMxShopperSecurityToken();

   private String[]             _modelers   = null;
   private String[]             _read   = null;

   private PLMxShopperSecurityToken()
   {
   	_modelers = new String[7];
      _modelers[0] = "PLMShopperModeler";
      _modelers[1] = "PLMShopperModeler_Campaign";
      _modelers[2] = "PLMShopperModeler_Gondole";
      _modelers[3] = "PLMShopperModeler_GondoleExp";
      _modelers[4] = "PLMShopperModeler_Pack";
      _modelers[5] = "PLMShopperModeler_Record";
      _modelers[6] = "PLMShopperModeler_PackPicture";
      
      // Repeats the seven write names in the same order and appends SIMObjSimulationGeneric, so
      // reading reaches one modeler more than writing; a name added above must also be added here
      // to stay readable.
      _read = new String[8];
      _read[0] = "PLMShopperModeler";
      _read[1] = "PLMShopperModeler_Campaign";
      _read[2] = "PLMShopperModeler_Gondole";
      _read[3] = "PLMShopperModeler_GondoleExp";
      _read[4] = "PLMShopperModeler_Pack";
      _read[5] = "PLMShopperModeler_Record";
      _read[6] = "PLMShopperModeler_PackPicture";
      _read[7] = "SIMObjSimulationGeneric";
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
    * The only getter that returns the read list.
    */
   String[] getReadToken()
   {
      return _read;
   }

   String[] getUpdateToken()
   {
      return _modelers;
   }
}
