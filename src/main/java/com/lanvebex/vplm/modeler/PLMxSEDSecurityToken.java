/*
 * Holds the one security token for eight SED modelers; the private constructor fills the array
 * once, and all five access getters, create through update, return that same list.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

public final class PLMxSEDSecurityToken extends PLMxSecurityToken
{
   public static final IPLMSecurityToken		token		= new PLMxSEDSecurityToken();
   private String[]             _modelers   = null;

   private PLMxSEDSecurityToken()
   {
   	_modelers = new String[8];
      _modelers[0] = "SEDProcessFlow";
      _modelers[1] = "SEDFlowItem";
      _modelers[2] = "SEDComponentReference";
      _modelers[3] = "SEDJob";
      _modelers[4] = "SEDJobConnection";
      _modelers[5] = "SEDProcessFlowConnection";
      _modelers[6] = "SEDStreamManager";
      _modelers[7] = "SEDParameterBag";
   }

   /**
    * Read and write rights use one list here, so adding a name grants every access kind at once.
    */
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

   String[] getReadToken()
   {
      return _modelers;
   }

   String[] getUpdateToken()
   {
      return _modelers;
   }
}
