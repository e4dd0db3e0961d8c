/*
 * Holds the one security token for the PLMCORE modeler; a private constructor builds the
 * single-name array, and all five access getters return it.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

public final class PLMxRootSecurityToken extends PLMxSecurityToken
{
   public static final IPLMSecurityToken		token		= new PLMxRootSecurityToken();
   private String[]             _modelers   = null;

   private PLMxRootSecurityToken()
   {
   	_modelers = new String[1];
      _modelers[0] = "PLMCORE";
   }

   /**
    * Each getter hands out the same array reference, not a copy.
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
