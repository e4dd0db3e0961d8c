/*
 * Holds the one security token for the PLMKnowHowGenericRuleBaseComponent modeler, built by a
 * private constructor; every create, delete, link, read and update query returns that single-name
 * array.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

public final class PLMxRuleSecurityToken extends PLMxSecurityToken
{
   public static final IPLMSecurityToken		token		= new PLMxRuleSecurityToken();

   private String[]             _modelers   = null;

   private PLMxRuleSecurityToken()
   {
   	_modelers = new String[1];
      _modelers[0] = "PLMKnowHowGenericRuleBaseComponent";
   }

   /**
    * Returns the shared field, not a copy, as all five getters do.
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
